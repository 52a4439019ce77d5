import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** One short test a job of ../shared/jobs.md, through the game's own handlers and loop. */
public class JobsTest extends Host {

	@Test
	public void startShowsIntroThenLoadsThenMainMenu() {
		GameCanvas game = start();
		assertTrue(VservManager.startMainApp);
		assertEquals(3, game.midlet.state);
		assertEquals(4, game.introPlaneSprite.getFrame());
		assertEquals(100, game.loadStep);
		assertEquals(2, game.gameState);
		assertEquals(0, game.menuState);
		assertEquals(80, arrow());
	}
}
