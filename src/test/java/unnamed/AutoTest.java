/*
 * Each test enters the world with its own player name, waits until the bag has 20 slots, then runs
 * a command or a task. It then polls shared static state through SessionTest.await until the
 * expected outcome appears. Tests that need a second player open a RawClient, send raw packets
 * from it and await the packets it receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Auto VC's trade, the stone filter and the item tasks against the stand-in. */
public class AutoTest extends StandInTest {
	private static void enter(String name) throws Exception {
		SessionTest.enterWorld(name);
		SessionTest.await("bag", () -> BaseSprite.getPlayer().units.length == 20);
	}

	/**
	 * Counts slots, not quantities: each non-null unit whose template code matches adds 1,
	 * whatever its count.
	 */
	private static int goods(int code) {
		int n = 0;
		for (Unit unit : BaseSprite.getPlayer().units) {
			if (unit != null && unit.template.code == code) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void markedWhisperTradesTheCountedGoodsAndStops() throws Exception {
		enter("vic");
		RawClient fox = new RawClient(server.port(), "fox");
		SessionTest.await("fox", () -> CommandHandler.findByName("fox") != null);
		CommandHandler.handleCommand("chip");
		AutoPilot.autoNames.addElement("fox");
		Field marker = AutoPilot.class.getDeclaredField("markerBytes");
		marker.setAccessible(true);
		// The whisper text is the session's marker bytes read as UTF-8, followed by the trade
		// request.
		fox.send(-22, "vic", new String((byte[]) marker.get(CommandHandler.session), "UTF-8") + "$1:0:2");
		// The first packet 36 the other client receives starts with this player's id.
		assertEquals(BaseSprite.getPlayer().id, fox.await(36).readInt());
		Packet accept = new Packet((byte) 37);
		accept.getOutputStream().writeInt(BaseSprite.getPlayer().id);
		fox.send(accept);
		// The other client waits for each reply in turn, so the sequence is only checked in this
		// order.
		fox.await(37);
		fox.send(-22, "vic", "$2");
		fox.await(38);
		fox.await(38);
		fox.await(45);
		fox.send(new Packet((byte) 45));
		fox.await(58);
		SessionTest.await("traded", () -> goods(2) == 1 && GameData.trade == null);
		// Waits up to 200 × 50 ms, which is 10 s, for the pilot to stop on its own.
		for (int i = 0; i < 200 && AutoPilot.running; i++) {
			Thread.sleep(50L);
		}
		assertFalse(AutoPilot.running);
		fox.close();
	}

	@Test
	public void stoneFilterUnlocksLockedStonesAndCountsTheBag() throws Exception {
		enter("ivy");
		AutoSender.enabled = true;
		new AutoSender().run();
		// One stone counts as ready and fourteen as skipped.
		assertEquals(1, AutoSender.readyCount);
		assertEquals(14, AutoSender.skipCount);
		SessionTest.await("unlocked", () -> !BaseSprite.getPlayer().units[3].locked);
	}

	@Test
	public void level5RemoverDropsOnlyUnlockedLevel5Stones() throws Exception {
		enter("jon");
		// Slot 1 holds a locked stone, which the remover must keep.
		Unit kept = BaseSprite.getPlayer().units[1];
		assertTrue(kept.locked);
		new Level5ItemRemover(5).run();
		SessionTest.await("dropped", () -> BaseSprite.getPlayer().units[0] == null && GameData.drops.size() == 1);
		assertEquals(kept.template.name, BaseSprite.getPlayer().units[1].template.name);
		assertEquals(4, BaseSprite.getPlayer().units[2].template.level);
		assertEquals("Đã bỏ 1 viên đá 5 ra đất", Host.lastBarText());
	}

	@Test
	public void dietmaPicksEachRoundsModeFromTheBoardTheServerSent() throws Exception {
		enter("zed");
		GameData world = GameData.getInstance();
		SessionTest.await("board", () -> world.cells != null);
		// The mode is set to 5 first, so the loop below records only the modes that the command
		// chooses.
		GameData.applyMode(world, (byte) 5);
		assertTrue(CommandHandler.handleCommand("dietma"));
		// Rounds 0 and 1 fill more of their column, 2 to 4 tie or fill more of their row, 5 has
		// its marker.
		List<Byte> modes = new ArrayList<Byte>();
		// Each change to a mode other than 5 is recorded once, and repeats are skipped, until
		// three modes are collected or about 10 s pass.
		for (int i = 0; i < 200 && modes.size() < 3; i++) {
			if (GameData.getMode() != 5 && (modes.isEmpty() || modes.get(modes.size() - 1) != GameData.getMode())) {
				modes.add(GameData.getMode());
			}
			Thread.sleep(50L);
		}
		assertEquals("[1, 0, 2]", modes.toString());
	}

	@Test
	public void dungUsesTheSlotsItemAndSaysWhenTheSlotIsEmpty() throws Exception {
		enter("wes");
		assertTrue(CommandHandler.handleCommand("dung 19"));
		assertEquals("Ô 19 trống", Host.lastBarText());
		CommandHandler.handleCommand("dung 4");
		SessionTest.await("used", () -> BaseSprite.getPlayer().units[4] == null);
	}

	@Test
	public void flashAndTheStepCommandsToggleTheirCellsOfTheBoard() throws Exception {
		enter("xan");
		String[] commands = {"flash 1", "flash2 1", "buoc2 1", "buoc3 1", "buoc4 1"};
		// Row 1 column 1, row 1 column 0, then row 0 columns 2, 3 and 0 to 3; a row is 60 cells.
		int[][] toggled = {{61}, {60}, {2}, {3}, {0, 1, 2, 3}};
		SessionTest.await("board", () -> GameData.getInstance().cells != null);
		for (int k = 0; k < commands.length; k++) {
			// The expected board is copied before each command, then bit 24 of each listed cell is
			// flipped in the copy.
			int[] expected = GameData.getInstance().cells.clone();
			for (int cell : toggled[k]) {
				expected[cell] ^= 1 << 24;
			}
			assertTrue(CommandHandler.handleCommand(commands[k]));
			SessionTest.await(commands[k], () -> Arrays.equals(expected, GameData.getInstance().cells));
		}
	}

	@Test
	public void trangLoadsAPageWithinTheCountAndTailaiReloadsOne() throws Exception {
		// The page list is cleared before entering, so the count of 3 comes only from this
		// session.
		Geometry.pages.removeAllElements();
		enter("yul");
		SessionTest.await("page count", () -> Geometry.pages.size() == 3);
		// Page 9 is above the count of 3, so the last page, at index 2, is loaded.
		CommandHandler.handleCommand("trang 9");
		SessionTest.await("last page", () -> Geometry.pages.elementAt(2) != null);
		assertEquals("Trang 3/3: yul cấp 1 HP 100/100", Geometry.pages.elementAt(2));
		CommandHandler.handleCommand("tailai 1");
		SessionTest.await("second page", () -> Geometry.pages.elementAt(1) != null);
		assertTrue(((String) Geometry.pages.elementAt(1)).startsWith("Trang 2/3: "));
	}

	@Test
	public void anInviteAcceptedInItsDialogOpensTheTrade() throws Exception {
		enter("amy");
		RawClient ben = new RawClient(server.port(), "ben");
		SessionTest.await("ben", () -> CommandHandler.findByName("ben") != null);
		Packet invite = new Packet((byte) 37);
		invite.getOutputStream().writeInt(BaseSprite.getPlayer().id);
		ben.send(invite);
		SessionTest.await("invite dialog", () -> Game.currentDialog != null);
		assertEquals("ben mời giao dịch", Host.dialogText());
		// The second button of the invite dialog accepts.
		Game.currentDialog.secondButton.activate();
		assertEquals(BaseSprite.getPlayer().id, ben.await(37).readInt());
		SessionTest.await("trade open", () -> GameData.trade != null);
		assertEquals("Giao dịch với ben", Host.dialogText());
		ben.close();
	}
}
