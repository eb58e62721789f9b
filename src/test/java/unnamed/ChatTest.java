/*
 * Drives the world screen the way a user would: type passes each character through handleKey, then
 * onAction sends or opens items. RawClient packets check what reached the server, and
 * ChannelManager's entries show what each whisper left behind. Several tests walk menus by item
 * position through Host.items, so the order of menu items matters to them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import java.io.DataInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import org.junit.Test;

/** Chat, whispers and their channels, the in-game menu and the chat commands. */
public class ChatTest extends StandInTest {
	/**
	 * Digits go through handleKey as well, which types them into the focused line instead of
	 * walking.
	 */
	private static void type(String text) {
		WorldScreen world = WorldScreen.getInstance();
		for (int i = 0; i < text.length(); i++) {
			world.handleKey(text.charAt(i));
		}
	}

	@Test
	public void chatLineSpeaksIntoABubbleAndWhispersReachTheChannels() throws Exception {
		SessionTest.enterWorld("fay");
		RawClient other = new RawClient(server.port(), "gus");
		WorldScreen world = WorldScreen.getInstance();
		// The first action 2 opens the line, and the second one sends the typed text.
		world.onAction(2, null);
		type("hi all");
		world.onAction(2, null);
		SessionTest.await("bubble", () -> BaseSprite.getPlayer().bubble != null);
		// Packet 22 carries the speaker's id, then the text.
		DataInputStream said = other.await(22);
		assertEquals(BaseSprite.getPlayer().id, said.readInt());
		assertEquals("hi all", said.readUTF());

		// Made here first: the reader thread and this one must share the one instance.
		ChannelManager channels = ChannelManager.getInstance();
		other.send(-22, "fay", "xin chào");
		// The channel gets the line, then blinks.
		SessionTest.await("whisper", () -> channels.containsName("gus"));
		ChannelEntry channel = channels.findEntry("gus");
		assertEquals(2, channel.kind);
		assertTrue(channel.items.contains("gus: xin chào"));
		world.onAction(5, "gus");
		type("chào");
		world.onAction(2, null);
		// Packet -22 carries the sender's name, then the text.
		DataInputStream whisper = other.await(-22);
		assertEquals("fay", whisper.readUTF());
		assertEquals("chào", whisper.readUTF());
		assertTrue(channel.items.contains("fay: chào"));
		other.close();
	}

	@Test
	public void removingAWhisperChannelRebuildsTheListKhacOpensOneByNameAndTuyChonTogglesAnOption() throws Exception {
		// A fresh manager with one added whisper channel.
		ChannelManager.resetInstance();
		ChannelEntry channel = ChannelManager.getInstance().addEntry("hal");
		WorldScreen world = WorldScreen.getInstance();
		// On a 400 px screen the seven buttons overflow, and the six left after the removal fit.
		Game.screenWidth = 400;
		try {
			world.onAction(3, null);
			// The menu lists the channels, then Tùy chọn and Khác: seven items in all here.
			assertEquals(7, Host.items(Game.menu).size());
			// Action 1000 with the entry as payload removes the channel and rebuilds the menu,
			// leaving six items.
			Game.menu.onAction(1000, channel);
			assertFalse(ChannelManager.getInstance().entries.contains(channel));
			assertEquals(6, Host.items(Game.menu).size());
			assertEquals(0, Host.read(CarouselMenu.class, "maxScroll"));
			// A tap right of the last button is outside the strip: it closes the menu.
			Game.pointerX = 380;
			Game.pointerY = Game.screenHeight - 60;
			Game.pointerPressed = true;
			Game.menu.update();
			Game.pointerReleased = true;
			Game.menu.update();
			// Ten ticks give the menu time to close after the tap.
			for (int i = 0; i < 10; i++) {
				Game.menu.tick();
			}
			assertFalse(Game.menu.active);
		} finally {
			// The width is restored even if an assertion fails, so later tests see 240 again.
			Game.screenWidth = 240;
		}
		MenuItem other = (MenuItem) Host.items(Game.menu).lastElement();
		assertEquals(12008, other.action);
		// Khác puts the chat line into name mode; sending "kay" creates a whisper channel and
		// opens a whisper line to it.
		other.activate();
		type("kay");
		world.onAction(2, null);
		assertEquals(2, ChannelManager.getInstance().findEntry("kay").kind);
		assertEquals("→ kay", world.chatLine.label);
		// The empty line closes it again.
		world.onAction(2, null);
		boolean music = ChannelManager.musicEnabled;
		world.onAction(3, null);
		((MenuItem) Host.items(Game.menu).elementAt(Host.items(Game.menu).size() - 2)).activate();
		((MenuItem) Host.items(Game.menu).firstElement()).activate();
		assertEquals(!music, ChannelManager.musicEnabled);
	}

	@Test
	public void chipAndTheMenusAutoVcToggleTheSessionAndTheMenuTogglesTheStoneFilter() throws Exception {
		// chip toggles the session on, then off.
		assertTrue(CommandHandler.handleCommand("chip"));
		assertTrue(CommandHandler.session instanceof AutoPilot);
		assertTrue(CommandHandler.handleCommand("chip"));
		assertNull(CommandHandler.session);
		WorldScreen.getInstance().onAction(1, null);
		MenuItem autoVc = (MenuItem) Host.items(Game.menu).elementAt(1);
		assertEquals("Auto VC", autoVc.label);
		autoVc.activate();
		// The Auto VC submenu has four items: index 2 toggles the stone filter, and the first item
		// starts the session again.
		assertEquals(4, Host.items(Game.menu).size());
		boolean filter = AutoSender.enabled;
		((MenuItem) Host.items(Game.menu).elementAt(2)).activate();
		assertEquals(!filter, AutoSender.enabled);
		((MenuItem) Host.items(Game.menu).firstElement()).activate();
		assertNotNull(CommandHandler.session);
	}

	@Test
	public void thayphanWhispersTheSavedNamesOnlyWhileAutoVcIsOff() throws Exception {
		SessionTest.enterWorld("ida");
		RawClient jay = new RawClient(server.port(), "jay");
		CommandHandler.handleCommand("chip");
		// thayphan is refused while the chip session runs.
		assertFalse(CommandHandler.handleCommand("thayphan"));
		CommandHandler.handleCommand("chip");
		AutoPilot.autoNames.removeAllElements();
		AutoPilot.autoNames.addElement("jay");
		assertTrue(CommandHandler.handleCommand("thayphan"));
		assertTrue(AutoMessageTask.running);
		DataInputStream whisper = jay.await(-22);
		assertEquals("ida", whisper.readUTF());
		// The whisper reads as a time in brackets, a text, then @ and two digits.
		assertTrue(whisper.readUTF().matches("\\[\\d+:\\d+:\\d+\\] .+ @\\d\\d"));
		CommandHandler.handleCommand("thayphan");
		assertFalse(AutoMessageTask.running);
		jay.close();
	}

	@Test
	public void vkSavesTheNamesAndANewStartReadsThem() throws Exception {
		assertTrue(CommandHandler.handleCommand("vk ann bob"));
		// The names are stored joined with ";".
		assertEquals("ann;bob", Storage.load("chipAutovk"));
		// A new start: AutoPilot's class loaded afresh reads the stored names.
		ClassLoader fresh = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, ChatTest.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("unnamed.")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		};
		Vector<?> names = (Vector<?>) fresh.loadClass("unnamed.AutoPilot").getField("autoNames").get(null);
		assertEquals(2, names.size());
		assertEquals("bob", names.elementAt(1));
		// Auto VC's "Cài đặt" shows the names, and its button clears them.
		WorldScreen.getInstance().onAction(1, null);
		((MenuItem) Host.items(Game.menu).elementAt(1)).activate();
		((MenuItem) Host.items(Game.menu).elementAt(3)).activate();
		assertTrue(Host.dialogText().endsWith("ann, bob"));
		Game.currentDialog.secondButton.activate();
		assertEquals(0, AutoPilot.autoNames.size());
		assertEquals("", Storage.load("chipAutovk"));
	}
}
