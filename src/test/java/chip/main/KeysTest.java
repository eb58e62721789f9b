/*
 * Starts the host once and turns touch off so that keys take the keypad path. press hands one key
 * code to the canvas as a press and a release, then runs one tick, so the loop sees each press
 * exactly once. The tests then read screen state, some of it through Host.read on private fields.
 */
package chip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import unnamed.CharCreateScreen;
import unnamed.Host;
import unnamed.LoginScreen;
import unnamed.ScrollBar;
import unnamed.Storage;

/** Keys on a keypad device: the canvas receives them, then one tick of the loop hands them on. */
public class KeysTest {
	private static Game game;

	@BeforeClass
	public static void host() throws Exception {
		Host.start();
		game = new Game();
		Game.isTouch = false;
	}

	private static void press(int keyCode) {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
		Game.tick();
	}

	@Test
	public void loginRowsByKeysOpenTheServerMenuOnTheStoredServerAndFirePicksOne() {
		// The stored server index decides which entry the server menu opens on.
		Storage.putInt("indServer", 7);
		LoginScreen.account = "";
		LoginScreen.newAccount = "";
		Game.loginScreen.show();
		press(-2);
		press('8');
		press(-5);
		assertTrue(Game.serverMenu.active);
		// The list is 6, 1, 2, 3, 4, 7: server 7 is its last entry.
		assertEquals(5, Game.serverMenu.selectedIndex);
		// Starting from index 5 of the list 6, 1, 2, 3, 4, 7, one step lands on index 4, which is
		// server 4; that is the value stored after the pick.
		press(-1);
		press(-5);
		// One more tick before reading the stored server.
		Game.tick();
		assertEquals(4, Storage.readInt("indServer"));
	}

	@Test
	public void aNameWithDigitsIsTypedAndTheCreationScreenIsLeftByKeys() throws Exception {
		CharCreateScreen create = CharCreateScreen.getInstance();
		create.show();
		ScrollBar name = (ScrollBar) Host.read(CharCreateScreen.class, "nameField");
		name.reset("");
		press('a');
		// The field has the focus, so '8' is typed as a character rather than moving the
		// selection.
		press('8');
		assertEquals("a8", name.getText());
		// The menu index stays at 0 while typing, and changes only on the next key.
		assertEquals(0, Host.read(CharCreateScreen.class, "menuIndex"));
		press(-2);
		assertEquals(1, Host.read(CharCreateScreen.class, "menuIndex"));
		press(-6);
		assertNotSame(create, Game.currentScreen);
	}
}
