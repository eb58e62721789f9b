package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

import chip.main.Lib_main_GameMidlet;

/**
 * The socket session: framing, the rolling session-key XOR and the reader, writer and connect
 * threads.
 */
public final class Connection
{
    private static Connection instance;
    public static boolean active;
    public static Packet greeting = new Packet((byte) -27);

    public boolean connected;
    public boolean connecting;
    public boolean running;
    public boolean dirty;
    public long startTime;
    public long lastReceived;
    public SocketConnection socket;
    public DataOutputStream output;
    public DataInputStream input;
    public GameData listener;
    public GameData handler;
    public int bytesRead;
    public int headerSize;
    public int loadedBytes;
    public String sizeText;
    public byte[] sessionKey;

    private boolean encoded;
    private int writeIndex;
    private int readIndex;
    private long lastActivity;
    private Thread connectThread;
    private Thread watchdogThread;
    private Thread readerThread;
    private Thread writerThread;
    private final MessageWriter messageWriter = new MessageWriter(this);

    public static Connection getInstance()
    {
        if (instance == null)
        {
            instance = new Connection();
        }
        return instance;
    }

    public final void connect()
    {
        this.handler = GameData.getInstance();
        this.listener = this.handler;
        this.connected = false;
        this.encoded = false;
        // A new session starts without a key, so bytes go out in clear until applySessionKey.
        this.sessionKey = null;
        // Emptied so no packet from the last session goes out on the new one.
        this.messageWriter.clear();
        String url = "socket://" + Lib_main_GameMidlet.serverAddress + ":" + Lib_main_GameMidlet.serverPort;
        this.connectThread = new Thread(new ConnectTask(this, url));
        this.connectThread.start();
    }

    public final void send(Packet packet)
    {
        this.messageWriter.enqueue(packet);
    }

    public final void close()
    {
        closeSocket(this);
    }

    public static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Writes one framed packet: type, 2-byte length (or -32, type and 4-byte length above 65535),
     * payload; every byte goes through the session key once it is applied.
     */
    public static synchronized void send(Connection c, Packet packet)
    {
        DataOutputStream out = c.output;
        if (out == null)
        {
            return;
        }
        try
        {
            byte[] data = packet.getData();
            int length = data.length;
            // A length over 65535 does not fit two bytes. The frame becomes marker -32, the real
            // type, then a 4-byte big-endian length: 70000 is sent as 0x00 0x01 0x11 0x70.
            if (length > 65535)
            {
                out.writeByte(encode(c, (byte) -32));
                out.writeByte(encode(c, packet.type));
                out.writeByte(encode(c, (byte) (length >> 24)));
                out.writeByte(encode(c, (byte) (length >> 16)));
                out.writeByte(encode(c, (byte) (length >> 8)));
                out.writeByte(encode(c, (byte) length));
            }
            else
            {
                out.writeByte(encode(c, packet.type));
                // Big-endian two-byte length: 300 is sent as 0x01 0x2C.
                out.writeByte(encode(c, (byte) (length >> 8)));
                out.writeByte(encode(c, (byte) length));
            }
            // The payload is encoded into a copy, so the packet's data is not changed.
            byte[] payload = new byte[length];
            for (int i = 0; i < length; i++)
            {
                payload[i] = encode(c, data[i]);
            }
            out.write(payload);
            out.flush();
        }
        catch (Exception e)
        {
        }
    }

    private static byte encode(Connection c, byte b)
    {
        if (!c.encoded)
        {
            return b;
        }
        // Each direction has its own index, which steps one per byte and wraps at the key end:
        // with a 4-byte key, byte 5 uses key[0] again.
        byte result = (byte) (b ^ c.sessionKey[c.writeIndex++]);
        if (c.writeIndex >= c.sessionKey.length)
        {
            c.writeIndex = 0;
        }
        return result;
    }

    public static byte decode(Connection c, byte b)
    {
        if (!c.encoded)
        {
            return b;
        }
        byte result = (byte) (b ^ c.sessionKey[c.readIndex++]);
        if (c.readIndex >= c.sessionKey.length)
        {
            c.readIndex = 0;
        }
        return result;
    }

    public static synchronized void applySessionKey(Connection c)
    {
        // Both directions restart at key[0], so the first byte after the switch uses the first key
        // byte.
        c.writeIndex = 0;
        c.readIndex = 0;
        // sessionKey must be set before this, because encode and decode read it from now on.
        c.encoded = true;
    }

    public static boolean isEncoded(Connection c)
    {
        return c.encoded;
    }

    /** Queued packets wait for the session key, so nothing goes out before the key exchange. */
    public static boolean isWritable(Connection c)
    {
        return c.encoded && c.output != null;
    }

    public static void closeSocket(Connection c)
    {
        // The flags drop before the streams close.
        c.running = false;
        c.connected = false;
        c.connecting = false;
        c.encoded = false;
        c.sessionKey = null;
        try
        {
            if (c.input != null)
            {
                c.input.close();
            }
            if (c.output != null)
            {
                c.output.close();
            }
            if (c.socket != null)
            {
                c.socket.close();
            }
        }
        catch (Exception e)
        {
        }
        // The fields are nulled even when a close throws.
        c.input = null;
        c.output = null;
        c.socket = null;
    }

    public static Runnable readerTask(Connection c)
    {
        return new StreamReader(c);
    }

    public static Runnable writerTask(Connection c)
    {
        return c.messageWriter;
    }

    public static Thread getThread(Connection c)
    {
        return c.connectThread;
    }

    public static Thread watchdog(Connection c)
    {
        return c.watchdogThread;
    }

    public static Thread reader(Connection c)
    {
        return c.readerThread;
    }

    public static Thread writer(Connection c)
    {
        return c.writerThread;
    }

    public static void setWatchdog(Connection c, Thread t)
    {
        c.watchdogThread = t;
    }

    public static void setReader(Connection c, Thread t)
    {
        c.readerThread = t;
    }

    public static void setWriter(Connection c, Thread t)
    {
        c.writerThread = t;
    }

    public static void setLastActivity(Connection c, long time)
    {
        c.lastActivity = time;
    }

    public static long lastActivity(Connection c)
    {
        return c.lastActivity;
    }
}
