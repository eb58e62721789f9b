package chip.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionHandler;
import unnamed.ActionScreen;
import unnamed.Banner;
import unnamed.CarouselMenu;
import unnamed.CommandHandler;
import unnamed.Connection;
import unnamed.Fonts;
import unnamed.GameData;
import unnamed.ImageDrawer;
import unnamed.LoginScreen;
import unnamed.MenuItem;
import unnamed.MessageBar;
import unnamed.MessageScreen;
import unnamed.Popup;
import unnamed.StartupTask;
import unnamed.Strings;

/**
 * The canvas and its loop: each tick runs the input, the update of the open dialog, menu and
 * screen, the message tickers, then paints. Holds the key and pointer state the screens read.
 */
public final class Game extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int tickCount;
	public static int margin;
	public static int spawnOffsetY;
	public static int pointerX;
	public static int pointerY;
	public static int screenMode;
	public static int state;
	public static boolean[] keyPressed = new boolean[20];
	public static boolean[] keyHold = new boolean[20];
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	public static boolean pointerHeld;
	public static boolean hasPointerEvent;
	public static boolean isTouch;
	public static boolean compact;
	public static boolean sidePanel;
	public static boolean hasBanner;
	public static boolean reviewFlag;
	public static boolean isWaiting;
	public static boolean loading;
	public static ActionScreen currentScreen;
	public static ActionScreen currentDialog;
	public static ActionScreen registerScreen;
	public static LoginScreen loginScreen;
	public static CarouselMenu menu;
	public static CarouselMenu serverMenu;
	public static ActionHandler handler;
	private static String waitText;
	private static int backgroundColor = 0x1b3a5c;
	private static final int[] backgroundColors = {0x1b3a5c, 0x2d4a1e, 0x4a2d1e, 0x1e2d4a, 0x3a1b5c, 0x101010, 0x202020, 0x3c3c1e, 0x1e3c3c};
	private boolean running;

	public Game() {
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		isTouch = this.hasPointerEvents();
		compact = screenWidth <= 176;
		handler = GameData.getInstance();
		CommandHandler.getInstance();
		menu = new CarouselMenu();
		serverMenu = new CarouselMenu();
		loginScreen = new LoginScreen();
		registerScreen = new unnamed.RegisterScreen();
		new StartupTask().show();
	}

	public final void start() {
		this.running = true;
		new Thread(this).start();
	}

	public final void stop() {
		this.running = false;
	}

	/**
	 * Each pass aims at 50 ms, about 20 ticks a second: the sleep is 50 ms less what tick and
	 * paint took, e.g. 35 ms of work leaves a 15 ms sleep. It is never under 1 ms, so the thread
	 * still yields when running late.
	 */
	public final void run() {
		while (this.running) {
			long started = System.currentTimeMillis();
			try {
				// An exception in a tick is printed and the loop goes on; the frame is still
				// painted.
				tick();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.repaint();
			// serviceRepaints returns only once the pending paint is done, so the next tick cannot
			// change state halfway through a paint.
			this.serviceRepaints();
			long left = 50L - (System.currentTimeMillis() - started);
			try {
				Thread.sleep(left > 1L ? left : 1L);
			} catch (InterruptedException e) {
			}
		}
	}

	/** One step: the open menu or dialog takes the input first, then the screen. */
	static void tick() {
		++tickCount;
		// Read before the updates, so a server menu closed during this tick is still noticed
		// below.
		boolean choosing = serverMenu.active;
		// Only one menu takes input per tick, and the main menu wins.
		if (menu.active) {
			menu.update();
		} else if (serverMenu.active) {
			serverMenu.update();
		}
		if (currentDialog != null) {
			currentDialog.handleInput();
			currentDialog.update();
		}
		// A local copy: the screen's own input handling may replace currentScreen, but this screen
		// still gets its update and animation this tick.
		ActionScreen screen = currentScreen;
		if (screen != null) {
			screen.handleInput();
			screen.update();
			screen.updateAnimation();
		}
		MessageBar.update();
		Banner.tick();
		Popup.tick();
		// Both menus tick every time, open or not.
		menu.tick();
		serverMenu.tick();
		// The server row shows the stored choice again once the server menu closes.
		if (choosing && !serverMenu.active && currentScreen == loginScreen) {
			loginScreen.onShow();
		}
	}

	protected final void paint(Graphics g) {
		// The whole screen is cleared to black before anything draws.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (currentScreen != null) {
			currentScreen.paint(g);
		}
		MessageBar.draw(g);
		// The message bar leaves the clip on its strip; what follows draws on the whole screen.
		g.setClip(0, 0, screenWidth, screenHeight);
		Banner.paint(g);
		Popup.paint(g);
		if (currentDialog != null) {
			currentDialog.paint(g);
		}
		// The menus draw after the dialog, so they sit above it.
		if (menu.active) {
			menu.draw(g);
		}
		if (serverMenu.active) {
			serverMenu.draw(g);
		}
		if (isWaiting) {
			// The wait strip draws last, over everything. Translation and clip are reset first,
			// since earlier painters may leave them changed. The strip is 24 px high and centred
			// on the screen.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, centerY - 12, screenWidth, 24);
			Fonts.normal.drawString(g, waitText, centerX, centerY - 6, 2);
		}
	}

	protected final void keyPressed(int keyCode) {
		int key = -1;
		// Only the digits and key codes -3 and -4 set flags. -3 sets the same slot as digit 4, and
		// -4 the same as digit 6. Every key, mapped or not, still goes to the open dialog, or to
		// the screen when no dialog is open.
		if (keyCode >= '0' && keyCode <= '9') {
			key = keyCode - '0';
		} else if (keyCode == -3) {
			key = 4;
		} else if (keyCode == -4) {
			key = 6;
		}
		if (key >= 0) {
			keyPressed[key] = true;
			keyHold[key] = true;
		}
		ActionScreen screen = currentDialog != null ? currentDialog : currentScreen;
		if (screen != null) {
			screen.handleKey(keyCode);
		}
	}

	protected final void keyReleased(int keyCode) {
		// Any release clears every hold flag, not just the one for that key. The press flags stay
		// set until clearKeys.
		for (int i = 0; i < keyHold.length; ++i) {
			keyHold[i] = false;
		}
	}

	protected final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		// These flags stay set until clearPointer.
		pointerPressed = true;
		pointerHeld = true;
		hasPointerEvent = true;
	}

	protected final void pointerDragged(int x, int y) {
		// A drag moves the point only; it sets no flags.
		pointerX = x;
		pointerY = y;
	}

	protected final void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerReleased = true;
		pointerHeld = false;
	}

	protected final void sizeChanged(int w, int h) {
		// The centre follows the new size; compact and isTouch keep their first values.
		screenWidth = w;
		screenHeight = h;
		centerX = w / 2;
		centerY = h / 2;
	}

	public static Image loadImage(String path) {
		try {
			// Gives null when the image cannot be loaded, so callers must check.
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		// Both edges count, so the box is w+1 by h+1 px: with x 10 and w 20, pointer x from 10 to
		// 30 is inside.
		return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
	}

	/** Whether a world point lies in the camera's view. */
	public static boolean isVisible(int x, int y) {
		// The view is the screen size from the camera corner, with both edges counting.
		return x >= GameData.cameraX && x <= GameData.cameraX + screenWidth && y >= GameData.cameraY && y <= GameData.cameraY + screenHeight;
	}

	public static void clearKeys() {
		for (int i = 0; i < keyPressed.length; ++i) {
			keyPressed[i] = false;
		}
	}

	public static void clearPointer() {
		pointerPressed = false;
		pointerReleased = false;
		hasPointerEvent = false;
	}

	public static void setBackground(int type) {
		// The type wraps round the nine colours: type 10 gives entry 1. It must not be negative,
		// or the index is negative.
		backgroundColor = backgroundColors[type % backgroundColors.length];
	}

	public static void drawBackground(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static void drawIcon(int x, int y, Graphics g) {
		ImageDrawer.draw(g, 0, x, y, 0, 3);
	}

	/** Opens a message dialog over the screen; its close button is action 8882 on the handler. */
	public static void showDialog(String text, MenuItem action, MenuItem close) {
		// Saved and put back after showMessage, so the dialog opens over the screen that was
		// showing.
		ActionScreen screen = currentScreen;
		MessageScreen dialog = new MessageScreen();
		dialog.showMessage(text, action, 0);
		dialog.firstButton = close;
		dialog.thirdButton = null;
		dialog.scrollBar.visible = false;
		currentScreen = screen;
		currentDialog = dialog;
		// Opening a dialog also takes down the wait strip.
		isWaiting = false;
	}

	public static void showLoading(String text) {
		waitText = text;
		isWaiting = true;
	}

	public static void showWaiting() {
		showLoading(Strings.loadingText);
	}

	public static void closeWait() {
		isWaiting = false;
	}

	public static void finishLoad() {
		closeWait();
	}

	public static void notify(String text) {
		MessageBar.show(text);
	}

	public static void connect() {
		Connection.getInstance().connect();
	}

	/** Drops the old session before a reconnect; the player is out of the world until it is back. */
	public static void prepare() {
		state = 0;
		Connection.getInstance().close();
	}

	public static void reset() {
		currentDialog = null;
		menu.active = false;
		serverMenu.active = false;
		isWaiting = false;
		clearKeys();
		clearPointer();
	}

	public static void returnToMenu() {
		// Only the flag and state are cleared here; the socket is left as it is.
		Connection.active = false;
		state = 0;
		reset();
		loginScreen.show();
	}
}
