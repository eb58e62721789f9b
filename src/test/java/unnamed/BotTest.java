/*
 * Each test enters the world and mostly waits for six monsters and a current skill. It then runs a
 * bot behavior, a loader or a command, and checks the target, the position, monster hp or the bar
 * text. Monster hp only drops through the server's answers, so each hit is checked by polling with
 * SessionTest.await.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The bot against the stand-in: target choice and attack, zone changes, its commands. */
public class BotTest extends StandInTest {
	@Test
	public void combatTickTargetsTheNearestLivingMonsterAndHitsIt() throws Exception {
		SessionTest.enterWorld("lee");
		SessionTest.await("monsters", () -> GameData.monsters.size() == 6 && BaseSprite.getPlayer().currentSkill != null);
		// The nearest one counts as dead here, so the next one is chosen.
		((Monster) GameData.monsters.elementAt(0)).status = 0;
		Monster next = (Monster) GameData.monsters.elementAt(1);
		int hp = next.hp;
		RangedBot bot = new RangedBot();
		bot.resetState();
		// A single step both chooses the target and moves the player onto the target's x.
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
		// These clients are opened before this player enters and closed only at the end, so they
		// stay present during every zone check.
		RawClient[] crowd = new RawClient[20];
		for (int i = 0; i < crowd.length; i++) {
			crowd[i] = new RawClient(server.port(), "p" + i);
		}
		SessionTest.enterWorld("max");
		SessionTest.await("zone", () -> Geometry.currentZone == 1 && GameData.findPlayer(13) != null);
		Host.emptyTickers();
		int[] zones = {0, 7, 2};
		for (int zone : zones) {
			MapZoneLoader loader = new MapZoneLoader(GameData.getInstance(), zone);
			// Before each run, the last load time is set 20 s in the past, so the loads can run
			// back to back.
			MapZoneLoader.lastLoadTime = System.currentTimeMillis() - 20000L;
			loader.run();
			if (zone == 0) {
				assertEquals("Khu 0 đã đầy!", Host.lastBarText());
			} else if (zone == 7) {
				assertEquals("Map này không có khu 7", Host.lastBarText());
			}
		}
		// Zone 2 is checked only by the zone the player ends up in.
		SessionTest.await("zone 2", () -> Geometry.currentZone == 2);
		for (RawClient client : crowd) {
			client.close();
		}
	}

	@Test
	public void stopEndsTheRunningModeOnlyThePathWalkWalksThePathAndUnknownWordsGoToChat() {
		// Commands return true when handled. Unknown words return false, which is the case where
		// WorldScreen sends them as chat.
		assertTrue(CommandHandler.handleCommand("xa"));
		assertTrue(BotConfig.currentBehavior instanceof RangedBot);
		assertTrue(CommandHandler.handleCommand("stop"));
		assertNull(BotConfig.currentBehavior);
		assertTrue(CommandHandler.handleCommand("duong"));
		assertTrue(BotConfig.pathMode);
		CommandHandler.handleCommand("stop");
		// danh after stop leaves path mode off.
		CommandHandler.handleCommand("danh");
		assertFalse(BotConfig.pathMode);
		assertFalse(CommandHandler.handleCommand("xin chao"));
	}

	private static void enter(String name) throws Exception {
		SessionTest.enterWorld(name);
		SessionTest.await("monsters", () -> GameData.monsters.size() == 6 && BaseSprite.getPlayer().currentSkill != null);
	}

	@Test
	public void danhFightsTheTappedMonsterFromWhereThePlayerStands() throws Exception {
		enter("ray");
		BaseSprite me = BaseSprite.getPlayer();
		// The camera is recomputed after the move, so the pointer can be converted back from the
		// monster's world position.
		me.moveTo(200, 230);
		WorldScreen world = WorldScreen.getInstance();
		world.updateAnimation();
		Monster tapped = (Monster) GameData.monsters.elementAt(3);
		int hp = tapped.hp;
		Game.pointerX = tapped.x - GameData.cameraX;
		// Ten pixels above the monster's y is inside the tap box, which runs from 24 above to 4
		// below.
		Game.pointerY = tapped.y - 10 - GameData.cameraY;
		Game.pointerReleased = true;
		world.handleInput();
		assertSame(tapped, me.target);
		assertTrue(CommandHandler.handleCommand("danh"));
		SessionTest.await("hit", () -> tapped.hp < hp);
		// danh fights from the spot where the player stands, so the position stays (200, 230).
		assertEquals(200, me.x);
		assertEquals(230, me.y);
	}

	@Test
	public void sanSaysAnUnknownTypeAndOtherwiseTravelsToTheMapAndZoneAndHunts() throws Exception {
		enter("sam");
		CommandHandler.handleCommand("san 9 2 1");
		assertEquals("Không có quái 9", Host.lastBarText());
		// An unknown monster type starts no behavior.
		assertNull(BotConfig.currentBehavior);
		CommandHandler.handleCommand("san 2 2 1");
		SessionTest.await("there", () -> Geometry.currentMap == 2 && Geometry.currentZone == 1);
		// A monster of map 2 has 200 hp.
		SessionTest.await("hunting", () -> BaseSprite.getPlayer().target != null && BaseSprite.getPlayer().target.hp < 200);
		CommandHandler.handleCommand("stop");
		// With both skills the strong one (phase 1) is hunted too.
		Monster strong = null;
		for (int i = 0; i < GameData.monsters.size(); i++) {
			if (((Monster) GameData.monsters.elementAt(i)).phase == 1) {
				strong = (Monster) GameData.monsters.elementAt(i);
			}
		}
		// Both hunt flags are set before the step, so the phase-1 monster can be chosen.
		BaseSprite.huntPhase1 = BaseSprite.huntPhase2 = true;
		AttackAction hunt = new AttackAction();
		hunt.setup(2, 2, 1);
		hunt.step();
		assertSame(strong, BaseSprite.getPlayer().target);
		Monster target = strong;
		int hp = target.hp;
		SessionTest.await("strong one hit", () -> target.hp < hp);
		// danh fights it too with both skills.
		int left = target.hp;
		CommandHandler.handleCommand("danh");
		SessionTest.await("strong one hit by danh", () -> target.hp < left);
	}

	@Test
	public void duongWalksThePathHereAndTheMenusMap92WalksItInZone1OfMap55() throws Exception {
		// The lists are cleared before entering, so the path comes only from this session.
		CommandHandler.clearLists();
		enter("tom");
		RawClient other = new RawClient(server.port(), "una");
		CommandHandler.handleCommand("duong");
		// The other client's first move packet carries this player's id, then x 355 and y 1368.
		DataInputStream move = other.await(8);
		assertEquals(BaseSprite.getPlayer().id, move.readInt());
		assertEquals(355, move.readShort());
		assertEquals(1368, move.readShort());
		other.close();
		CommandHandler.handleCommand("stop");
		WorldScreen.getInstance().onAction(1, null);
		((MenuItem) Host.items(Game.menu).elementAt(1)).activate();
		((MenuItem) Host.items(Game.menu).elementAt(1)).activate();
		SessionTest.await("path of map 55", () -> Geometry.currentMap == 55 && Geometry.currentZone == 1 && BotConfig.pointIndex >= 0);
		// Once on the path, the player's x equals the point at pointIndex.
		SessionTest.await("on the path", () -> BaseSprite.getPlayer().x == (Integer) BotConfig.pathX.elementAt(BotConfig.pointIndex));
	}

	@Test
	public void xaPicksUpADropAndResumesOnceTheServerRevivesThePlayer() throws Exception {
		enter("uma");
		BaseSprite me = BaseSprite.getPlayer();
		Unit goods = me.units[4];
		// Removing slot 4 drops its goods onto the ground as one drop.
		Network.getInstance().removeItem(4);
		SessionTest.await("dropped", () -> GameData.drops.size() == 1 && me.units[4] == null);
		int dropId = ((DropItem) GameData.drops.firstElement()).dropId;
		CommandHandler.handleCommand("xa");
		SessionTest.await("picked up", () -> me.units[4] != null && me.units[4].template.name.equals(goods.template.name));
		for (int i = 0; i < GameData.drops.size(); i++) {
			assertTrue(((DropItem) GameData.drops.elementAt(i)).dropId != dropId);
		}
		// The server says the player died; the mode asks for the zone again, which has it alive.
		Monster before = (Monster) GameData.monsters.firstElement();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(me.id);
		out.writeInt(0);
		// The death packet (player id, then 0) is sent again on each poll while the old monster
		// list remains. Once the zone is reloaded, the poll waits for hp above 0.
		SessionTest.await("revived", () -> {
			if (GameData.monsters.contains(before)) {
				GameData.getInstance().onPacket(new Packet((byte) 23, bytes.toByteArray()));
				return false;
			}
			return me.hp > 0;
		});
		// Takes a snapshot of the hp values, so any later drop shows that the fight resumed.
		Monster[] alive = new Monster[GameData.monsters.size()];
		GameData.monsters.copyInto(alive);
		int[] hp = new int[alive.length];
		for (int i = 0; i < alive.length; i++) {
			hp[i] = alive[i].hp;
		}
		SessionTest.await("fighting again", () -> {
			for (int i = 0; i < alive.length; i++) {
				if (alive[i].hp < hp[i]) {
					return true;
				}
			}
			return false;
		});
		assertTrue(BotConfig.currentBehavior instanceof RangedBot);
	}
}
