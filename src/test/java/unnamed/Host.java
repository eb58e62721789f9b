package unnamed;

import chip.main.Game;
import java.lang.reflect.Field;
import java.util.Vector;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/** Starts MicroEmulator's headless device once, so fonts and RMS work in tests. */
public final class Host {
	/**
	 * Set only at the end of start, so a start that throws is tried again by the next call.
	 */
	private static boolean started;

	/**
	 * Synchronized and guarded by started, so the device and emulator are set up once per JVM.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		// Headless keeps its context and emulator in private fields, which reflection reads here.
		Field field = Headless.class.getDeclaredField("context");
		field.setAccessible(true);
		Headless headless = new Headless();
		J2SEDevice device = new J2SEDevice();
		device.init((EmulatorContext) field.get(headless));
		field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common emulator = (Common) field.get(headless);
		// Record stores live in memory, so what one test stores stays readable by later tests in
		// the same JVM.
		emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		MIDletBridge.setMicroEmulator(emulator);
		DeviceFactory.setDevice(device);
		// Images load through the current MIDlet's class.
		MIDletBridge.setCurrentMIDlet(new chip.main.Lib_main_GameMidlet());
		// A fixed 240 x 320 screen; the centre is half of each side, 120 and 160.
		Game.screenWidth = 240;
		Game.screenHeight = 320;
		Game.centerX = 120;
		Game.centerY = 160;
		started = true;
	}

	static Vector items(CarouselMenu menu) throws Exception {
		Field field = CarouselMenu.class.getDeclaredField("items");
		field.setAccessible(true);
		return (Vector) field.get(menu);
	}

	/** Other tests leave texts in the tickers; each goes back to its state 5, taking the next. */
	static void emptyTickers() throws Exception {
		// Both tickers keep static state, hence the null receivers; Banner names its state field
		// phase.
		for (Class<?> type : new Class<?>[] {MessageBar.class, Banner.class}) {
			((Vector) read(type, "queue")).removeAllElements();
			Field current = type.getDeclaredField("current");
			current.setAccessible(true);
			current.set(null, null);
			Field state = type.getDeclaredField(type == Banner.class ? "phase" : "state");
			state.setAccessible(true);
			state.set(null, 5);
		}
	}

	/** The open dialog's text, its wrapped lines joined by spaces. */
	static String dialogText() throws Exception {
		Field lines = MessageScreen.class.getDeclaredField("lines");
		lines.setAccessible(true);
		return String.join(" ", (String[]) lines.get(Game.currentDialog));
	}

	/** The newest text queued on the message bar. */
	static String lastBarText() throws Exception {
		Vector queue = (Vector) read(MessageBar.class, "queue");
		return ((Message) queue.lastElement()).text;
	}

	/**
	 * Passes null as the receiver, so only static fields can be read.
	 */
	public static Object read(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
