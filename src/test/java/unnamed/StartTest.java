/*
 * Checks the game's start on the headless host: the splash timing, and that the server chosen from
 * the login menu is stored and read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the game's first screen, the login menu and the server choice. */
public class StartTest {
	@BeforeClass
	public static void host() throws Exception {
		Host.start();
		new Game();
	}

	@Test
	public void splashShowsTheMenuOnItsSeventhUpdate() {
		// tickCount is static, so it is reset for a count from zero.
		StartupTask.tickCount = 0;
		StartupTask splash = new StartupTask();
		splash.show();
		for (int i = 0; i < 6; ++i) {
			splash.update();
			assertSame(splash, Game.currentScreen);
		}
		splash.update();
		assertSame(Game.loginScreen, Game.currentScreen);
	}

	@Test
	public void chosenServerIsStoredAndReadBackByANewMenu() {
		Game.loginScreen.show();
		Game.loginScreen.onAction(1002, null);
		assertTrue(Game.serverMenu.active);
		Game.loginScreen.onAction(20002, null);
		assertFalse(Game.serverMenu.active);
		assertEquals(2, Storage.readInt("indServer"));
		// Zeroed so the last check only passes if the new LoginScreen reads the stored index back.
		Game.serverMenu.selectedIndex = 0;
		new LoginScreen();
		assertEquals(2, Game.serverMenu.selectedIndex);
	}
}
