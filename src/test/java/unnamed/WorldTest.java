/*
 * Tests the world state on the client: a full map entry from StandInServer, and single packets fed
 * to GameData.onPacket or StreamReader without a server. The last test adds a RawClient as a
 * second player so moves travel both ways through the server. Results are read from static game
 * data and, where private, through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chip.main.Game;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The world: what the stand-in sends on a map entry, weather, another player's moves. */
public class WorldTest extends StandInTest {
	/**
	 * True once any WeatherEffect is among the entities.
	 */
	private static boolean hasWeather() {
		for (int i = 0; i < Entity.entities.size(); i++) {
			if (Entity.entities.elementAt(i) instanceof WeatherEffect) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mapEntryFillsGeometryAndGameData() throws Exception {
		SessionTest.enterWorld("bob");
		// The zone data arrive after the world is entered, so the wait covers monsters, weather,
		// the Monster table and the cells together.
		SessionTest.await("zone", () -> GameData.monsters.size() == 6 && hasWeather() && Monster.monsters.length > 2 && GameData.getInstance().cells != null);
		assertEquals(1, Geometry.currentMap);
		assertEquals(0, Geometry.currentZone);
		assertEquals(3, GameData.getInstance().areaLoads.length);
		assertEquals(1, GameData.getInstance().areaLoads[0]);
		assertNotNull(GameData.findPlayer(13));
		BaseSprite me = BaseSprite.getPlayer();
		assertEquals(20, me.units.length);
		assertEquals(26, me.units[0].template.category);
		assertEquals(3, me.skills.size());
		assertEquals(me.skills.firstElement(), me.currentSkill);
		assertTrue(Geometry.isBlockedMap(7) && Geometry.isSpecialMap(99) && Geometry.isRouteMap(55));
		assertFalse(Geometry.isBlockedMap(1) || Geometry.isSpecialMap(1) || Geometry.isRouteMap(1));
		assertEquals("Nhím", Monster.monsters[2].name);
		assertEquals(4, Geometry.points.size());
		assertEquals(2, GameData.sprites.size());
		assertEquals(360, Geometry.floorY);
		assertEquals(5, Geometry.ground.xs.length);
		assertEquals(1, GameData.records.size());
	}

	@Test
	public void aPacketThatTheStreamEndsInIsNotRead() throws Exception {
		// Player 77 exists so that a complete hp packet would have had a target.
		BaseSprite other = new BaseSprite();
		other.id = 77;
		other.hp = 50;
		GameData.players.addElement(other);
		// An hp packet of 8 bytes whose hp never comes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header claims 8 bytes but only the 4-byte id follows, so the stream ends inside the
		// payload.
		out.writeByte(23);
		out.writeShort(8);
		out.writeInt(77);
		Connection connection = Connection.getInstance();
		connection.input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		connection.handler = GameData.getInstance();
		connection.running = true;
		// Runs on the calling thread until the stream ends; hp must stay 50.
		new StreamReader(connection).run();
		assertEquals(50, other.hp);
	}

	@Test
	public void rainOfAnyCountFallsInTenAnimatedDrops() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A 1 then a count of 30; ten particles result whatever the count.
		out.writeByte(1);
		out.writeShort(30);
		Entity.entities.removeAllElements();
		GameData.getInstance().onPacket(new Packet((byte) 19, bytes.toByteArray()));
		WeatherEffect rain = (WeatherEffect) Entity.entities.firstElement();
		Field field = WeatherEffect.class.getDeclaredField("particles");
		field.setAccessible(true);
		Vector drops = (Vector) field.get(rain);
		assertEquals(10, drops.size());
		int[] frames = new int[10];
		for (int i = 0; i < 10; i++) {
			frames[i] = ((Particle) drops.elementAt(i)).frame;
		}
		rain.update();
		// Each drop's frame moves on by one with wrap, so frame 3 of 4 becomes 0.
		for (int i = 0; i < 10; i++) {
			Particle drop = (Particle) drops.elementAt(i);
			assertEquals((frames[i] + 1) % drop.frameCount, drop.frame);
		}
		// Drawing on a 240 by 320 image must not throw.
		rain.draw(Image.createImage(240, 320).getGraphics());
	}

	@Test
	public void aPlayerWhoLeavesIsOutOfTheNearbyEnemies() throws Exception {
		BaseSprite.setPlayer(new BaseSprite());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(77);
		out.writeUTF("foe");
		out.writeShort(9);
		out.writeInt(100);
		out.writeShort(50);
		out.writeShort(60);
		out.writeByte(0);
		out.writeByte(3);
		out.writeInt(0);
		// Type 10 carries id 77 and the name "foe", which puts the player among BotBehavior's
		// nearby enemies.
		GameData.getInstance().onPacket(new Packet((byte) 10, bytes.toByteArray()));
		Vector enemies = (Vector) Host.read(BotBehavior.class, "nearbyEnemies");
		BaseSprite foe = GameData.findPlayer(77);
		assertTrue(enemies.contains(foe));
		// Reused so the type 11 packet carries only the id.
		bytes.reset();
		out.writeInt(77);
		GameData.getInstance().onPacket(new Packet((byte) 11, bytes.toByteArray()));
		assertFalse(enemies.contains(foe));
	}

	@Test
	public void anotherPlayersMovesAreSeenAndOursByTapAndKeyReachItUntilWeQuit() throws Exception {
		SessionTest.enterWorld("cat");
		RawClient other = new RawClient(server.port(), "dan");
		SessionTest.await("other player", () -> GameData.findPlayer(other.id) != null);
		Packet move = new Packet((byte) 8);
		move.getOutputStream().writeShort(300);
		move.getOutputStream().writeShort(250);
		other.send(move);
		SessionTest.await("move", () -> GameData.findPlayer(other.id).x == 300 && GameData.findPlayer(other.id).y == 250);
		BaseSprite me = BaseSprite.getPlayer();
		WorldScreen world = WorldScreen.getInstance();
		world.updateAnimation();
		// A tap away from the monsters walks to that point of the map.
		Game.pointerX = 30;
		Game.pointerY = 40;
		Game.pointerReleased = true;
		world.handleInput();
		// Map points are screen points plus the camera; the key step ends 24 further right at the
		// same height.
		int[][] seen = {{GameData.cameraX + 30, GameData.cameraY + 40}, {GameData.cameraX + 54, GameData.cameraY + 40}};
		// Then key 6 steps right.
		Game.keyPressed[6] = true;
		world.handleInput();
		Game.keyPressed[6] = false;
		// The other client gets our moves as type 8 in this order, each with our id, x and y.
		for (int[] at : seen) {
			DataInputStream moved = other.await(8);
			assertEquals(me.id, moved.readInt());
			assertEquals(at[0], moved.readShort());
			assertEquals(at[1], moved.readShort());
		}
		// The menu's last entry, "Thoát", leaves the world.
		world.onAction(1, null);
		((MenuItem) Host.items(Game.menu).lastElement()).activate();
		assertSame(Game.loginScreen, Game.currentScreen);
		// Leaving sends the other client a type 11 with our id.
		assertEquals(me.id, other.await(11).readInt());
		other.close();
	}
}
