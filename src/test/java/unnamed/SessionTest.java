/*
 * Drives the MIDlet's own client through its session against StandInServer by calling screen
 * actions and key handlers directly and polling static game state with await. guestLogin and
 * enterWorld are shared steps that WorldTest also uses; tests that need another server start one
 * on a free port, point Lib_main_GameMidlet.serverPort at it and restore the shared server's port
 * in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import chip.main.Lib_main_GameMidlet;
import java.io.File;
import java.lang.reflect.Method;
import org.junit.Test;
import stub.StandInServer;

/** The session against the stand-in server: the encoded handshake, login, characters. */
public class SessionTest extends StandInTest {
	static void await(String what, Condition condition) throws Exception {
		await(what, 10000L, condition);
	}

	/**
	 * Polls every 50 ms until the deadline, then checks once more, so a condition true at the last
	 * moment passes and one never true fails with the message.
	 */
	static void await(String what, long millis, Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !condition.holds(); ) {
			Thread.sleep(50L);
		}
		assertTrue(what, condition.holds());
	}

	/**
	 * May throw so that conditions can read private fields through Host.
	 */
	interface Condition {
		boolean holds() throws Exception;
	}

	static void guestLogin() throws Exception {
		// With both names empty, action 1000 logs in as a guest; either the character screen or
		// the server list counts as arriving.
		LoginScreen.account = "";
		LoginScreen.newAccount = "";
		Game.loginScreen.show();
		Game.loginScreen.onAction(1000, null);
		await("character screen", () -> Game.currentScreen == CharCreateScreen.getInstance() || Game.currentScreen == ServerListScreen.getInstance());
	}

	@Test
	public void guestLoginOverTheEncodedSessionReachesTheCharacters() throws Exception {
		guestLogin();
		// The handshake must have switched the connection to the keyed coding.
		assertTrue(Connection.isEncoded(Connection.getInstance()));
		assertTrue(LoginScreen.account.startsWith("tmpusr"));
		assertEquals(LoginScreen.account, Storage.load("acc"));
		assertSame(CharCreateScreen.getInstance(), Game.currentScreen);
	}

	/** Logs in as a new guest, creates the character and enters the world with it. */
	static void enterWorld(String name) throws Exception {
		// Cleared so the wait at the end only passes on a fresh entry to the world.
		Game.state = 0;
		guestLogin();
		// The name field is cleared first so the typed characters make up the whole name.
		CharCreateScreen create = CharCreateScreen.getInstance();
		((ScrollBar) Host.read(CharCreateScreen.class, "nameField")).reset("");
		for (int i = 0; i < name.length(); i++) {
			create.handleKey(name.charAt(i));
		}
		create.onAction(8000, null);
		ServerListScreen list = ServerListScreen.getInstance();
		await("character list", () -> Game.currentScreen == list);
		// A new guest has just this one character, so it sits at index 0.
		assertEquals(name, list.names[0]);
		list.selectedIndex = 0;
		list.onAction(1000, null);
		await("world", () -> Game.state == GameData.worldState && Game.currentScreen == WorldScreen.getInstance());
	}

	@Test
	public void createdCharacterIsListedAndEntersTheWorld() throws Exception {
		enterWorld("ann");
		assertEquals("ann", BaseSprite.getPlayer().name);
		assertSame(WorldScreen.getInstance(), Game.currentScreen);
	}

	@Test
	public void wrongPasswordShowsTheServersRefusalAndALaterDropDoesNotLogInAgain() throws Exception {
		// Port 0 takes a free port.
		StandInServer other = StandInServer.start(0);
		Lib_main_GameMidlet.serverPort = other.port();
		try {
			Game.returnToMenu();
			LoginScreen.account = "nobody";
			LoginScreen.password = "bad";
			LoginScreen.newAccount = "";
			Game.loginScreen.onAction(1003, null);
			await("refusal dialog", () -> Game.currentDialog != null);
			assertEquals("Sai tài khoản hoặc mật khẩu", Host.dialogText());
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
		// Action 8001 goes back to the login screen on the same connection; enterWorld then logs
		// in again over it.
		CharCreateScreen.getInstance().onAction(8001, null);
		assertSame(Game.loginScreen, Game.currentScreen);
		enterWorld("kim");
		// Nulled so only a fresh zone-list reply can pass the wait.
		GameData.getInstance().areaLoads = null;
		Network.getInstance().requestZoneList();
		await("zone counts", () -> GameData.getInstance().areaLoads != null);
	}

	private static void register(String account, String password) {
		Game.loginScreen.onAction(1001, null);
		RegisterScreen register = (RegisterScreen) Game.registerScreen;
		for (int i = 0; i < account.length(); i++) {
			register.handleKey(account.charAt(i));
		}
		// Key 8 moves to the password field.
		Game.keyPressed[8] = true;
		register.handleInput();
		// Released at once so later input does not see the key held.
		Game.keyPressed[8] = false;
		for (int i = 0; i < password.length(); i++) {
			register.handleKey(password.charAt(i));
		}
		register.onAction(2, null);
	}

	@Test
	public void registeredAccountLogsInAndATakenNameIsRefused() throws Exception {
		Game.returnToMenu();
		LoginScreen.account = "";
		LoginScreen.newAccount = "";
		register("reg1", "pw1");
		// Registration leaves the name in newAccount and returns to the login screen; the login
		// after it stores both account and password.
		await("registered", () -> "reg1".equals(LoginScreen.newAccount) && Game.currentScreen == Game.loginScreen);
		Game.loginScreen.onAction(1003, null);
		await("characters", () -> Game.currentScreen == CharCreateScreen.getInstance());
		assertEquals("reg1", Storage.load("acc"));
		assertEquals("pw1", Storage.load("pass"));
		Game.loginScreen.show();
		// The same name with another password must be refused with a dialog.
		register("reg1", "pw2");
		await("refusal dialog", () -> Game.currentDialog != null);
		assertEquals("Tên tài khoản đã tồn tại", Host.dialogText());
	}

	/** A stand-in on a free port that keeps its accounts in the file. */
	private static StandInServer withData(File file) throws Exception {
		StandInServer started = StandInServer.start(0);
		Method load = StandInServer.class.getDeclaredMethod("load", File.class);
		load.setAccessible(true);
		// load is private, so it is called through reflection.
		load.invoke(started, file);
		return started;
	}

	@Test
	public void aPlayerInTheWorldLogsInAgainWhenTheServerComesBack() throws Exception {
		// The temp file is the only link between the two servers' accounts.
		File data = File.createTempFile("accounts", ".data");
		StandInServer first = withData(data);
		StandInServer second = null;
		try {
			Lib_main_GameMidlet.serverPort = first.port();
			enterWorld("rex");
			// The server that comes back reads the accounts the first one wrote.
			second = withData(data);
			Lib_main_GameMidlet.serverPort = second.port();
			// A drop within 500 ms of the connect counts as a failed connect.
			Thread.sleep(600L);
			first.stop();
			// First the client must leave the world, then it has up to 40 s to log back in to the
			// second server by itself.
			await("dropped", () -> Game.state != GameData.worldState);
			await("back in the world", 40000L, () -> Game.state == GameData.worldState);
			assertEquals("rex", BaseSprite.getPlayer().name);
			// The re-login's last pause is cut short, so it ends before the next test logs in.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().equals(HandshakeTask.class.getName())) {
						thread.interrupt();
						thread.join(10000L);
					}
				}
			}
		} finally {
			// Runs even when the test fails, so the servers stop, the port returns to the shared
			// server and the file goes.
			first.stop();
			if (second != null) {
				second.stop();
			}
			Lib_main_GameMidlet.serverPort = server.port();
			data.delete();
		}
	}
}
