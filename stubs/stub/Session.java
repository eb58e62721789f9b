package stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One client's session on the stand-in server: its socket, the packet framing, the session key,
 * and the account and character it plays. It reads on its own thread and hands each request to
 * StandInServer.handle().
 *
 * Framing, both directions: type byte, 2-byte big-endian length, payload; above 65535 bytes:
 * -32, type byte, 4-byte length, payload. The first exchange (-27) is raw; after it every byte
 * is XORed with the chained key, each direction with its own running index.
 */
final class Session implements Runnable
{
    static final byte KEY = -27;
    static final byte BIG = -32;
    static final int MAX_PAYLOAD = 1 << 24;

    final int id;
    private final StandInServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private volatile boolean closed;

    /** The chained key, null until the -27 exchange. */
    private byte[] key;
    private int readIndex;
    private int writeIndex;

    /** Set by LOGIN; guarded by the server's lock. */
    Account account;
    /** Set by SELECT_CHARACTER; guarded by the server's lock. */
    GameCharacter character;

    Session(StandInServer server, int id, Socket socket) throws IOException
    {
        this.server = server;
        this.id = id;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = socket.getOutputStream();
    }

    public void run()
    {
        log("connected from " + socket.getRemoteSocketAddress());
        try
        {
            while (true)
            {
                byte type = readByte();
                int length;
                if (type == BIG)
                {
                    type = readByte();
                    length = (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16
                            | (readByte() & 0xff) << 8 | (readByte() & 0xff);
                }
                else
                {
                    length = (readByte() & 0xff) << 8 | (readByte() & 0xff);
                }
                if (length < 0 || length > MAX_PAYLOAD)
                {
                    throw new IOException("bad length " + length);
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (int i = 0; i < length; i++)
                {
                    payload[i] = decode(payload[i]);
                }
                if (type == KEY)
                {
                    exchangeKey();
                }
                else if (key == null)
                {
                    log("type " + type + " before the key exchange, ignored");
                }
                else
                {
                    server.handle(this, type, payload);
                }
            }
        }
        catch (IOException e)
        {
            // EOF or a closed socket: the session ends.
        }
        finally
        {
            close();
            server.remove(this);
            log("disconnected");
        }
    }

    /** Answers the client's first -27 with a fresh key, raw; a later -27 is ignored. */
    private synchronized void exchangeKey()
    {
        if (key != null)
        {
            log("key request again, ignored");
            return;
        }
        byte[] k = new byte[8 + StandInServer.RANDOM.nextInt(9)];
        StandInServer.RANDOM.nextBytes(k);
        byte[] payload = new byte[1 + k.length];
        payload[0] = (byte) k.length;
        System.arraycopy(k, 0, payload, 1, k.length);
        send(KEY, payload);
        for (int i = 0; i < k.length - 1; i++)
        {
            k[i + 1] ^= k[i];
        }
        readIndex = 0;
        writeIndex = 0;
        key = k;
        log("key of " + k.length + " bytes");
    }

    /** Writes one framed packet; a failed write closes the session. Safe from any thread. */
    synchronized void send(byte type, byte[] payload)
    {
        if (closed)
        {
            return;
        }
        int length = payload.length;
        ByteArrayOutputStream frame = new ByteArrayOutputStream(length + 6);
        if (length > 65535)
        {
            frame.write(BIG);
            frame.write(type);
            frame.write(length >>> 24);
            frame.write(length >>> 16);
            frame.write(length >>> 8);
            frame.write(length);
        }
        else
        {
            frame.write(type);
            frame.write(length >>> 8);
            frame.write(length);
        }
        frame.write(payload, 0, length);
        byte[] bytes = frame.toByteArray();
        if (key != null)
        {
            for (int i = 0; i < bytes.length; i++)
            {
                bytes[i] ^= key[writeIndex];
                writeIndex = (writeIndex + 1) % key.length;
            }
        }
        try
        {
            out.write(bytes);
            out.flush();
        }
        catch (IOException e)
        {
            close();
        }
    }

    /** Closes the socket; the reading thread then ends and removes the session. */
    void close()
    {
        closed = true;
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    boolean isClosed()
    {
        return closed;
    }

    void log(String line)
    {
        StandInServer.log("#" + id + " " + line);
    }

    private byte readByte() throws IOException
    {
        return decode(in.readByte());
    }

    private byte decode(byte b)
    {
        if (key == null)
        {
            return b;
        }
        byte result = (byte) (b ^ key[readIndex]);
        readIndex = (readIndex + 1) % key.length;
        return result;
    }
}
