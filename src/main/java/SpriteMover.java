/*
 * Hops a sprite on its own thread, which the constructor starts: ten steps of (dx, dy), then ten
 * of (dx, -dy), 40 ms apart, with input locked. Only mode 2 moves anything.
 */
import javax.microedition.lcdui.game.Sprite;

public final class SpriteMover implements Runnable {

	public Thread thread;
	public Sprite sprite;
	public int dx, dy;
	public int mode;
	public GameCanvas game;

	public SpriteMover(int dx, int dy, Sprite sprite, int mode, GameCanvas game) {
		thread = new Thread(this);
		this.game = game;
		this.dx = dx;
		this.dy = dy;
		this.mode = mode;
		this.sprite = sprite;
		thread.start();
	}

	public final void run() {
		try{
		if (mode == 2)// Sprite Move
		{
			GameCanvas.inputLocked = true;
			for (int i = 0; i < 10; i++) {
				// If the hero dies mid-hop, the sprite is placed at (380, 167) and that phase
				// stops.
				if (!game.heroAlive) {
					sprite.setPosition(380, 167);
					break;
				}
				sprite.move(dx, dy);
				Thread.sleep(40);
				game.checkPowerUpPickup();
				// Once the shield is active, the rest of the hop moves the shielded sprite, which
				// also becomes the canvas's heroSprite.
				if (game.shieldActive) {
					game.shieldedHeroSprite.setPosition(sprite.getX(), sprite
							.getY());
					sprite = game.shieldedHeroSprite;
					game.heroSprite = game.shieldedHeroSprite;
				}

			}

			Thread.sleep(50);
			for (int i = 0; i < 10; i++) {
				if (!game.heroAlive) {
					sprite.setPosition(380, 167);
					break;
				}
				sprite.move(dx, -dy);
				Thread.sleep(40);
				game.heroSprite.setFrame(17);
			}
			game.heroSprite.setFrame(8);
			GameCanvas.inputLocked = false;
		}
		}catch(Exception e){}
	}
}
