/*
 * Plays a timed hit-and-respawn sequence on a sprite in its own thread, which the constructor
 * starts. While the sequence runs, shared GameCanvas flags lock input and freeze the hero, and the
 * end of run clears them again.
 */
import javax.microedition.lcdui.game.Sprite;

public final class FlashAnimator implements Runnable {

	public Thread thread;
	public GameCanvas game;
	public int mode;
	public int posX;
	public int posY;
	/**
	 * Shown as frame 20 for 200 ms on the first pass, then set to 21, so the second pass holds
	 * frame 21 for 3000 ms.
	 */
	public int frameIndex = 20;
	public Sprite sprite;

	public FlashAnimator(int windowWidth, int windowHeight, Sprite sprite,
			int mode, int posX, int posY, GameCanvas game) {
		thread = new Thread(this);
		this.mode = mode;
		this.sprite = sprite;
		this.game = game;
		this.posX = posX;
		this.posY = posY;
		thread.start();
	}

	public final void run() {

		try{
		// Only mode 1 does anything; any other mode ends the thread at once.
		if (mode == 1) {
			GameCanvas.inputLocked = true;
			System.out.println(".........PROBLEM...........");
			game.heroFrozen = true;
			for (int i = 0; i < 3; i++) {
				if (i == 1) {
					sprite.setFrame(frameIndex);
					Thread.sleep(3000);
				} else if (i == 2) {
					sprite.setVisible(false);
					Thread.sleep(1500);
				} else {
					sprite.setFrame(frameIndex);
					Thread.sleep(200);
					frameIndex = 21;
				}
			}

			// i runs 1..19 at 100 ms each, about 1.9 s of blinking with frame 8 at (posX, posY),
			// visible on even i and hidden at i = 19.
			for (int i = 1; i < 20; i++) {
				sprite.setPosition(posX, posY);
				sprite.setFrame(8);
				if (i % 2 == 0)
					sprite.setVisible(true);
				else
					sprite.setVisible(false);
				Thread.sleep(100);
			}

			// Parks the bullet 10 right and 15 below the sprite.
			game.currentBulletSprite.setPosition(sprite.getX() + 10, sprite
					.getY() + 15);
			game.bulletInFlight = false;
			GameCanvas.inputLocked = false;
			game.heroAlive = true;
			game.heroFrozen = false;
			sprite.setVisible(true);

		}
		}catch(Exception e){}
	}
}
