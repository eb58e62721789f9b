package chip.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and starts its loop. Holds the server table; every address
 * comes from the Server-Address attribute or the server.address property, this machine by default.
 */
public final class Lib_main_GameMidlet extends MIDlet {
	/**
	 * Eight slots that all get the same address and port. Slot 6 is the one that is used.
	 */
	public static int[] serverIds = {0, 1, 2, 3, 4, 5, 6, 7};
	public static String[] serverAddresses = new String[8];
	public static int[] serverPorts = new int[8];
	public static int[] serverOptions = new int[8];
	public static String serverAddress;
	public static int serverPort;
	public static int serverOption;
	public static Lib_main_GameMidlet instance;
	private Game game;

	static {
		String address = System.getProperty("server.address");
		String port = System.getProperty("server.port");
		// These are the defaults, set before the constructor reads the attributes. A port that is
		// not a number makes parseInt throw.
		setServers(address != null ? address : "127.0.0.1", port != null ? port : "14445");
	}

	public Lib_main_GameMidlet() {
		instance = this;
		if (this.getAppProperty("Server-Address") != null) {
			// Keeps the port already in slot 6 and replaces only the address.
			setServers(this.getAppProperty("Server-Address"), serverPorts[6] + "");
		}
		if (this.getAppProperty("Server-Port") != null) {
			// Applied after the address, so it keeps that address and changes only the port.
			setServers(serverAddress, this.getAppProperty("Server-Port"));
		}
	}

	private static void setServers(String address, String port) {
		for (int i = 0; i < serverAddresses.length; ++i) {
			serverAddresses[i] = address;
			serverPorts[i] = Integer.parseInt(port);
		}
		// The chosen server is always slot 6.
		serverAddress = serverAddresses[6];
		serverPort = serverPorts[6];
		serverOption = serverOptions[6];
	}

	protected final void startApp() {
		// startApp can run again after a pause; the canvas and its loop are made only once.
		if (this.game == null) {
			this.game = new Game();
			Display.getDisplay(this).setCurrent(this.game);
			this.game.start();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		// Ends the loop after the pass that is running.
		this.game.stop();
	}
}
