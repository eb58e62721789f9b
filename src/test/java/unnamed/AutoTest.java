package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Auto VC's trade, the stone filter and the item tasks against the stand-in. */
public class AutoTest extends StandInTest {
	private static void enter(String name) throws Exception {
		SessionTest.enterWorld(name);
		SessionTest.await("bag", () -> BaseSprite.getPlayer().units.length == 20);
	}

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
		fox.send(-22, "vic", new String((byte[]) marker.get(CommandHandler.session), "UTF-8") + "$1:0:2");
		assertEquals(BaseSprite.getPlayer().id, fox.await(36).readInt());
		Packet accept = new Packet((byte) 37);
		accept.getOutputStream().writeInt(BaseSprite.getPlayer().id);
		fox.send(accept);
		fox.await(37);
		fox.send(-22, "vic", "$2");
		fox.await(38);
		fox.await(38);
		fox.await(45);
		fox.send(new Packet((byte) 45));
		fox.await(58);
		SessionTest.await("traded", () -> goods(2) == 1 && GameData.battle == null);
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
		assertEquals(1, AutoSender.readyCount);
		assertEquals(14, AutoSender.skipCount);
		SessionTest.await("unlocked", () -> !BaseSprite.getPlayer().units[3].locked);
	}

	@Test
	public void level5RemoverDropsOnlyUnlockedLevel5Stones() throws Exception {
		enter("jon");
		Unit kept = BaseSprite.getPlayer().units[1];
		assertTrue(kept.locked);
		new Level5ItemRemover(5).run();
		SessionTest.await("dropped", () -> BaseSprite.getPlayer().units[0] == null && GameData.drops.size() == 1);
		assertEquals(kept.template.name, BaseSprite.getPlayer().units[1].template.name);
		assertEquals(4, BaseSprite.getPlayer().units[2].template.level);
		assertEquals("Đã bỏ 1 viên đá 5 ra đất", Host.lastBarText());
	}

	@Test
	public void demonCountdownPicksEachRoundsModeFromTheBoard() throws Exception {
		GameData world = GameData.getInstance();
		world.modeNames = new String[] {"a", "b", "c"};
		world.cells = new int[600];
		world.cells[120] = 1 << 24;
		// Round 0 has its marker; round 1 fills more of its row, round 2 more of its column
		// (whose cell 2 is round 2's marker, left empty).
		for (int j = 0; j < 5; j++) {
			world.cells[10 + j] = 1 << 24;
			world.cells[20 + (j < 2 ? j : j + 1) * 60] = 1 << 24;
		}
		GameData.applyMode(world, (byte) 5);
		Thread task = new Thread(new DemonCountdownTask(world));
		task.start();
		List<Byte> modes = new ArrayList<Byte>();
		for (int i = 0; i < 70 && modes.size() < 3; i++) {
			if (GameData.getMode() != 5 && (modes.isEmpty() || modes.get(modes.size() - 1) != GameData.getMode())) {
				modes.add(GameData.getMode());
			}
			Thread.sleep(50L);
		}
		assertEquals("[2, 0, 1]", modes.toString());
		task.join();
	}
}
