package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import chip.main.Lib_main_GameMidlet;
import org.junit.Test;
import stub.StandInServer;

/** The session against the stand-in server: the encoded handshake, login, characters. */
public class SessionTest extends StandInTest {
	static void await(String what, Condition condition) throws Exception {
		for (int i = 0; i < 100 && !condition.holds(); ++i) {
			Thread.sleep(50L);
		}
		assertTrue(what, condition.holds());
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void guestLogin() throws Exception {
		LoginScreen.account = "";
		LoginScreen.newAccount = "";
		Game.loginScreen.show();
		Game.loginScreen.onAction(1000, null);
		await("character screen", () -> Game.currentScreen == CharCreateScreen.getInstance() || Game.currentScreen == ServerListScreen.getInstance());
	}

	@Test
	public void guestLoginOverTheEncodedSessionReachesTheCharacters() throws Exception {
		guestLogin();
		assertTrue(Connection.isEncoded(Connection.getInstance()));
		assertTrue(LoginScreen.account.startsWith("tmpusr"));
		assertEquals(LoginScreen.account, Storage.load("acc"));
		assertSame(CharCreateScreen.getInstance(), Game.currentScreen);
	}

	/** Logs in as a new guest, creates the character and enters the world with it. */
	static void enterWorld(String name) throws Exception {
		Game.state = 0;
		guestLogin();
		CharCreateScreen create = CharCreateScreen.getInstance();
		((ScrollBar) Host.read(CharCreateScreen.class, "charPanel")).reset("");
		for (int i = 0; i < name.length(); i++) {
			create.handleKey(name.charAt(i));
		}
		create.onAction(8000, null);
		ServerListScreen list = ServerListScreen.getInstance();
		await("character list", () -> Game.currentScreen == list);
		assertEquals(name, list.names[0]);
		list.selectedIndex = 0;
		list.onAction(1000, null);
		await("world", () -> Game.state == GameData.worldState);
	}

	@Test
	public void createdCharacterIsListedAndEntersTheWorld() throws Exception {
		enterWorld("ann");
		assertEquals("ann", BaseSprite.getPlayer().name);
		assertSame(WorldScreen.getInstance(), Game.currentScreen);
	}

	@Test
	public void wrongPasswordShowsTheServersRefusalAndALaterDropDoesNotLogInAgain() throws Exception {
		StandInServer other = StandInServer.start(0);
		Lib_main_GameMidlet.serverPort = other.port();
		try {
			Game.returnToMenu();
			LoginScreen.account = "nobody";
			LoginScreen.password = "bad";
			LoginScreen.newAccount = "";
			Game.loginScreen.onAction(1003, null);
			await("refusal dialog", () -> Game.currentDialog != null);
			assertNotNull(Game.currentDialog);
			// The server goes away while the client sits at the login menu.
			Thread.sleep(600L);
			other.stop();
			await("lost", () -> Host.lastBarText().equals("Mất kết nối máy chủ"));
		} finally {
			Lib_main_GameMidlet.serverPort = server.port();
		}
	}

	@Test
	public void packetsAfterBackAndALoginOnTheSameConnectionReachTheHeldGameData() throws Exception {
		guestLogin();
		CharCreateScreen.getInstance().onAction(8001, null);
		assertSame(Game.loginScreen, Game.currentScreen);
		enterWorld("kim");
		GameData.getInstance().areaLoads = null;
		Network.getInstance().requestZoneList();
		await("zone counts", () -> GameData.getInstance().areaLoads != null);
	}
}
