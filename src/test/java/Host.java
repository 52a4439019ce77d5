import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;

/**
 * Starts TrainDefender in MicroEmulator headless, in this JVM, and drives its canvas with the key
 * codes and touch points that the host sends.
 */
public class Host {

	static final int FIRE = -5;
	static final int BACK = -7;
	static GameCanvas game;

	/** The running game, started once; a new start after Quit, with the statics a new VM would have. */
	static GameCanvas game() {
		if (game == null || game.stopRequested) {
			start();
		}
		return game;
	}

	static GameCanvas start() {
		VservManager.startMainApp = false;
		TrainDefender.isStartInstanceRunning = false;
		TrainDefender.isEndInstanceRunning = false;
		TrainDefender.game = null;
		GameCanvas.inputLocked = false;
		GameCanvas.tilesScrolled = 0;
		GameCanvas.backgroundScrolled = 0;
		GameCanvas.hitStreak = 0;
		if (MIDletBridge.getMicroEmulator() == null) {
			Main.main(new String[] {"--headless", "--usesystemclassloader", "--rms", "memory",
					"--resizableDevice", "640", "360", "TrainDefender"});
		} else {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		waitFor("the main menu", () -> TrainDefender.game != null && TrainDefender.game.gameState == 2);
		game = TrainDefender.game;
		return game;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 20000, condition);
	}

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

	static int action(int gameAction) {
		return game.getKeyCode(gameAction);
	}

	/** A key press and release, as the host sends them. */
	static void press(int keyCode) {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	static void tap(int x, int y) {
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	static int arrow() {
		return game.menuArrowSprite.getY();
	}

	/** Back to the main menu from wherever a test left the game, without a new start. */
	static GameCanvas mainMenu() {
		game();
		if (game.gameState == 3) {
			press(BACK);
		}
		if (game.gameState == 4 || game.gameState == 5) {
			press(FIRE);
		}
		if (game.menuState == 4 || game.menuState == 5) {
			press(BACK);
		}
		if (game.menuState != 0) {
			press(BACK);
		}
		while (arrow() > 80) {
			press(action(Canvas.UP));
		}
		while (arrow() < 80) {
			press(action(Canvas.DOWN));
		}
		return game;
	}

	/** New game from the main menu at the difficulty slot 80, 130 or 180, until the hero has landed. */
	static GameCanvas newGame(int slot) {
		mainMenu();
		press(FIRE);
		while (arrow() < slot) {
			press(action(Canvas.DOWN));
		}
		press(FIRE);
		waitFor("the hero to land", () -> game.heroLanded && game.heroAlive);
		return game;
	}
}
