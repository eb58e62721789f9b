package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChannelManagerTest {
	@Test
	public void startsWithFourDefaultEntriesAndWrapsTheSelection() {
		ChannelManager.resetInstance();
		ChannelManager channels = ChannelManager.getInstance();
		assertEquals(4, channels.entries.size());
		int[] kinds = {0, 1, 3, 4};
		for (int i = 0; i < 4; ++i) {
			assertEquals(kinds[i], ((ChannelEntry) channels.entries.elementAt(i)).kind);
		}
		channels.previous();
		assertEquals(3, channels.selectedIndex);
		channels.next();
		assertEquals(0, channels.selectedIndex);
		channels.putEntry("friend", "me", "hi");
		assertEquals(2, channels.findEntry("friend").kind);
		assertEquals(5, channels.entries.size());
	}

	@Test
	public void keepsActiveNamesFreeOfDuplicates() {
		ChannelManager channels = new ChannelManager();
		channels.addName("ann");
		channels.addName("ann");
		assertEquals(1, channels.activeNames.size());
		channels.removeName("ann");
		assertFalse(channels.containsName("ann"));
		channels.addName("bob");
		assertTrue(channels.containsName("bob"));
	}
}
