package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's world (a stand-in for the game's server, which cannot be had): maps with
 * zones and their player counts, the zone's NPC 13, monsters that take damage, hit back, die,
 * drop items and come back, drops that go into the inventory, players that die and come back,
 * weather, notices, moves, chat and whispers, trades between two players, the stone filter, item
 * use and drop, the action board with its demon modes, and pages. StandInServer hands it every
 * request of a player in the world. All state is guarded by this object's lock; inventories and
 * boards live in memory only.
 */
final class World
{
    // Answers, server -> client (GameData.onPacket).
    static final byte ZONES = 6;
    static final byte MAP = 7;
    static final byte MOVED = 8;
    static final byte PLAYER = 10;
    static final byte LEFT = 11;
    static final byte MONSTER = 12;
    static final byte MONSTER_HP = 13;
    static final byte DROP = 15;
    static final byte DROP_GONE = 16;
    static final byte INVENTORY = 17;
    static final byte SKILLS = 18;
    static final byte WEATHER = 19;
    static final byte HEART = 20;
    static final byte NOTICE = 21;
    static final byte CHAT = 22;
    static final byte HP = 23;
    static final byte UNITS = 24;
    static final byte PARTY = 25;
    static final byte ITEM_TEXT = 27;
    static final byte RECORD = 28;
    static final byte WEAPON = 29;
    static final byte MONSTER_TYPES = 30;
    static final byte BOARD = 31;
    static final byte SKILL_HIT = 32;
    static final byte PAGE = 26;
    static final byte TRADE_INVITED = 36;
    static final byte TRADE_OPEN = 37;
    static final byte TRADE_ITEM = 38;
    static final byte TRADE_LOCKED = 45;
    static final byte TRADE_CANCELLED = 57;
    static final byte TRADE_DONE = 58;
    static final byte WHISPER = -22;

    // Requests, client -> server (unnamed.Network).
    static final byte SAY = 5;
    static final byte ZONE_LIST = 6;
    static final byte CHANGE_ZONE = 7;
    static final byte MOVE = 8;
    static final byte CHANGE_MAP = 9;
    static final byte CANCEL_MOVE = 10;
    static final byte SYNC = 11;
    static final byte POLL = 12;
    static final byte RESPAWN = 13;
    static final byte SELECT_TARGET = 15;
    static final byte CAST_SKILL = 16;
    static final byte CANCEL_SKILL = 17;
    static final byte AREA_SKILL = 18;
    static final byte PICK_UP = 19;
    static final byte INTERACT = 20;
    static final byte COLLECT = 14;
    static final byte USE_ITEM = 21;
    static final byte DROP_ITEM = 22;
    static final byte SELECT_ACTION = 23;
    static final byte ACTION_STEP = 24;
    static final byte TRADE_ADD = 25;
    static final byte TRADE_INVITE = 37;
    static final byte TRADE_LOCK = 45;
    static final byte TRADE_CANCEL = 57;

    static final int ZONE_FULL = 20;
    static final int NPC_ID = 13;
    static final int NPC_X = 60;
    static final int NPC_Y = 200;
    static final int SPAWN_X = 100;
    static final int SPAWN_Y = 200;
    static final int BAG_SLOTS = 20;
    static final int MONSTERS_PER_ZONE = 6;
    static final long MONSTER_RESPAWN_MS = 5000;
    static final long PLAYER_REVIVE_MS = 5000;
    static final long DROP_MS = 60000;
    /** Map flags, as Geometry reads them. */
    static final int BLOCKED = 1, SPECIAL = 2, ROUTE = 4;
    /** Stones: item category 26, as AutoSender and Level5ItemRemover read it. */
    static final int STONE = 26;
    /** The board of action 33 and the demon modes: 10 rows of 60 cells; a set top byte fills one. */
    static final int BOARD_ROWS = 10, BOARD_COLUMNS = 60, BOARD_ACTION = 33, FILLED = 0x01000000;
    static final String[] DEMON_MODES = {"Ma trâu", "Ma rừng", "Ma vương"};
    static final int PAGES = 3;

    /** A trade between two players: what each put in and whether each locked. */
    static final class Trade
    {
        final Session[] sides;
        final List<List<Integer>> offers = new ArrayList<List<Integer>>();
        final boolean[] locked = new boolean[2];

        Trade(Session a, Session b)
        {
            sides = new Session[] {a, b};
            offers.add(new ArrayList<Integer>());
            offers.add(new ArrayList<Integer>());
        }

        int side(Session s)
        {
            return sides[0] == s ? 0 : 1;
        }
    }

    /** A map: its zones, level, weather (1 rain, 3 snow), flags and the monster that lives there. */
    static final class MapDef
    {
        final short id;
        final String name;
        final int zones;
        final int baseLevel;
        final int weather;
        final int flags;
        final String monster;
        final int height;

        MapDef(int id, String name, int zones, int baseLevel, int weather, int flags, String monster, int height)
        {
            this.id = (short) id;
            this.name = name;
            this.zones = zones;
            this.baseLevel = baseLevel;
            this.weather = weather;
            this.flags = flags;
            this.monster = monster;
            this.height = height;
        }
    }

    static final MapDef[] MAPS = {
        new MapDef(1, "Làng", 3, 1, 3, 0, "Sên", 400),
        new MapDef(2, "Rừng Trúc", 10, 2, 1, 0, "Nhím", 400),
        new MapDef(7, "Thành Cổ", 2, 5, 0, BLOCKED, "Lính gác", 400),
        new MapDef(55, "Map 92", 10, 5, 0, ROUTE, "Dơi", 1400),
        new MapDef(99, "Đảo Cấm", 5, 10, 0, SPECIAL, "Rồng đất", 400),
    };
    static final int MAP_WIDTH = 480;

    /** An item template. */
    static final class Item
    {
        final short id;
        final short code;
        final byte category;
        final byte level;
        final String name;
        final boolean stackable;

        Item(int id, int code, int category, int level, String name, boolean stackable)
        {
            this.id = (short) id;
            this.code = (short) code;
            this.category = (byte) category;
            this.level = (byte) level;
            this.name = name;
            this.stackable = stackable;
        }

        static Item stone(int level)
        {
            return new Item(260 + level, STONE, STONE, level, "Đá cấp " + level, false);
        }

        /** The goods a monster of the map drops; its code is the map's monster type (its id). */
        static Item goods(MapDef map)
        {
            return new Item(500 + map.id, map.id, 1, 1, "Da " + map.monster, false);
        }
    }

    /** One inventory slot's item; its id is the slot's index. */
    static final class Slot
    {
        final Item item;
        int count = 1;
        boolean locked;

        Slot(Item item, boolean locked)
        {
            this.item = item;
            this.locked = locked;
        }
    }

    static final class Monster
    {
        final int uid;
        final MapDef map;
        final int homeX;
        final int homeY;
        final int maxHp;
        final int tier;
        int hp;
        /** 2 alive, 0 dead. */
        int status = 2;
        long respawnAt;

        Monster(int uid, MapDef map, int x, int y, int tier)
        {
            this.uid = uid;
            this.map = map;
            this.homeX = x;
            this.homeY = y;
            this.tier = tier;
            this.maxHp = 100 + 50 * map.baseLevel;
            this.hp = maxHp;
        }
    }

    static final class Drop
    {
        final int id;
        final Item item;
        final int x;
        final int y;
        final long gone = System.currentTimeMillis() + DROP_MS;

        Drop(int id, Item item, int x, int y)
        {
            this.id = id;
            this.item = item;
            this.x = x;
            this.y = y;
        }
    }

    static final class Zone
    {
        final MapDef map;
        final int index;
        final List<Session> players = new ArrayList<Session>();
        final List<Monster> monsters = new ArrayList<Monster>();
        final Map<Integer, Drop> drops = new LinkedHashMap<Integer, Drop>();

        Zone(MapDef map, int index)
        {
            this.map = map;
            this.index = index;
        }
    }

    private final Random random = new Random();
    private final Map<String, Zone> zones = new HashMap<String, Zone>();
    private final Map<Session, Zone> where = new HashMap<Session, Zone>();
    /** Who invited whom to a trade, and the open trades by player. */
    private final Map<Session, Session> invites = new HashMap<Session, Session>();
    private final Map<Session, Trade> trades = new HashMap<Session, Trade>();
    private int nextMonster = 1000;
    private int nextDrop = 1;

    World()
    {
        Thread ticker = new Thread(new Runnable()
        {
            public void run()
            {
                while (true)
                {
                    tick();
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        }, "stand-in world");
        ticker.setDaemon(true);
        ticker.start();
    }

    static MapDef mapDef(int id)
    {
        for (MapDef map : MAPS)
        {
            if (map.id == id)
            {
                return map;
            }
        }
        return null;
    }

    private Zone zone(MapDef map, int index)
    {
        String key = map.id + ":" + index;
        Zone zone = zones.get(key);
        if (zone == null)
        {
            zone = new Zone(map, index);
            for (int i = 0; i < MONSTERS_PER_ZONE; i++)
            {
                // "Map 92" (id 55) puts its monsters on the path the bot walks there; elsewhere in a row.
                int x = map.id == 55 ? (i % 2 == 0 ? 240 : 355) : 160 + 50 * i;
                int y = map.id == 55 ? 288 + 240 * (i / 2) : 260;
                zone.monsters.add(new Monster(nextMonster++, map, x, y, map.baseLevel));
            }
            // Zone 1 of every map with more than two zones holds a strong one (tier 10x) far right.
            if (index == 1 && map.zones > 2)
            {
                zone.monsters.add(new Monster(nextMonster++, map, 440, 120, 10 * map.baseLevel));
            }
            zones.put(key, zone);
        }
        return zone;
    }

    /** The players in each zone of the map. */
    private int[] loads(MapDef map)
    {
        int[] loads = new int[map.zones];
        for (Zone zone : where.values())
        {
            if (zone.map == map)
            {
                loads[zone.index]++;
            }
        }
        return loads;
    }

    /** The character enters the world where it was, or in the least full zone of its map. */
    synchronized void enter(Session s) throws IOException
    {
        GameCharacter c = s.character;
        MapDef map = mapDef(c.mapId);
        if (map == null)
        {
            map = MAPS[0];
        }
        if (c.bag == null)
        {
            c.bag = startingBag();
        }
        int zone = c.zone >= 0 && c.zone < map.zones && loads(map)[c.zone] < ZONE_FULL ? c.zone : leastFull(map);
        if (c.board == null)
        {
            c.board = startingBoard();
        }
        place(s, zone(map, zone), c.x, c.y);
        sendTypes(s);
        sendBoard(s);
        sendPage(s, 0);
        s.send(NOTICE, notice(0, "", "Chào mừng " + c.name + " đến máy chủ thử"));
    }

    /** Two level-5 stones (one locked), a level-4 one, a locked level-3 one and three goods of map 2. */
    private static Slot[] startingBag()
    {
        Slot[] bag = new Slot[BAG_SLOTS];
        bag[0] = new Slot(Item.stone(5), false);
        bag[1] = new Slot(Item.stone(5), true);
        bag[2] = new Slot(Item.stone(4), false);
        bag[3] = new Slot(Item.stone(3), true);
        for (int i = 4; i < 7; i++)
        {
            bag[i] = new Slot(Item.goods(mapDef(2)), false);
        }
        return bag;
    }

    private int leastFull(MapDef map)
    {
        int[] loads = loads(map);
        int best = 0;
        for (int i = 1; i < loads.length; i++)
        {
            if (loads[i] < loads[best])
            {
                best = i;
            }
        }
        return best;
    }

    synchronized void leave(Session s)
    {
        Zone zone = where.remove(s);
        invites.remove(s);
        if (trades.containsKey(s))
        {
            endTrade(trades.get(s), TRADE_CANCELLED);
        }
        if (zone != null)
        {
            zone.players.remove(s);
            try
            {
                broadcast(zone, LEFT, ints(s.character.id), null);
                sendLoads(zone.map);
            }
            catch (IOException e)
            {
            }
        }
    }

    /** Puts the session's character in the zone at (x, y) and sends it everything there. */
    private void place(Session s, Zone zone, int x, int y) throws IOException
    {
        leave(s);
        GameCharacter c = s.character;
        c.mapId = zone.map.id;
        c.zone = zone.index;
        c.x = x;
        c.y = y;
        where.put(s, zone);
        zone.players.add(s);
        sendZone(s, zone);
        sendLoads(zone.map);
        broadcast(zone, PLAYER, player(c), s);
        broadcast(zone, NOTICE, notice(1, "", c.name + " vào khu " + zone.index), s);
    }

    /** Everything the client keeps about the zone, from the map packet on. */
    private void sendZone(Session s, Zone zone) throws IOException
    {
        GameCharacter c = s.character;
        MapDef map = zone.map;
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeShort(map.id);
        p.writeByte(zone.index);
        p.writeShort(c.x);
        p.writeShort(c.y);
        p.writeShort(map.baseLevel);
        p.writeByte(indexOf(map));
        p.writeShort(map.height - 40);
        p.writeByte(MAPS.length);
        for (MapDef m : MAPS)
        {
            p.writeShort(m.id);
            p.writeByte(m.flags);
        }
        // A gate to each other map, along the top.
        p.writeByte(MAPS.length - 1);
        int gateX = 40;
        for (MapDef m : MAPS)
        {
            if (m != map)
            {
                p.writeUTF(m.name);
                p.writeShort(gateX);
                p.writeShort(60);
                gateX += 110;
            }
        }
        // The ground outline: the map's edges.
        int[][] outline = {{0, 0}, {MAP_WIDTH, 0}, {MAP_WIDTH, map.height}, {0, map.height}, {0, 0}};
        p.writeByte(outline.length);
        for (int[] v : outline)
        {
            p.writeShort(v[0]);
            p.writeShort(v[1]);
            p.writeByte(0);
        }
        s.send(MAP, p.bytes());

        p = new StandInServer.Payload();
        p.writeByte(2);
        unit(p, 13, "Khu", NPC_X + 30, NPC_Y);
        unit(p, 0, "Dân làng", 300, 150);
        s.send(UNITS, p.bytes());

        s.send(PLAYER, npc(zone));
        for (Session other : zone.players)
        {
            s.send(PLAYER, player(other.character));
        }
        for (Monster m : zone.monsters)
        {
            if (m.status != 0)
            {
                s.send(MONSTER, monster(m));
            }
        }
        for (Drop d : zone.drops.values())
        {
            s.send(DROP, drop(d));
        }
        sendBag(s);
        p = new StandInServer.Payload();
        p.writeByte(3);
        skill(p, 1, 1, 0, 800, 40, 30, 3, 1);
        skill(p, 2, 3, 0, 3000, 150, 80, 5, 2);
        skill(p, 3, 2, 1, 15000, 0, 0, 0, 3);
        s.send(SKILLS, p.bytes());
        p = new StandInServer.Payload();
        p.writeByte(0);
        p.writeUTF("Tay không");
        s.send(WEAPON, p.bytes());
        p = new StandInServer.Payload();
        p.writeByte(1);
        p.writeInt(c.id);
        p.writeByte(0);
        p.writeUTF(c.name);
        p.writeBoolean(false);
        s.send(PARTY, p.bytes());
        if (map.weather != 0)
        {
            p = new StandInServer.Payload();
            p.writeByte(map.weather);
            p.writeShort(map.weather == 1 ? 10 : 40);
            s.send(WEATHER, p.bytes());
        }
        if (map == MAPS[0])
        {
            p = new StandInServer.Payload();
            p.writeUTF("Bảng tin");
            p.writeByte(0);
            p.writeShort(200);
            p.writeShort(120);
            p.writeInt(-1);
            p.writeUTF("máy chủ thử");
            p.writeInt(-1);
            p.writeShort(1);
            s.send(RECORD, p.bytes());
        }
    }

    private void sendTypes(Session s) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeShort(MAPS.length);
        for (MapDef m : MAPS)
        {
            p.writeShort(m.id);
            p.writeUTF(m.monster);
        }
        s.send(MONSTER_TYPES, p.bytes());
    }

    private static int indexOf(MapDef map)
    {
        for (int i = 0; i < MAPS.length; i++)
        {
            if (MAPS[i] == map)
            {
                return i;
            }
        }
        return 0;
    }

    private static void unit(StandInServer.Payload p, int kind, String label, int x, int y) throws IOException
    {
        p.writeByte(kind);
        p.writeByte(1);
        p.writeByte(2);
        p.writeByte(3);
        p.writeUTF(label);
        p.writeByte(0);
        p.writeShort(x);
        p.writeShort(y);
    }

    private static void skill(StandInServer.Payload p, int id, int type, int refKind, int cooldown, int rangeX, int rangeY, int targets, int key) throws IOException
    {
        p.writeByte(id);
        p.writeByte(type);
        p.writeShort(100 + id);
        p.writeShort(refKind);
        p.writeInt(cooldown);
        p.writeShort(rangeX);
        p.writeShort(rangeY);
        p.writeByte(targets);
        p.writeByte(key);
    }

    private byte[] zoneList(MapDef map) throws IOException
    {
        int[] loads = loads(map);
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeByte(loads.length);
        for (int load : loads)
        {
            p.writeByte(load);
        }
        return p.bytes();
    }

    /** Every player on the map gets the zones' new counts. */
    private void sendLoads(MapDef map) throws IOException
    {
        byte[] list = zoneList(map);
        for (Map.Entry<Session, Zone> e : where.entrySet())
        {
            if (e.getValue().map == map)
            {
                e.getKey().send(ZONES, list);
            }
        }
    }

    private static byte[] player(GameCharacter c) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(c.id);
        p.writeUTF(c.name);
        p.writeShort(c.level);
        p.writeInt(c.hp);
        p.writeShort(c.x);
        p.writeShort(c.y);
        p.writeByte(c.classIndex);
        p.writeByte(0);
        p.writeInt(-1);
        return p.bytes();
    }

    /** The zone's NPC 13, who moves players between zones; kind 13. */
    private static byte[] npc(Zone zone) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(NPC_ID);
        p.writeUTF("Quản khu");
        p.writeShort(99);
        p.writeInt(1);
        p.writeShort(NPC_X);
        p.writeShort(NPC_Y);
        p.writeByte(0);
        p.writeByte(13);
        p.writeInt(-1);
        return p.bytes();
    }

    private static byte[] monster(Monster m) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(m.uid);
        p.writeShort(m.map.id);
        p.writeUTF(m.map.monster);
        p.writeShort(m.homeX);
        p.writeShort(m.homeY);
        p.writeInt(m.hp);
        p.writeByte(m.status);
        p.writeShort(m.tier);
        return p.bytes();
    }

    private static byte[] drop(Drop d) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(d.id);
        item(p, d.item);
        p.writeShort(d.x);
        p.writeShort(d.y);
        return p.bytes();
    }

    private static void item(StandInServer.Payload p, Item item) throws IOException
    {
        p.writeShort(item.id);
        p.writeShort(item.code);
        p.writeByte(item.category);
        p.writeByte(item.level);
        p.writeUTF(item.name);
        p.writeBoolean(item.stackable);
    }

    void sendBag(Session s) throws IOException
    {
        Slot[] bag = s.character.bag;
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeByte(bag.length);
        for (int i = 0; i < bag.length; i++)
        {
            p.writeBoolean(bag[i] != null);
            if (bag[i] != null)
            {
                p.writeInt(i);
                item(p, bag[i].item);
                p.writeShort(bag[i].count);
                p.writeBoolean(bag[i].locked);
            }
        }
        s.send(INVENTORY, p.bytes());
    }

    static byte[] notice(int code, String title, String body) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeByte(code);
        p.writeUTF(title);
        p.writeUTF(body);
        return p.bytes();
    }

    private static byte[] ints(int... values) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        for (int v : values)
        {
            p.writeInt(v);
        }
        return p.bytes();
    }

    private static byte[] position(int id, int x, int y) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(id);
        p.writeShort(x);
        p.writeShort(y);
        return p.bytes();
    }

    /** Sends to every player in the zone but `except`. */
    private static void broadcast(Zone zone, byte type, byte[] payload, Session except)
    {
        for (Session other : zone.players)
        {
            if (other != except)
            {
                other.send(type, payload);
            }
        }
    }

    Session findOnline(String name)
    {
        for (Session s : where.keySet())
        {
            if (s.character.name.equals(name))
            {
                return s;
            }
        }
        return null;
    }

    private static Session inZone(Zone zone, int id)
    {
        for (Session candidate : zone.players)
        {
            if (candidate.character.id == id)
            {
                return candidate;
            }
        }
        return null;
    }

    /** A request of a player in the world; false when the type is not the world's. */
    synchronized boolean handle(Session s, byte type, DataInputStream in) throws IOException
    {
        Zone zone = where.get(s);
        if (zone == null)
        {
            return false;
        }
        GameCharacter c = s.character;
        switch (type)
        {
            case SAY:
                String text = in.readUTF();
                s.log("SAY");
                StandInServer.Payload said = new StandInServer.Payload();
                said.writeInt(c.id);
                said.writeUTF(text);
                broadcast(zone, CHAT, said.bytes(), null);
                return true;
            case WHISPER:
                String to = in.readUTF();
                String message = in.readUTF();
                Session target = findOnline(to);
                s.log("WHISPER " + to);
                if (target == null)
                {
                    s.send(WHISPER, StandInServer.utf(to, "Hiện tại không online."));
                }
                else
                {
                    target.send(WHISPER, StandInServer.utf(c.name, message));
                }
                return true;
            case ZONE_LIST:
                s.send(ZONES, zoneList(zone.map));
                return true;
            case CHANGE_ZONE:
                int index = in.readByte();
                if (index < 0 || index >= zone.map.zones)
                {
                    s.send(NOTICE, notice(0, "", "Map này không có khu " + index));
                }
                else if (index != zone.index && loads(zone.map)[index] >= ZONE_FULL)
                {
                    s.send(NOTICE, notice(0, "", "Khu " + index + " đã đầy!"));
                }
                else if (index != zone.index)
                {
                    s.log("CHANGE_ZONE " + index);
                    place(s, zone(zone.map, index), c.x, c.y);
                }
                return true;
            case MOVE:
                c.x = in.readShort();
                c.y = in.readShort();
                broadcast(zone, MOVED, position(c.id, c.x, c.y), s);
                return true;
            case CHANGE_MAP:
                MapDef map = mapDef(in.readShort());
                if (map == null)
                {
                    s.send(NOTICE, notice(0, "", "Không có map này"));
                }
                else if (map != zone.map)
                {
                    s.log("CHANGE_MAP " + map.id);
                    place(s, zone(map, leastFull(map)), SPAWN_X, SPAWN_Y);
                }
                return true;
            case CAST_SKILL:
                c.skill = in.readByte();
                return true;
            case CANCEL_MOVE:
            case SELECT_TARGET:
            case CANCEL_SKILL:
                // The stand-in keeps no walk in progress, and the damage comes with AREA_SKILL.
                return true;
            case SYNC:
                sendZone(s, zone);
                s.send(ZONES, zoneList(zone.map));
                return true;
            case POLL:
            case RESPAWN:
                if (c.hp <= 0)
                {
                    revive(zone, c, c.maxHp);
                }
                return true;
            case AREA_SKILL:
                attack(s, zone, in);
                return true;
            case PICK_UP:
                pickUp(s, zone, in.readInt());
                return true;
            case INTERACT:
                // Reviving a dead player of the zone.
                Session other = inZone(zone, in.readInt());
                if (other != null && other.character.hp <= 0 && c.hp > 0)
                {
                    revive(zone, other.character, other.character.maxHp / 2);
                }
                return true;
            case COLLECT:
                // The stone filter: a locked stone is unlocked.
                Slot stone = slot(c, in.readByte());
                if (stone != null && stone.locked && stone.item.category == STONE)
                {
                    stone.locked = false;
                    s.log("COLLECT unlocked " + stone.item.name);
                    sendBag(s);
                }
                return true;
            case USE_ITEM:
                int used = in.readByte();
                Slot item = slot(c, used);
                if (item != null && c.hp > 0)
                {
                    if (--item.count <= 0)
                    {
                        c.bag[used] = null;
                    }
                    c.hp = Math.min(c.maxHp, c.hp + 10);
                    s.log("USE_ITEM " + item.item.name);
                    sendBag(s);
                    broadcast(zone, HP, ints(c.id, c.hp), null);
                }
                return true;
            case DROP_ITEM:
                int dropped = in.readByte();
                Slot thrown = slot(c, dropped);
                if (thrown != null)
                {
                    c.bag[dropped] = null;
                    Drop d = new Drop(nextDrop++, thrown.item, c.x, c.y);
                    zone.drops.put(d.id, d);
                    s.log("DROP_ITEM " + thrown.item.name);
                    broadcast(zone, DROP, drop(d), null);
                    sendBag(s);
                }
                return true;
            case SELECT_ACTION:
                int action = in.readByte();
                if (action >= 0 && action < DEMON_MODES.length)
                {
                    s.log("demon mode " + DEMON_MODES[action]);
                    s.send(NOTICE, notice(0, "", "Diệt ma: " + DEMON_MODES[action]));
                }
                c.action = action;
                return true;
            case ACTION_STEP:
                int stepAction = in.readByte();
                int row = in.readByte();
                int column = in.readByte();
                if (stepAction == BOARD_ACTION && c.action == BOARD_ACTION && row >= 0 && row < BOARD_ROWS && column >= 0 && column < BOARD_COLUMNS)
                {
                    c.board[row * BOARD_COLUMNS + column] ^= FILLED;
                    sendBoard(s);
                }
                return true;
            case PAGE:
                int page = in.readShort();
                if (page >= 0 && page < PAGES)
                {
                    sendPage(s, page);
                }
                return true;
            case TRADE_INVITE:
                invite(s, zone, in.readInt());
                return true;
            case TRADE_ADD:
                Trade trade = trades.get(s);
                int offered = in.readByte();
                Slot goods = slot(c, offered);
                if (trade != null && goods != null && !goods.locked && !trade.locked[trade.side(s)] && !trade.offers.get(trade.side(s)).contains(offered))
                {
                    trade.offers.get(trade.side(s)).add(offered);
                    StandInServer.Payload p = new StandInServer.Payload();
                    p.writeInt(c.id);
                    p.writeByte(offered);
                    item(p, goods.item);
                    for (Session side : trade.sides)
                    {
                        side.send(TRADE_ITEM, p.bytes());
                    }
                }
                return true;
            case TRADE_LOCK:
                Trade locking = trades.get(s);
                if (locking != null)
                {
                    locking.locked[locking.side(s)] = true;
                    for (Session side : locking.sides)
                    {
                        side.send(TRADE_LOCKED, ints(c.id));
                    }
                    if (locking.locked[0] && locking.locked[1])
                    {
                        complete(locking);
                    }
                }
                return true;
            case TRADE_CANCEL:
                if (trades.containsKey(s))
                {
                    endTrade(trades.get(s), TRADE_CANCELLED);
                }
                else
                {
                    s.send(TRADE_CANCELLED, new byte[0]);
                }
                return true;
            default:
                return false;
        }
    }

    private static Slot slot(GameCharacter c, int index)
    {
        return index >= 0 && index < c.bag.length ? c.bag[index] : null;
    }

    /** An invite; the other's invite back accepts it, and the trade opens on both sides. */
    private void invite(Session s, Zone zone, int otherId) throws IOException
    {
        Session other = inZone(zone, otherId);
        if (other == null || other == s || trades.containsKey(s) || trades.containsKey(other))
        {
            s.send(NOTICE, notice(0, "", "Không thể giao dịch"));
            return;
        }
        if (invites.get(other) == s)
        {
            invites.remove(other);
            Trade trade = new Trade(other, s);
            trades.put(s, trade);
            trades.put(other, trade);
            s.log("TRADE with " + other.character.name);
            s.send(TRADE_OPEN, idAndName(other.character));
            other.send(TRADE_OPEN, idAndName(s.character));
            return;
        }
        invites.put(s, other);
        other.send(TRADE_INVITED, idAndName(s.character));
    }

    private static byte[] idAndName(GameCharacter c) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(c.id);
        p.writeUTF(c.name);
        return p.bytes();
    }

    /** Both locked: each side's offer moves to the other's bag, when both have the room. */
    private void complete(Trade trade) throws IOException
    {
        GameCharacter[] c = {trade.sides[0].character, trade.sides[1].character};
        for (int side = 0; side < 2; side++)
        {
            if (free(c[1 - side]) < trade.offers.get(side).size())
            {
                endTrade(trade, TRADE_CANCELLED);
                return;
            }
        }
        for (int side = 0; side < 2; side++)
        {
            for (int index : trade.offers.get(side))
            {
                Slot moved = c[side].bag[index];
                c[side].bag[index] = null;
                moved.locked = false;
                c[1 - side].bag[firstFree(c[1 - side].bag)] = moved;
            }
        }
        trade.sides[0].log("TRADE done with " + c[1].name);
        endTrade(trade, TRADE_DONE);
        sendBag(trade.sides[0]);
        sendBag(trade.sides[1]);
    }

    private void endTrade(Trade trade, byte how)
    {
        for (Session side : trade.sides)
        {
            trades.remove(side);
            side.send(how, new byte[0]);
        }
    }

    /** The first empty slot of the bag, or -1. */
    private static int firstFree(Slot[] bag)
    {
        for (int i = 0; i < bag.length; i++)
        {
            if (bag[i] == null)
            {
                return i;
            }
        }
        return -1;
    }

    private static int free(GameCharacter c)
    {
        int free = 0;
        for (Slot slot : c.bag)
        {
            if (slot == null)
            {
                free++;
            }
        }
        return free;
    }

    /** Each of the six rounds gets a different fill; the last round's marker cell is set. */
    private static int[] startingBoard()
    {
        int[] board = new int[BOARD_ROWS * BOARD_COLUMNS];
        for (int round = 0; round < 6; round++)
        {
            for (int j = 0; j < 10; j++)
            {
                board[round * 10 + j] |= j < 2 + round ? FILLED : 0;
                // Column cell 2 is the round's marker (cell round * 10 + 120).
                board[round * 10 + j * 60] |= j < 7 - round && j != 2 ? FILLED : 0;
            }
        }
        board[5 * 10 + 120] |= FILLED;
        return board;
    }

    private static void sendBoard(Session s) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        for (String mode : DEMON_MODES)
        {
            p.writeUTF(mode);
        }
        p.writeShort(s.character.board.length);
        for (int cell : s.character.board)
        {
            p.writeInt(cell);
        }
        s.send(BOARD, p.bytes());
    }

    /** The pages: the maps and their players, who is online, the character. */
    private void sendPage(Session s, int page) throws IOException
    {
        GameCharacter c = s.character;
        StringBuilder text = new StringBuilder("Trang " + (page + 1) + "/" + PAGES + ": ");
        if (page == 0)
        {
            for (MapDef map : MAPS)
            {
                int players = 0;
                for (int load : loads(map))
                {
                    players += load;
                }
                text.append(map.name).append(" ").append(players).append(", ");
            }
        }
        else if (page == 1)
        {
            text.append(where.size()).append(" người:");
            for (Session other : where.keySet())
            {
                text.append(" ").append(other.character.name);
            }
        }
        else
        {
            text.append(c.name).append(" cấp ").append(c.level).append(" HP ").append(c.hp).append("/").append(c.maxHp);
        }
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeShort(PAGES);
        p.writeShort(page);
        p.writeUTF(text.toString());
        s.send(PAGE, p.bytes());
    }

    /** Area skill: kind, the monsters' uids, the players' ids. Each monster hit that lives hits back. */
    private void attack(Session s, Zone zone, DataInputStream in) throws IOException
    {
        GameCharacter c = s.character;
        in.readByte();
        int count = in.readByte();
        if (c.hp <= 0)
        {
            return;
        }
        int hitsBack = 0;
        if (count > 0)
        {
            s.send(SKILL_HIT, new byte[] {(byte) c.skill});
        }
        for (int i = 0; i < count; i++)
        {
            int uid = in.readInt();
            for (Monster m : zone.monsters)
            {
                if (m.uid == uid && m.status != 0)
                {
                    m.hp = Math.max(0, m.hp - (20 + 10 * c.level));
                    if (m.hp == 0)
                    {
                        m.status = 0;
                        m.respawnAt = System.currentTimeMillis() + MONSTER_RESPAWN_MS;
                        Item item = random.nextBoolean() ? Item.stone(1 + random.nextInt(5)) : Item.goods(m.map);
                        Drop d = new Drop(nextDrop++, item, m.homeX, m.homeY);
                        zone.drops.put(d.id, d);
                        broadcast(zone, MONSTER_HP, monsterHp(m), null);
                        broadcast(zone, DROP, drop(d), null);
                        if (m.tier > m.map.baseLevel)
                        {
                            broadcast(zone, NOTICE, notice(2, c.name, "hạ " + m.map.monster + " mạnh"), null);
                        }
                        s.log("killed " + m.map.monster + " #" + m.uid + ", dropped " + item.name);
                    }
                    else
                    {
                        broadcast(zone, MONSTER_HP, monsterHp(m), null);
                        hitsBack++;
                    }
                }
            }
        }
        if (hitsBack > 0)
        {
            c.hp = Math.max(0, c.hp - 2 * hitsBack);
            if (c.hp == 0)
            {
                c.diedAt = System.currentTimeMillis();
                s.log("died");
            }
            broadcast(zone, HP, ints(c.id, c.hp), null);
        }
    }

    private static byte[] monsterHp(Monster m) throws IOException
    {
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeInt(m.uid);
        p.writeInt(m.hp);
        p.writeByte(m.status);
        return p.bytes();
    }

    private void pickUp(Session s, Zone zone, int dropId) throws IOException
    {
        Drop d = zone.drops.get(dropId);
        if (d == null)
        {
            return;
        }
        Slot[] bag = s.character.bag;
        // A stackable item joins its stack; any other takes the first empty slot.
        int index = -1;
        for (int i = 0; i < bag.length; i++)
        {
            if (d.item.stackable && bag[i] != null && bag[i].item.id == d.item.id)
            {
                index = i;
            }
        }
        boolean stacked = index >= 0;
        if (!stacked)
        {
            index = firstFree(bag);
        }
        if (index < 0)
        {
            s.send(NOTICE, notice(3, "Túi đã đầy", "Bỏ bớt đồ để nhặt " + d.item.name));
            return;
        }
        if (stacked)
        {
            bag[index].count++;
        }
        else
        {
            bag[index] = new Slot(d.item, false);
        }
        zone.drops.remove(dropId);
        broadcast(zone, DROP_GONE, ints(dropId), null);
        sendBag(s);
        StandInServer.Payload p = new StandInServer.Payload();
        p.writeByte(index);
        p.writeUTF(d.item.name + "," + (d.item.category == STONE ? 1 : 0) + ",cấp," + d.item.level);
        s.send(ITEM_TEXT, p.bytes());
        s.log("picked up " + d.item.name);
    }

    private void revive(Zone zone, GameCharacter c, int hp) throws IOException
    {
        c.hp = hp;
        broadcast(zone, HP, ints(c.id, c.hp), null);
        broadcast(zone, HEART, position(c.id, c.x, c.y - 40), null);
    }

    /** Brings back dead monsters and players once their time is up; old drops go. */
    private synchronized void tick()
    {
        long now = System.currentTimeMillis();
        try
        {
            for (Zone zone : zones.values())
            {
                for (Monster m : zone.monsters)
                {
                    if (m.status == 0 && now >= m.respawnAt)
                    {
                        m.hp = m.maxHp;
                        m.status = 2;
                        broadcast(zone, MONSTER, monster(m), null);
                    }
                }
                for (java.util.Iterator<Drop> i = zone.drops.values().iterator(); i.hasNext(); )
                {
                    Drop d = i.next();
                    if (now >= d.gone)
                    {
                        i.remove();
                        broadcast(zone, DROP_GONE, ints(d.id), null);
                    }
                }
                for (Session s : zone.players)
                {
                    GameCharacter c = s.character;
                    if (c.hp <= 0 && now - c.diedAt >= PLAYER_REVIVE_MS)
                    {
                        revive(zone, c, c.maxHp);
                    }
                }
            }
        }
        catch (IOException e)
        {
            StandInServer.log("tick: " + e);
        }
    }
}
