/*
 * Turns each client request into a Packet and hands it to the Connection singleton. Every request
 * gets a type byte from the constants below, then has its arguments written through the packet's
 * DataOutputStream in a fixed order and width. The private helpers sendByte and sendInt cover
 * requests with a single argument. The remaining methods build their payload inline or send an
 * empty packet. Callers reach the methods through getInstance, because the instance keeps no state
 * of its own.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The client's requests: each builds a Packet and queues it on the Connection.
 */
public final class Network
{
    static final byte LOGIN = 1;
    static final byte REGISTER = 2;
    static final byte SELECT_CHARACTER = 3;
    static final byte CREATE_CHARACTER = 4;
    static final byte CHAT = 5;
    static final byte ZONE_LIST = 6;
    static final byte CHANGE_ZONE = 7;
    static final byte MOVE = 8;
    static final byte CHANGE_MAP = 9;
    static final byte CANCEL_MOVE = 10;
    static final byte SYNC = 11;
    static final byte POLL = 12;
    static final byte RESPAWN = 13;
    static final byte COLLECT = 14;
    static final byte SELECT_TARGET = 15;
    static final byte CAST_SKILL = 16;
    static final byte CANCEL_SKILL = 17;
    static final byte AREA_SKILL = 18;
    static final byte PICK_UP = 19;
    static final byte INTERACT = 20;
    static final byte USE_ITEM = 21;
    static final byte DROP_ITEM = 22;
    static final byte SELECT_ACTION = 23;
    static final byte ACTION_STEP = 24;
    static final byte TRADE_ADD = 25;
    static final byte PAGE = 26;
    /**
     * WHISPER and the trade constants sit outside the run from 1 to 26. The server reads them by
     * the same byte values.
     */
    static final byte WHISPER = -22;
    static final byte TRADE_INVITE = 37;
    static final byte TRADE_LOCK = 45;
    static final byte TRADE_CANCEL = 57;

    /**
     * Created lazily on the first getInstance call and kept for the life of the program.
     */
    private static Network instance;

    public static Network getInstance()
    {
        if (instance == null)
        {
            instance = new Network();
        }
        return instance;
    }

    private static void send(Packet packet)
    {
        Connection.getInstance().send(packet);
    }

    /**
     * writeByte keeps only the low 8 bits of value, so 300 goes out as 44.
     */
    private static void sendByte(byte type, int value)
    {
        Packet packet = new Packet(type);
        // The stream writes into an in-memory buffer (see Packet.getOutputStream), so the catch
        // only satisfies the checked exception. The packet is sent after it either way.
        try
        {
            packet.getOutputStream().writeByte(value);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    /**
     * Writes value as four big-endian bytes after the type.
     */
    private static void sendInt(byte type, int value)
    {
        Packet packet = new Packet(type);
        try
        {
            packet.getOutputStream().writeInt(value);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void login(String user, String pass, String version)
    {
        // Marks the connection active before the login packet is queued.
        Connection.active = true;
        Packet packet = new Packet(LOGIN);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            // writeUTF puts a two-byte length before each modified UTF-8 string, so the server
            // reads user, pass and version in this order.
            out.writeUTF(user);
            out.writeUTF(pass);
            out.writeUTF(version);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void register(String user, String pass)
    {
        Packet packet = new Packet(REGISTER);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            out.writeUTF(user);
            out.writeUTF(pass);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void selectCharacter(String name)
    {
        Packet packet = new Packet(SELECT_CHARACTER);
        try
        {
            packet.getOutputStream().writeUTF(name);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void createCharacter(String name, int classIndex, int partId)
    {
        Packet packet = new Packet(CREATE_CHARACTER);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            out.writeUTF(name);
            // The class index takes one byte and the part id two, so part ids above 32767 wrap
            // when the server reads a signed short.
            out.writeByte(classIndex);
            out.writeShort(partId);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void sendChat(String text)
    {
        Packet packet = new Packet(CHAT);
        try
        {
            packet.getOutputStream().writeUTF(text);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void whisper(String to, String text)
    {
        Packet packet = new Packet(WHISPER);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            out.writeUTF(to);
            out.writeUTF(text);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void requestZoneList()
    {
        // A bare type byte with no payload, like the other argument-free requests below.
        send(new Packet(ZONE_LIST));
    }

    public final void selectArea(int zone, int keySlot)
    {
        Packet packet = new Packet(CHANGE_ZONE);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            out.writeByte(zone);
            out.writeByte(keySlot);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void moveTo(int x, int y)
    {
        Packet packet = new Packet(MOVE);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            // Coordinates go out as 16-bit shorts, so values outside -32768..32767 are truncated.
            out.writeShort(x);
            out.writeShort(y);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void changeMap(int mapId)
    {
        Packet packet = new Packet(CHANGE_MAP);
        try
        {
            // The map id takes two bytes. Geometry.changeMap calls this after it records the
            // pending trip.
            packet.getOutputStream().writeShort(mapId);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void cancelMove()
    {
        send(new Packet(CANCEL_MOVE));
    }

    public final void syncState()
    {
        send(new Packet(SYNC));
    }

    public final void sendPoll()
    {
        send(new Packet(POLL));
    }

    public final void respawn()
    {
        send(new Packet(RESPAWN));
    }

    /** Packet 14 with the slot id only, as AutoSender writes it. */
    public final void requestCollect(int slot, int count)
    {
        // The count argument is not written, so the server sees only the slot byte.
        sendByte(COLLECT, slot);
    }

    public final void selectTarget(int monsterUid)
    {
        // Monster uids go out as full ints, unlike the byte-wide slots and skill ids.
        sendInt(SELECT_TARGET, monsterUid);
    }

    public final void castSkill(int skillId)
    {
        sendByte(CAST_SKILL, skillId);
    }

    public final void cancelSkill()
    {
        send(new Packet(CANCEL_SKILL));
    }

    /** Kind, then the monsters' uids and the players' ids, each list after its count. */
    public final void sendAreaSkill(Vector monsters, Vector players, int kind)
    {
        Packet packet = new Packet(AREA_SKILL);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            out.writeByte(kind);
            // Each list size is one byte, so a list of 256 would be written as a count of 0
            // followed by 256 ids.
            out.writeByte(monsters.size());
            for (int i = 0; i < monsters.size(); i++)
            {
                // Every element must be a Monster, or the cast throws ClassCastException before
                // the packet is sent.
                out.writeInt(((Monster) monsters.elementAt(i)).uid);
            }
            out.writeByte(players.size());
            for (int i = 0; i < players.size(); i++)
            {
                // Players are written by their BaseSprite id, four bytes each, after the monster
                // list.
                out.writeInt(((BaseSprite) players.elementAt(i)).id);
            }
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void pickUpDrop(int dropId)
    {
        sendInt(PICK_UP, dropId);
    }

    public final void interact(int playerId)
    {
        sendInt(INTERACT, playerId);
    }

    public final void sendAction(int slot)
    {
        sendByte(USE_ITEM, slot);
    }

    public final void removeItem(int slot)
    {
        sendByte(DROP_ITEM, slot);
    }

    public final void sendSelectAction(int actionId)
    {
        sendByte(SELECT_ACTION, actionId);
    }

    public final void sendActionStep(int actionId, int row, int column)
    {
        Packet packet = new Packet(ACTION_STEP);
        try
        {
            DataOutputStream out = packet.getOutputStream();
            // Action id, row and column go out as one byte each.
            out.writeByte(actionId);
            out.writeByte(row);
            out.writeByte(column);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    public final void requestPage(int index)
    {
        Packet packet = new Packet(PAGE);
        try
        {
            // The page index takes two bytes. Geometry.loadPage and refreshPage both send this
            // same request.
            packet.getOutputStream().writeShort(index);
        }
        catch (IOException e)
        {
        }
        send(packet);
    }

    /** Invites the player to a trade. */
    public final void tradeInvite(int playerId)
    {
        sendInt(TRADE_INVITE, playerId);
    }

    public final void tradeAdd(int slot)
    {
        sendByte(TRADE_ADD, slot);
    }

    public final void tradeLock()
    {
        // The trade lock and cancel carry no payload. The server applies them to the trade already
        // open.
        send(new Packet(TRADE_LOCK));
    }

    public final void tradeCancel()
    {
        send(new Packet(TRADE_CANCEL));
    }
}
