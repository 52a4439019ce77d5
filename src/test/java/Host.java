import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;

/**
 * Starts TrainDefender in MicroEmulator headless, in this JVM, and drives its canvas with the key
 * codes and touch points that the host sends, while the game's own loop runs.
 */
public class Host {

	static final int FIRE = -5;
	static final int BACK = -7;
	/**
	 * Static because JUnit makes a new test object for each method, so one running game is carried
	 * across the tests of this JVM.
	 */
	static GameCanvas game;

	/** The running game; a new start when there is none or it has quit. */
	static GameCanvas game() {
		// A test that quit leaves a stopped game behind, which cannot be driven, so a new one is
		// started.
		if (game == null || game.stopRequested) {
			start();
		}
		return game;
	}

	/**
	 * A new start, with the statics that a new VM would have; a running game is first ended as the
	 * host ends it. The record stores are kept.
	 */
	static GameCanvas start() {
		// A game that has already quit has ended its MIDlet, so only a running one is destroyed.
		if (game != null && !game.stopRequested) {
			game.midlet.destroyApp(true);
		}
		// These statics outlive a run because the classes stay loaded. Left as they were, a lock
		// or scroll count from the last test would carry into the new run.
		VservManager.startMainApp = false;
		TrainDefender.isStartInstanceRunning = false;
		TrainDefender.isEndInstanceRunning = false;
		TrainDefender.game = null;
		GameCanvas.inputLocked = false;
		GameCanvas.tilesScrolled = 0;
		GameCanvas.backgroundScrolled = 0;
		GameCanvas.hitStreak = 0;
		// The emulator is launched once; later starts reuse it and only start the MIDlet again.
		if (MIDletBridge.getMicroEmulator() == null) {
			Main.main(new String[] {"--headless", "--usesystemclassloader", "--rms", "memory",
					"--resizableDevice", "640", "360", "TrainDefender"});
		} else {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		// Loading runs on the game's own thread; gameState 2 with a game set is the main menu.
		waitFor("the main menu", () -> TrainDefender.game != null && TrainDefender.game.gameState == 2);
		// Read only after the wait, since each start makes a new canvas.
		game = TrainDefender.game;
		return game;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 30000, condition);
	}

	/**
	 * Polls every 10 ms. With a limit of 1 ms, as walkLeftUntil uses, it is about one more check
	 * and then a failure that names what was awaited.
	 */
	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Goes through the canvas so the key code matches the device's own mapping.
	 */
	static int action(int gameAction) {
		return game.getKeyCode(gameAction);
	}

	/**
	 * Pressed and released at once, so a handler sees one step and not a held key.
	 */
	static void press(int keyCode) {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	static void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	static void tap(int x, int y) {
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	/**
	 * The arrow's y is the selected slot: 80, 130, 180, 230 and 280 down the main menu.
	 */
	static int arrow() {
		return game.menuArrowSprite.getY();
	}

	/** The text saved in a record of the game's store "rms1". */
	static String record(int id) throws Exception {
		// Opening with false throws if the store is missing. Records 1 and 2 hold the music and
		// effects volumes, as the tests read them.
		byte[] data = RecordStore.openRecordStore("rms1", false).getRecord(id);
		return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
	}

	/** One frame painted as the host paints it. */
	static void paint() {
		// The same 640 by 360 as the device size given at launch.
		game.paint(Image.createImage(640, 360).getGraphics());
	}

	/** Back to the main menu, arrow on New game, from wherever a test left the game. */
	static GameCanvas mainMenu() {
		game();
		// Lets a respawn finish first, so the keys below reach a game that is not mid-respawn.
		waitFor("the respawn to end", () -> !game.heroFrozen);
		if (game.gameState == 3) {
			press(BACK);
		}
		if (game.gameState == 4 || game.gameState == 5) {
			press(FIRE);
		}
		// Menu states 4 and 5 are screens under mission control, so two BACKs are needed to reach
		// the main menu.
		if (game.menuState == 4 || game.menuState == 5) {
			press(BACK);
		}
		if (game.menuState != 0) {
			press(BACK);
		}
		// The arrow may sit above New game, at 30 after a pause, so both directions are needed.
		while (arrow() > 80) {
			press(action(Canvas.UP));
		}
		while (arrow() < 80) {
			press(action(Canvas.DOWN));
		}
		return game;
	}

	/** New game at the difficulty on slot 80, 130 or 180, once the hero stands on the train. */
	static GameCanvas newGame(int slot) {
		mainMenu();
		press(FIRE);
		while (arrow() < slot) {
			press(action(Canvas.DOWN));
		}
		press(FIRE);
		waitFor("the hero to land", () -> game.friendLanded && game.heroAlive && !GameCanvas.inputLocked);
		return game;
	}

	/** One shot with the fire key once the gun is free; returns when the shot has ended. */
	static void shoot() {
		waitFor("the gun to be free", () -> game.heroAlive && !game.heroFrozen && !game.bulletFired && !game.bulletInFlight);
		press(FIRE);
		waitFor("the shot to end", () -> !game.bulletFired);
	}

	/** Walks left, scrolling the world, until the condition holds. */
	static void walkLeftUntil(String what, BooleanSupplier condition) {
		// Capped at 400 steps, so a condition that never holds ends in the failure below and not
		// in a hang. Each step first waits out a death from walking into an enemy.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			waitFor("the hero to be back", () -> game.heroAlive && !game.heroFrozen);
			press(action(Canvas.LEFT));
		}
		waitFor(what, 1, condition);
	}

	/** Walks until the active type-1 enemy is in view, where it advances and shoots by itself. */
	static void enemyInView() {
		walkLeftUntil("a type-1 enemy in view", () -> game.enemyType1Sprites[game.enemyType1Index].getX() > 0);
	}

	/** A jump into a power-up put above the hero; returns when the jump has ended. */
	static void jumpInto(int powerUp) {
		// Put 10 px ahead and at y 135, between the standing y of 167 and the top of a jump, so
		// the jump passes through it.
		game.powerUpSprites[powerUp].setPosition(game.heroSprite.getX() + 10, 135);
		press(action(Canvas.UP));
		// Waits first for the jump to start; otherwise the second wait could pass before the jump
		// begins.
		waitFor("the jump", () -> GameCanvas.inputLocked);
		waitFor("the jump to end", () -> !GameCanvas.inputLocked);
	}
}
