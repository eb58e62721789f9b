package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import org.junit.Test;

/** The bot against the stand-in: target choice and attack, zone changes, its commands. */
public class BotTest extends StandInTest {
	@Test
	public void combatTickTargetsTheNearestLivingMonsterAndHitsIt() throws Exception {
		SessionTest.enterWorld("lee");
		SessionTest.await("monsters", () -> GameData.monsters.size() == 6 && BaseSprite.getPlayer().skillSet != null);
		// The nearest one counts as dead here, so the next one is chosen.
		((Monster) GameData.monsters.elementAt(0)).status = 0;
		Monster next = (Monster) GameData.monsters.elementAt(1);
		int hp = next.hp;
		RangedBot bot = new RangedBot();
		bot.resetState();
		bot.step();
		assertEquals(next, BaseSprite.getPlayer().target);
		assertEquals(next.x, BaseSprite.getPlayer().x);
		SessionTest.await("hit", () -> next.hp < hp);
		// The server's answer draws the bolt over the three targets of the area skill.
		SessionTest.await("bolt", () -> Entity.entities.size() > 0 && Entity.entities.lastElement() instanceof LightningBolt);
		assertEquals(3, BaseSprite.getPlayer().attackTargets.length);
	}

	@Test
	public void zoneChangeSaysFullOrMissingAndMovesOtherwise() throws Exception {
		RawClient[] crowd = new RawClient[20];
		for (int i = 0; i < crowd.length; i++) {
			crowd[i] = new RawClient(server.port(), "p" + i);
		}
		SessionTest.enterWorld("max");
		SessionTest.await("zone", () -> Geometry.currentZone == 1 && GameData.findPlayer(13) != null);
		new TickerTest().empty();
		int[] zones = {0, 7, 2};
		for (int zone : zones) {
			MapZoneLoader loader = new MapZoneLoader(GameData.getInstance(), zone);
			MapZoneLoader.lastLoadTime = System.currentTimeMillis() - 20000L;
			loader.run();
			if (zone == 0) {
				assertEquals("Khu 0 đã đầy!", Host.lastBarText());
			} else if (zone == 7) {
				assertEquals("Map này không có khu 7", Host.lastBarText());
			}
		}
		SessionTest.await("zone 2", () -> Geometry.currentZone == 2);
		for (RawClient client : crowd) {
			client.close();
		}
	}

	@Test
	public void stopEndsTheRunningModeOnlyThePathWalkWalksThePathAndUnknownWordsGoToChat() {
		assertTrue(CommandHandler.handleCommand("xa"));
		assertTrue(BotConfig.currentBehavior instanceof RangedBot);
		assertTrue(CommandHandler.handleCommand("stop"));
		assertNull(BotConfig.currentBehavior);
		assertTrue(CommandHandler.handleCommand("duong"));
		assertTrue(BotConfig.pathMode);
		CommandHandler.handleCommand("stop");
		CommandHandler.handleCommand("danh");
		assertFalse(BotConfig.pathMode);
		assertFalse(CommandHandler.handleCommand("xin chao"));
	}
}
