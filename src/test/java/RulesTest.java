/*
 * Each test checks one rule the jobs rely on: difficulty rows, hits and scoring, health and lives,
 * power-ups, volume limits, the record store, jumping, respawning, and the key and touch controls.
 * Every test begins from Host.mainMenu or Host.newGame, and many set game fields directly to reach
 * a case quickly. Waits are polled on fields the game loop changes, so most assertions follow a
 * waitFor rather than a fixed sleep.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules that the jobs rest on, related cases grouped. */
public class RulesTest extends Host {

	/**
	 * Also checks that play has started, because the row values are read only after the difficulty
	 * pick.
	 */
	private void assertRow(int hit1, int hit2, int hit3, int hit4, int hit6, int divisor, int points) {
		assertEquals(3, game.gameState);
		assertEquals(hit1, game.enemy1HitLimit);
		assertEquals(hit2, game.enemy2HitLimit);
		assertEquals(hit3, game.enemy3HitLimit);
		assertEquals(hit4, game.enemy4HitLimit);
		assertEquals(hit6, game.enemy6HitLimit);
		assertEquals(divisor, game.fireRateDivisor);
		assertEquals(points, game.scorePerHit);
	}

	@Test
	public void eachDifficultyRowIsSetByKeysAndByTouch() {
		// Each row lists the hit limits for enemy types 1, 2, 3, 4 and 6, then the fire-rate
		// divisor, then the points per hit; rows go easy, middle, hard.
		int[][] rows = {{1, 2, 3, 5, 4, 4, 5}, {2, 3, 4, 6, 5, 3, 10}, {3, 4, 5, 7, 6, 2, 15}};
		// Touch heights for the three difficulty items, which sit at arrow slots 80, 130 and 180.
		int[] touchY = {100, 150, 200};
		for (int row = 0; row < 3; row++) {
			int[] r = rows[row];
			mainMenu();
			press(FIRE);
			press(action(Canvas.DOWN), row);
			press(FIRE);
			assertRow(r[0], r[1], r[2], r[3], r[4], r[5], r[6]);
			mainMenu();
			press(FIRE);
			tap(320, touchY[row]);
			// The arrow opens on the first row, so one touch selects row 0; the other rows take
			// one touch to move the arrow and a second to open, as in the main menu.
			if (row > 0) {
				tap(320, touchY[row]);
			}
			assertRow(r[0], r[1], r[2], r[3], r[4], r[5], r[6]);
		}
	}

	@Test
	public void aKillTakesTheDifficultysHitCountAndEachHitScores() {
		// On the middle row a type-1 enemy takes 2 hits, and each hit scores 10.
		newGame(130);
		enemyInView();
		int hits = 0;
		for (int shot = 0; shot < 30 && game.enemyType1Index == 0; shot++) {
			int score = game.score;
			shoot();
			// The first shot that leaves the hit count at 1 must have added exactly 10 and left
			// the enemy standing; hits stays 1 afterwards, so this runs once.
			if (game.enemy1HitCount == 1 && hits == 0) {
				hits = 1;
				assertEquals(score + 10, game.score);
				assertTrue(game.enemyType1Sprites[0].isVisible());
			}
		}
		assertEquals(1, hits);
		assertEquals(1, game.enemyType1Index);
		// The kill moves to the next enemy and resets the hit count for it.
		assertEquals(0, game.enemy1HitCount);
	}

	@Test
	public void healthFallsPerHitALifeGoesAtZeroAndTheLastEndsTheGame() {
		// The hard row, so enemies in view fire at the hero without help.
		newGame(180);
		enemyInView();
		waitFor("a hit", () -> game.heroHealth < 10);
		// Indicator frames are set when painting, so a frame is painted before reading them.
		paint();
		assertEquals(1, game.greenIndicatorSprites[3].getFrame());
		waitFor("the hit to end", () -> !game.hitPending);
		// At health 1 the next hit takes the last point, so a life goes (3 to 2) and health
		// refills to 10 while play goes on.
		game.heroHealth = 1;
		waitFor("a life lost", () -> game.livesLeft == 2 && game.heroHealth == 10);
		paint();
		assertEquals(1, game.heartSprites[2].getFrame());
		assertEquals(3, game.gameState);
		waitFor("the respawn", () -> game.heroAlive && !game.heroFrozen);
		// At health 1 with one life left, the next hit ends the run on the failure screen with 0
		// lives.
		game.livesLeft = 1;
		game.heroHealth = 1;
		waitFor("the failure screen", () -> game.gameState == 5);
		assertEquals(0, game.livesLeft);
	}

	@Test
	public void theShieldAbsorbsHitsUntilItEnds() {
		newGame(80);
		// With the type-1 index at 7, the walk below meets a type-2 enemy.
		game.enemyType1Index = 7;
		jumpInto(0);
		assertTrue(game.shieldActive);
		assertSame(game.shieldedHeroSprite, game.heroSprite);
		walkLeftUntil("a type-2 enemy in view", () -> game.enemyType2Sprites[0].getX() > 0);
		// A hit while shielded starts the shield timer and leaves health at 10.
		waitFor("a hit on the shield", () -> game.shieldTimer > 0);
		assertEquals(10, game.heroHealth);
		// A low timer makes the shield end soon; the hero sprite goes back to the unshielded one
		// and health is still full.
		game.shieldTimer = 5;
		waitFor("the shield to end", () -> !game.shieldActive);
		assertSame(game.unshieldedHeroSprite, game.heroSprite);
		assertEquals(10, game.heroHealth);
	}

	@Test
	public void theRocketEndsAfterMoreThanFiveShots() {
		newGame(80);
		jumpInto(1);
		assertTrue(game.rocketMode);
		assertSame(game.rocketPlayerSprite, game.currentBulletSprite);
		// With the count at 4, the next shot keeps rocket mode and the one after ends it, putting
		// the plain bullet back.
		game.rocketFlightCount = 4;
		shoot();
		assertTrue(game.rocketMode);
		shoot();
		assertFalse(game.rocketMode);
		assertSame(game.bulletSprite, game.currentBulletSprite);
	}

	@Test
	public void theExtraLifeAddsALife() {
		newGame(80);
		jumpInto(2);
		// Power-up 2 raises the lives from the start value of 3 to 4 and hides itself.
		assertEquals(4, game.livesLeft);
		assertFalse(game.powerUpSprites[2].isVisible());
	}

	@Test
	public void volumeBarsStayWithinZeroToTenByKeysTouchAndDrag() {
		mainMenu();
		press(action(Canvas.DOWN));
		press(FIRE);
		// Twelve presses go past either end, so the bar stops at 10 and then at 0.
		press(action(Canvas.RIGHT), 12);
		assertEquals(10, game.musicVolumeBar.getFrame());
		press(action(Canvas.LEFT), 12);
		assertEquals(0, game.musicVolumeBar.getFrame());
		// The tap at y 200 selects the effects bar; each 1 px drag right of the press point raises
		// it, and each drag left of it lowers it.
		tap(320, 200);
		game.pointerPressed(300, 200);
		for (int i = 0; i < 12; i++) {
			game.pointerDragged(310 + i, 200);
		}
		assertEquals(10, game.effectsVolumeBar.getFrame());
		for (int i = 0; i < 12; i++) {
			game.pointerDragged(290 - i, 200);
		}
		assertEquals(0, game.effectsVolumeBar.getFrame());
		// The drags move only the selected bar, so the music bar stays at 0.
		assertEquals(0, game.musicVolumeBar.getFrame());
	}

	@Test
	public void recordManagerDefaultsThenWritesBothThenOnlyTheGivenRecord() throws Exception {
		// Opening with create and then deleting ensures the store is absent, so loadStrings falls
		// back to its defaults.
		RecordStore.openRecordStore("rms1", true).closeRecordStore();
		RecordStore.deleteRecordStore("rms1");
		RecordManager records = new RecordManager();
		records.loadStrings();
		assertEquals("5", records.firstString);
		assertEquals("5", records.secondString);
		// The first save into an empty store writes the value into both records.
		records.saveString("3", 1);
		assertEquals("3", record(1));
		assertEquals("3", record(2));
		// Once both records exist, each save changes only the record it names.
		records.saveString("8", 2);
		records.saveString("6", 1);
		assertEquals("6", record(1));
		assertEquals("8", record(2));
		// A new start here means later tests get a game whose volumes come from the store as this
		// test left it.
		start();
	}

	@Test
	public void aJumpReturnsToTheStandingFrameAndUnlocksInput() {
		newGame(80);
		press(action(Canvas.UP));
		waitFor("the jump", () -> GameCanvas.inputLocked);
		// y 127 is 40 px above the standing y of 167, so the hero has risen before the lock
		// clears.
		waitFor("the hero in the air", 2000, () -> game.heroSprite.getY() <= 127);
		waitFor("the landing", 2000, () -> !GameCanvas.inputLocked);
		assertEquals(167, game.heroSprite.getY());
		// Frame 8 is the standing frame that crouching and walking also return to in the tests
		// below.
		assertEquals(8, game.heroSprite.getFrame());
	}

	@Test
	public void aRespawnIsAtTheGivenPointWithInputUnlocked() {
		newGame(80);
		walkLeftUntil("the hero to run into an enemy", () -> !game.heroAlive);
		// During the death animation the hero is frozen and input is locked.
		waitFor("the death animation", () -> game.heroFrozen);
		assertTrue(GameCanvas.inputLocked);
		waitFor("the respawn", 10000, () -> !game.heroFrozen);
		assertTrue(game.heroAlive);
		assertFalse(GameCanvas.inputLocked);
		assertTrue(game.heroSprite.isVisible());
		// The respawn puts the hero back at the landing spot with one life fewer.
		assertEquals(380, game.heroSprite.getX());
		assertEquals(167, game.heroSprite.getY());
		assertEquals(2, game.livesLeft);
	}

	@Test
	public void theHeroCrouchesWalksAndScrollsTheWorldByKeys() {
		newGame(80);
		// keyPressed alone holds the key down: the hero crouches on frame 10 and cannot fire until
		// the key is released.
		game.keyPressed(action(Canvas.DOWN));
		assertEquals(10, game.heroSprite.getFrame());
		assertFalse(game.heroCanFire);
		game.keyReleased(action(Canvas.DOWN));
		assertEquals(8, game.heroSprite.getFrame());
		assertTrue(game.heroCanFire);
		game.keyPressed(action(Canvas.RIGHT));
		// RIGHT shows walking frames 11 to 16 but leaves the hero at x 380.
		assertTrue(game.heroSprite.getFrame() >= 11 && game.heroSprite.getFrame() <= 16);
		assertEquals(380, game.heroSprite.getX());
		int scrolled = GameCanvas.tilesScrolled;
		// Each LEFT press scrolls the world by one tile and ends on the standing frame.
		press(action(Canvas.LEFT), 3);
		assertEquals(scrolled + 3, GameCanvas.tilesScrolled);
		assertEquals(8, game.heroSprite.getFrame());
	}

	@Test
	public void theTouchButtonsFireJumpCrouchAndWalk() {
		newGame(80);
		// The upper right of the screen fires and the upper left jumps.
		game.pointerPressed(560, 100);
		assertTrue(game.bulletFired);
		game.pointerReleased(560, 100);
		waitFor("the shot to end", () -> !game.bulletFired);
		game.pointerPressed(50, 100);
		waitFor("the jump", () -> GameCanvas.inputLocked);
		game.pointerReleased(50, 100);
		waitFor("the landing", () -> !GameCanvas.inputLocked);
		// The lower left crouches; dragging within it scrolls one tile, and release stands the
		// hero up.
		game.pointerPressed(50, 250);
		assertEquals(10, game.heroSprite.getFrame());
		int scrolled = GameCanvas.tilesScrolled;
		game.pointerDragged(50, 260);
		assertEquals(scrolled + 1, GameCanvas.tilesScrolled);
		game.pointerReleased(50, 260);
		assertEquals(8, game.heroSprite.getFrame());
		// The lower right keeps walking while held; after release, 300 ms pass with no further
		// scroll.
		game.pointerPressed(560, 250);
		int held = GameCanvas.tilesScrolled;
		waitFor("walking while the button is held", () -> GameCanvas.tilesScrolled > held + 3);
		game.pointerReleased(560, 250);
		int released = GameCanvas.tilesScrolled;
		sleep(300);
		assertEquals(released, GameCanvas.tilesScrolled);
	}

	@Test
	public void theWavesAdvanceInTurnAndShoot() {
		newGame(80);
		// Each index change moves the next wave into reach; each enemy must both fire and move
		// right from where it came into view.
		game.enemyType1Index = 7;
		walkLeftUntil("a type-2 enemy in view", () -> game.enemyType2Sprites[0].getX() > 0);
		int x2 = game.enemyType2Sprites[0].getX();
		waitFor("a type-2 shot", () -> game.enemy2Firing);
		waitFor("the type-2 enemy to advance", () -> game.enemyType2Sprites[0].getX() > x2);
		game.enemyType2Index = 6;
		walkLeftUntil("a type-3 enemy in view", () -> game.enemyType3Sprites[0].getX() > 0);
		int x3 = game.enemyType3Sprites[0].getX();
		waitFor("a type-3 rocket", () -> game.rocketEnemyActive);
		waitFor("the type-3 enemy to advance", () -> game.enemyType3Sprites[0].getX() > x3);
		game.enemyType3Index = 5;
		walkLeftUntil("a type-6 enemy in view", () -> game.enemyType6Sprites[0].getX() > 0);
		int x6 = game.enemyType6Sprites[0].getX();
		waitFor("a type-6 fireball", () -> game.enemy6Firing);
		waitFor("the type-6 enemy to advance", () -> game.enemyType6Sprites[0].getX() > x6);
	}

	@Test
	public void key10OnTheSettingsAndPhoneScreensLeavesThemOpen() {
		mainMenu();
		press(action(Canvas.DOWN));
		press(FIRE);
		// Key code 10 leaves the settings screen (menuState 2) open.
		press(10);
		assertEquals(2, game.menuState);
		press(BACK);
		// BACK leaves the arrow on 130, so two DOWNs reach the phone slot 230.
		press(action(Canvas.DOWN), 2);
		press(FIRE);
		press(10);
		assertEquals(7, game.menuState);
	}

	@Test
	public void aRespawnBehindTheForwardLimitIsTwentyPixelsOn() {
		newGame(80);
		// From x 300 the respawn comes 20 px on at 320, while a death from the usual 380 respawns
		// at 380.
		game.heroSprite.setPosition(300, 167);
		walkLeftUntil("the hero to run into an enemy", () -> !game.heroAlive);
		waitFor("the respawn", 10000, () -> game.heroAlive && !game.heroFrozen);
		assertEquals(320, game.heroSprite.getX());
	}

	@Test
	public void aNewGameAfterAGamePutsTheExtraLifeWhereLoadingDoes() {
		newGame(80);
		newGame(80);
		// The extra-life power-up is back at x -800 in the second run.
		assertEquals(-800, game.powerUpSprites[2].getX());
	}

	@Test
	public void loadingASavedStoreReadsBothValuesWithoutError() throws Exception {
		// The store is not deleted first, so it may hold earlier records, which the two saves
		// overwrite before loading.
		RecordManager records = new RecordManager();
		records.saveString("4", 1);
		records.saveString("9", 2);
		records.loadStrings();
		assertEquals("4", records.firstString);
		assertEquals("9", records.secondString);
	}
}
