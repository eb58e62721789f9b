/*
 * Checks the two text tickers through their private static fields, each test starting from empty
 * queues via Host.emptyTickers.
 */
package unnamed;

import java.util.Vector;

import static org.junit.Assert.assertEquals;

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

	/**
	 * current holds the text being shown, or null.
	 */
	private static String shown(Class<?> type) throws Exception {
		Message current = (Message) Host.read(type, "current");
		return current == null ? null : current.text;
	}

	@Test
	public void messageBarMergesIntoTheShownTextAndCapsTheQueue() throws Exception {
		MessageBar.show("You got 5 gold");
		MessageBar.update();
		assertEquals("You got 5 gold", shown(MessageBar.class));
		// Both texts begin with the same 8 characters, "You got ", so the rest joins the shown
		// text after a comma and nothing is queued.
		MessageBar.show("You got 7 gold");
		assertEquals("You got 5 gold, 7 gold", shown(MessageBar.class));
		Vector queue = (Vector) Host.read(MessageBar.class, "queue");
		assertEquals(0, queue.size());
		MessageBar.show("Found an apple");
		MessageBar.show("Found an egg");
		assertEquals(1, queue.size());
		assertEquals("Found an apple, egg", ((Message) queue.lastElement()).text);
		// With no shared start each text is queued: 1 + 20 = 21 entries, and the cap keeps the
		// last 11, m9 to m19.
		for (int i = 0; i < 20; ++i) {
			MessageBar.show("m" + i);
		}
		assertEquals(11, queue.size());
		assertEquals("m9", ((Message) queue.firstElement()).text);
	}

	@Test
	public void bannerQueuesInOrderAndMergesTheTail() throws Exception {
		Banner.enqueue("Notice one", 20, Fonts.normal);
		// The repeat adds nothing, and "Received" is 8 shared characters, so four texts leave 2
		// entries.
		Banner.enqueue("Notice one", 20, Fonts.normal);
		Banner.enqueue("Received gold", 20, Fonts.normal);
		Banner.enqueue("Received wood", 20, Fonts.normal);
		Vector queue = (Vector) Host.read(Banner.class, "queue");
		assertEquals(2, queue.size());
		Banner.tick();
		assertEquals("Notice one", shown(Banner.class));
		assertEquals("Received gold, wood", ((Message) queue.firstElement()).text);
	}

	@Test
	public void aBannerTextMergedWhileTheShownOneSlidesInLetsItSlideToRest() throws Exception {
		Banner.enqueue("Received gold", 20, Fonts.normal);
		Banner.tick();
		Banner.enqueue("Received wood", 20, Fonts.normal);
		assertEquals("Received gold, wood", shown(Banner.class));
		// Ticks until phase 2, at most 50 times; the merged text must then rest at baseX + 2.
		for (int i = 0; i < 50 && (Integer) Host.read(Banner.class, "phase") != 2; i++) {
			Banner.tick();
		}
		assertEquals((Integer) Host.read(Banner.class, "baseX") + 2, Host.read(Banner.class, "offsetX"));
	}
}
