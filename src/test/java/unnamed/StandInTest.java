package unnamed;

import chip.main.Game;
import chip.main.Lib_main_GameMidlet;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import stub.StandInServer;

/** Tests against a stand-in server of their own, with the MIDlet's client pointed at it. */
public abstract class StandInTest {
	/**
	 * One server per test class; port 0 lets it take a free port.
	 */
	static StandInServer server;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
		// Host.start comes first so fonts and RMS work when the Game is made.
		new Game();
		server = StandInServer.start(0);
		Lib_main_GameMidlet.serverAddress = "127.0.0.1";
		Lib_main_GameMidlet.serverPort = server.port();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@After
	public void close() throws InterruptedException {
		// These static flags would otherwise carry a bot, session or autopilot into the next test.
		BotConfig.stop();
		BaseSprite.huntPhase1 = BaseSprite.huntPhase2 = false;
		CommandHandler.session = null;
		AutoPilot.running = false;
		Connection.active = false;
		Connection.getInstance().close();
		// The next test's connect must not meet this reader's end, nor this writer still taking
		// from the queue that the next one fills.
		for (Thread thread : new Thread[] {Connection.reader(Connection.getInstance()), Connection.writer(Connection.getInstance())}) {
			if (thread != null) {
				thread.join(2000L);
			}
		}
		// Reset only after the connection threads have ended.
		Game.reset();
	}
}
