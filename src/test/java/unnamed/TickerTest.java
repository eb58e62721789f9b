package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** MessageBar and Banner: queueing, the merge of texts sharing 8 characters, the cap of 11. */
public class TickerTest {
	@BeforeClass
	public static void host() throws Exception {
		Host.start();
	}

	@Before
	public void empty() throws Exception {
		Host.emptyTickers();
	}

	private static String shown(Class<?> type) throws Exception {
		Message current = (Message) Host.read(type, "current");
		return current == null ? null : current.text;
	}

	@Test
	public void messageBarMergesIntoTheShownTextAndCapsTheQueue() throws Exception {
		MessageBar.show("You got 5 gold");
		MessageBar.update();
		assertEquals("You got 5 gold", shown(MessageBar.class));
		MessageBar.show("You got 7 gold");
		assertEquals("You got 5 gold, 7 gold", shown(MessageBar.class));
		MenuList queue = (MenuList) Host.read(MessageBar.class, "queue");
		assertEquals(0, queue.size());
		MessageBar.show("Found an apple");
		MessageBar.show("Found an egg");
		assertEquals(1, queue.size());
		assertEquals("Found an apple, egg", ((Message) queue.lastElement()).text);
		for (int i = 0; i < 20; ++i) {
			MessageBar.show("m" + i);
		}
		assertEquals(11, queue.size());
		assertEquals("m9", ((Message) queue.firstElement()).text);
	}

	@Test
	public void bannerQueuesInOrderAndMergesTheTail() throws Exception {
		Banner.enqueue("Notice one", 20, Fonts.normal);
		Banner.enqueue("Notice one", 20, Fonts.normal);
		Banner.enqueue("Received gold", 20, Fonts.normal);
		Banner.enqueue("Received wood", 20, Fonts.normal);
		MenuList queue = (MenuList) Host.read(Banner.class, "queue");
		assertEquals(2, queue.size());
		Banner.tick();
		assertEquals("Notice one", shown(Banner.class));
		assertEquals("Received gold, wood", ((Message) queue.firstElement()).text);
	}

	/** Runs a ticker with a text taken, then a second text merged in while it slides in. */
	private static void slideInMergeAndScrollOut(Class<?> type, String state, String x, String start, Runnable first, Runnable second, Runnable tick) throws Exception {
		Field field = type.getDeclaredField(state);
		field.setAccessible(true);
		first.run();
		tick.run();
		second.run();
		Message current = (Message) Host.read(type, "current");
		// The slide goes on to the resting place.
		int rest = (Integer) Host.read(type, start) + 2;
		for (int i = 0; i < 50 && field.getInt(null) != 2; i++) {
			tick.run();
		}
		assertEquals(rest, Host.read(type, x));
		// The scroll-out ends only once the whole merged text has left.
		for (int i = 0; i < 500 && field.getInt(null) != 4; i++) {
			tick.run();
		}
		assertEquals(4, field.getInt(null));
		assertTrue((Integer) Host.read(type, x) + current.font.stringWidth(current.text) < rest - 2);
	}

	@Test
	public void aTextMergedWhileTheShownOneSlidesInLetsItRestThenScrollsOutWhole() throws Exception {
		slideInMergeAndScrollOut(MessageBar.class, "state", "scrollX", "startX", () -> MessageBar.show("You got 5 gold"),
				() -> MessageBar.show("You got 7 gold"), MessageBar::update);
		slideInMergeAndScrollOut(Banner.class, "phase", "offsetX", "baseX", () -> Banner.enqueue("Received gold", 20, Fonts.normal),
				() -> Banner.enqueue("Received wood", 20, Fonts.normal), Banner::tick);
	}
}
