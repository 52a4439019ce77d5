/*
 * Each test plays one job as a player would: Host calls the canvas's key and pointer handlers
 * directly, then polls the game's fields until its own loop catches up. Host.mainMenu and
 * Host.newGame bring whatever game an earlier test left back to the main menu or a fresh run, so
 * the tests can run in any order. Some tests set fields such as wave indices or lives to skip
 * ahead. The record store survives a new start, so a test can quit, start again and read what was
 * saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One short test a job of ../shared/jobs.md, through the game's own handlers and loop. */
public class JobsTest extends Host {

	@Test
	public void startShowsIntroThenLoadsThenMainMenu() {
		// start() returns only once gameState is 2, so the stub ad handoff, the intro and loading
		// have all finished before these checks.
		start();
		assertTrue(VservManager.startMainApp);
		assertEquals(3, game.midlet.state);
		assertEquals(4, game.introPlaneSprite.getFrame());
		assertEquals(100, game.loadStep);
		assertEquals(2, game.gameState);
		assertEquals(0, game.menuState);
		assertEquals(80, arrow());
	}

	@Test
	public void mainMenuArrowMovesByKeysAndATouchOpensTheItemUnderIt() {
		mainMenu();
		// Menu slots step by 50 from 80 to 280; the repeated 280 shows that DOWN on the last item
		// stays there rather than wrapping.
		for (int slot : new int[] {130, 180, 230, 280, 280}) {
			press(action(Canvas.DOWN));
			assertEquals(slot, arrow());
		}
		press(action(Canvas.UP));
		assertEquals(230, arrow());
		// A touch on an item that is not under the arrow only moves the arrow: y 100 goes to slot
		// 80 and y 150 to slot 130.
		tap(320, 100);
		assertEquals(80, arrow());
		tap(320, 150);
		assertEquals(130, arrow());
		assertEquals(0, game.menuState);
		// A second touch on the item already under the arrow opens it, here settings (menuState
		// 2).
		tap(320, 150);
		assertEquals(2, game.menuState);
		press(BACK);
		assertEquals(0, game.menuState);
		// With the arrow still on slot 130, a touch at the lower left corner opens settings too.
		tap(50, 330);
		assertEquals(2, game.menuState);
	}

	@Test
	public void newGameAtADifficultySetsItsRowAndStartsPlayWithMusic() {
		mainMenu();
		// FIRE on New game opens the difficulty list (menuState 1), and one DOWN picks the middle
		// row, whose values match the second row in RulesTest.
		press(FIRE);
		assertEquals(1, game.menuState);
		press(action(Canvas.DOWN));
		press(FIRE);
		assertEquals(3, game.gameState);
		assertEquals(0, game.menuState);
		assertEquals(2, game.enemy1HitLimit);
		assertEquals(3, game.fireRateDivisor);
		assertEquals(10, game.scorePerHit);
		assertEquals(Player.STARTED, game.musicPlayer.getState());
	}

	@Test
	public void playDropsTheHeroOnTheTrainAndAHitScores() {
		newGame(80);
		// The landing spot checked here is the same 380, 167 that a respawn uses in RulesTest.
		assertEquals(380, game.heroSprite.getX());
		assertEquals(167, game.heroSprite.getY());
		assertTrue(game.heroSprite.isVisible());
		enemyInView();
		// Up to 20 shots; the loop stops as soon as the first type-1 enemy dies and the index
		// moves to 1.
		for (int shot = 0; shot < 20 && game.enemyType1Index == 0; shot++) {
			shoot();
		}
		assertEquals(1, game.enemyType1Index);
		// On the easy row one hit scores 5, and the score after the kill is at least 15.
		assertTrue(game.score >= 5 + 10);
	}

	@Test
	public void winningAfterTheWavesIsARescueByHelicopter() {
		newGame(80);
		// Moving every wave index forward and counting two paratrooper kills means the walk
		// reaches the engine and one more kill remains.
		game.enemyType1Index = 7;
		game.enemyType2Index = 6;
		game.enemyType3Index = 5;
		game.enemyType6Index = 4;
		game.enemy4Kills = 2;
		walkLeftUntil("the engine", () -> game.engineSprite.getRefPixelX() + 1 > -10);
		waitFor("a paratrooper on the train", () -> game.enemy4Count == 1 && game.enemyType4Sprites[0].isVisible());
		for (int shot = 0; shot < 40 && game.enemy4Kills < 3; shot++) {
			shoot();
		}
		assertEquals(3, game.enemy4Kills);
		// The third kill leads to the rescue, which hides the hero before the win screen
		// (gameState 4) and stops the train.
		waitFor("the rescue", () -> game.rescuePickedUp);
		assertFalse(game.heroSprite.isVisible());
		waitFor("the win screen", () -> game.gameState == 4);
		assertFalse(game.trainMoving);
	}

	@Test
	public void losingTheLastLifeShowsTheFailureScreen() {
		newGame(80);
		game.livesLeft = 1;
		// With one life left, the first enemy contact ends play, so the loop stops when gameState
		// leaves 3.
		walkLeftUntil("the hero to run into an enemy", () -> game.gameState != 3);
		assertEquals(5, game.gameState);
		assertEquals(0, game.livesLeft);
	}

	@Test
	public void playAgainFromAResultScreenStartsAFreshRun() {
		newGame(80);
		game.livesLeft = 1;
		walkLeftUntil("the failure screen", () -> game.gameState == 5);
		// On the failure screen a touch at the lower left corner leads back to the main menu.
		tap(50, 330);
		assertEquals(2, game.gameState);
		assertEquals(80, arrow());
		newGame(130);
		// Lives, health, score, wave index and hero position all go back to their start values for
		// the new run.
		assertEquals(3, game.livesLeft);
		assertEquals(10, game.heroHealth);
		assertEquals(0, game.score);
		assertEquals(0, game.enemyType1Index);
		assertTrue(game.enemyType1Sprites[0].isVisible());
		assertEquals(380, game.heroSprite.getX());
	}

	@Test
	public void pauseAndResumeKeepTheRunAndRebuildTheMusic() {
		newGame(80);
		game.score = 40;
		Player music = game.musicPlayer;
		// BACK during play shows the menu (gameState 2) with the arrow on slot 30, above New game,
		// and closes the music player.
		press(BACK);
		assertEquals(2, game.gameState);
		assertTrue(game.paused);
		assertEquals(30, arrow());
		assertEquals(Player.CLOSED, music.getState());
		press(FIRE);
		assertEquals(3, game.gameState);
		assertFalse(game.paused);
		assertEquals(40, game.score);
		// Resuming builds a new music player instead of restarting the closed one.
		assertNotSame(music, game.musicPlayer);
		assertEquals(Player.STARTED, game.musicPlayer.getState());

		// The lower right corner pauses, and a touch on the slot 30 item resumes.
		tap(600, 340);
		assertTrue(game.paused);
		tap(320, 50);
		assertEquals(3, game.gameState);

		// A hide and show from the platform leave the run paused rather than resuming it.
		game.hideNotify();
		game.showNotify();
		assertTrue(game.paused);
		assertEquals(3, game.midlet.state);
	}

	@Test
	public void volumeSettingsMoveTheBarsByKeysTouchAndDrag() {
		mainMenu();
		press(action(Canvas.DOWN));
		press(FIRE);
		assertEquals(2, game.menuState);
		// The starting frames are read here because earlier tests may have left the bars anywhere.
		int music = game.musicVolumeBar.getFrame();
		int effects = game.effectsVolumeBar.getFrame();
		press(action(Canvas.LEFT));
		assertEquals(music - 1, game.musicVolumeBar.getFrame());
		press(action(Canvas.DOWN));
		press(action(Canvas.RIGHT));
		assertEquals(effects + 1, game.effectsVolumeBar.getFrame());
		// The tap at y 100 selects the music bar; pressing at x 300 and dragging 20 px right
		// raises it one frame, back to its value before the LEFT press.
		tap(320, 100);
		game.pointerPressed(300, 100);
		game.pointerDragged(320, 100);
		assertEquals(music, game.musicVolumeBar.getFrame());
		assertEquals(effects + 1, game.effectsVolumeBar.getFrame());
	}

	@Test
	public void quittingSavesTheVolumesAndTheNextStartReadsThem() throws Exception {
		mainMenu();
		press(action(Canvas.DOWN));
		press(FIRE);
		// Twelve LEFT presses clamp the bar at 0 whatever it held, so the RIGHT presses leave
		// exactly 7, and 2 for the effects bar below.
		press(action(Canvas.LEFT), 12);
		press(action(Canvas.RIGHT), 7);
		press(action(Canvas.DOWN));
		press(action(Canvas.LEFT), 12);
		press(action(Canvas.RIGHT), 2);
		press(BACK);
		newGame(80);
		game.livesLeft = 1;
		walkLeftUntil("the failure screen", () -> game.gameState == 5);
		// Quitting from the failure screen (lower right touch) writes both volumes as text to
		// records 1 and 2.
		tap(600, 330);
		assertTrue(game.stopRequested);
		assertEquals("7", record(1));
		assertEquals("2", record(2));
		// The new start in this JVM reads the kept store back into the bars.
		start();
		assertEquals(7, game.musicVolumeBar.getFrame());
		assertEquals(2, game.effectsVolumeBar.getFrame());
	}

	@Test
	public void missionControlShowsTheMissionAndControlsScreens() {
		mainMenu();
		// Slot 180 holds Mission control (menuState 3); inside it, FIRE opens the mission screen
		// (4) and DOWN then FIRE opens the controls screen (5).
		press(action(Canvas.DOWN), 2);
		press(FIRE);
		assertEquals(3, game.menuState);
		press(FIRE);
		assertEquals(4, game.menuState);
		assertNotNull(game.missionSprite);
		press(BACK);
		assertEquals(3, game.menuState);
		press(action(Canvas.DOWN));
		press(FIRE);
		assertEquals(5, game.menuState);
		assertNotNull(game.controlsSprite);
		press(BACK);
		// Two BACKs from the controls screen return to the main menu with the arrow still on 180.
		press(BACK);
		assertEquals(0, game.menuState);
		assertEquals(180, arrow());
	}

	@Test
	public void phoneScreenOpensAndGoesBack() {
		mainMenu();
		// Slot 230 holds the phone screen (menuState 7).
		press(action(Canvas.DOWN), 3);
		press(FIRE);
		assertEquals(7, game.menuState);
		press(BACK);
		assertEquals(0, game.menuState);
		assertEquals(230, arrow());
	}

	@Test
	public void quitStopsTheLoopAndDestroysTheMidlet() {
		start();
		// The thread and MIDlet are captured before quitting, because quitting replaces the
		// MIDlet.
		Thread loop = game.gameThread;
		TrainDefender midlet = game.midlet;
		// start() leaves the arrow on 80, so four DOWNs reach Quit at 280.
		press(action(Canvas.DOWN), 4);
		press(FIRE);
		assertTrue(game.stopRequested);
		assertTrue(TrainDefender.isEndInstanceRunning);
		waitFor("the loop to stop", () -> !loop.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void soundPlaysMusicReplayedAtItsEndAndTheGun() {
		newGame(80);
		Player music = game.musicPlayer;
		assertEquals(Player.STARTED, music.getState());
		press(FIRE);
		// FIRE plays the gun sound, whose media time is past 0 within two seconds.
		waitFor("the gun sound", 2000, () -> game.gunPlayer.getMediaTime() > 0);
		// When the music ends, the game closes that player and starts a new one, so the field
		// changes.
		waitFor("the end of the music", 10000, () -> game.musicPlayer != music);
		assertEquals(Player.CLOSED, music.getState());
		assertEquals(Player.STARTED, game.musicPlayer.getState());
	}
}
