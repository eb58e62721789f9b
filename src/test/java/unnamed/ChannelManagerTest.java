/*
 * Checks, on fresh managers, that the selection wraps at both ends of the channel list, and that
 * activeNames holds each name at most once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChannelManagerTest {
	@Test
	public void selectionWrapsAtBothEnds() {
		ChannelManager channels = new ChannelManager();
		// previous on a fresh manager lands on the last entry, and next from there wraps to 0.
		channels.previous();
		assertEquals(channels.entries.size() - 1, channels.selectedIndex);
		channels.next();
		assertEquals(0, channels.selectedIndex);
	}

	@Test
	public void keepsActiveNamesFreeOfDuplicates() {
		ChannelManager channels = new ChannelManager();
		channels.addName("ann");
		// The second add of the same name leaves the size at 1.
		channels.addName("ann");
		assertEquals(1, channels.activeNames.size());
		channels.removeName("ann");
		assertFalse(channels.containsName("ann"));
		channels.addName("bob");
		assertTrue(channels.containsName("bob"));
	}
}
