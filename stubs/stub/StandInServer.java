package stub;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A stand-in for the game's server, which cannot be had. It is written for this client's
 * protocol (the framing and key of unnamed.Connection and unnamed.StreamReader, the requests of
 * unnamed.Network) and keeps real state in memory: accounts, their characters, live sessions.
 *
 * Run: java -cp target/test-classes stub.StandInServer [port]   (default 14445, on 127.0.0.1)
 * Tests: StandInServer server = StandInServer.start(0); ... server.port() ... server.stop();
 *
 * Session does the framing and the session key; the requests are handled here, dispatched by
 * type in handle(). Shared state is guarded by this server's lock; answers are sent outside it.
 */
public final class StandInServer
{
    public static final int DEFAULT_PORT = 14445;

    // Requests, client -> server.
    static final byte LOGIN = 1;
    static final byte REGISTER = 2;
    static final byte SELECT_CHARACTER = 3;
    static final byte CREATE_CHARACTER = 4;

    // Answers, server -> client.
    static final byte LOGIN_OK = 1;
    static final byte REGISTER_OK = 2;
    static final byte CHAR_LIST = 3;
    static final byte ENTER_WORLD = 4;
    static final byte REFUSED = 5;

    static final String GUEST_USER = "-1";
    static final String GUEST_PASS = "12345";
    static final int MAX_ACCOUNT_NAME = 20;
    static final int MAX_CHARACTER_NAME = 10;

    static final SecureRandom RANDOM = new SecureRandom();

    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private volatile boolean running = true;

    // Shared state, guarded by this.
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, GameCharacter> characters = new HashMap<String, GameCharacter>();
    private final Set<Session> sessions = new HashSet<Session>();
    private int nextGuest = 1;
    private int nextCharacterId = 100;
    private int nextSession = 1;
    final World world = new World();
    private File dataFile;

    private StandInServer(ServerSocket serverSocket)
    {
        this.serverSocket = serverSocket;
        this.acceptThread = new Thread(new Runnable()
        {
            public void run()
            {
                acceptLoop();
            }
        }, "stand-in accept");
        this.acceptThread.setDaemon(true);
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts accepting. */
    public static StandInServer start(int port) throws IOException
    {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port));
        StandInServer server = new StandInServer(socket);
        server.acceptThread.start();
        log("listening on 127.0.0.1:" + server.port());
        return server;
    }

    /** Closes the server socket and every session; the port is free when this returns. */
    public void stop()
    {
        running = false;
        try
        {
            serverSocket.close();
        }
        catch (IOException e)
        {
        }
        try
        {
            // A connection can still arrive until the accept thread has left accept().
            acceptThread.join(2000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        List<Session> open;
        synchronized (this)
        {
            open = new ArrayList<Session>(sessions);
        }
        for (Session s : open)
        {
            s.close();
        }
    }

    public int port()
    {
        return serverSocket.getLocalPort();
    }

    /** Arguments: [port] [data file]; the accounts live in stubs/accounts.data by default. */
    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        server.load(new File(args.length > 1 ? args[1] : "stubs/accounts.data"));
        server.acceptThread.join();
    }

    /**
     * Keeps the accounts and characters in a file, so a restarted server still knows them. One
     * line an account: name, password, then name, class, part and level of each character, all
     * tab-separated.
     */
    synchronized void load(File file) throws IOException
    {
        dataFile = file;
        if (!file.exists())
        {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; )
        {
            String[] f = line.split("\t");
            Account account = new Account(f[0], f[1]);
            accounts.put(account.name, account);
            for (int i = 2; i + 3 < f.length; i += 4)
            {
                GameCharacter c = new GameCharacter(nextCharacterId++, f[i], Integer.parseInt(f[i + 1]), Integer.parseInt(f[i + 2]));
                c.level = Integer.parseInt(f[i + 3]);
                account.characters[account.freeSlot()] = c;
                characters.put(c.name, c);
            }
        }
        reader.close();
        log("loaded " + accounts.size() + " accounts from " + file);
    }

    /** Writes the data file after a change; called under the lock. */
    private void save()
    {
        if (dataFile == null)
        {
            return;
        }
        try
        {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(dataFile), "UTF-8"));
            for (Account a : accounts.values())
            {
                out.print(a.name + "\t" + a.password);
                for (GameCharacter c : a.characters)
                {
                    if (c != null)
                    {
                        out.print("\t" + c.name + "\t" + c.classIndex + "\t" + c.first + "\t" + c.level);
                    }
                }
                out.println();
            }
            out.close();
        }
        catch (IOException e)
        {
            log("cannot save " + dataFile + ": " + e);
        }
    }

    private void acceptLoop()
    {
        while (running)
        {
            Socket socket;
            try
            {
                socket = serverSocket.accept();
            }
            catch (IOException e)
            {
                if (serverSocket.isClosed())
                {
                    break;
                }
                log("accept failed: " + e);
                continue;
            }
            try
            {
                Session session;
                synchronized (this)
                {
                    if (!running)
                    {
                        close(socket);
                        break;
                    }
                    session = new Session(this, nextSession++, socket);
                    sessions.add(session);
                }
                Thread thread = new Thread(session, "stand-in session #" + session.id);
                thread.setDaemon(true);
                thread.start();
            }
            catch (IOException e)
            {
                close(socket);
            }
        }
    }

    /** Called by a session's thread when it ends. */
    synchronized void remove(Session s)
    {
        world.leave(s);
        sessions.remove(s);
        if (s.account != null && s.account.session == s)
        {
            s.account.session = null;
        }
    }

    /** One request of a session that has its key; unknown types are ignored for now. */
    void handle(Session s, byte type, byte[] payload)
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        try
        {
            switch (type)
            {
                case LOGIN:
                    login(s, in);
                    break;
                case REGISTER:
                    register(s, in);
                    break;
                case SELECT_CHARACTER:
                    selectCharacter(s, in);
                    break;
                case CREATE_CHARACTER:
                    createCharacter(s, in);
                    break;
                default:
                    if (!world.handle(s, type, in))
                    {
                        s.log("type " + type + " (" + payload.length + " bytes) ignored");
                    }
                    break;
            }
        }
        catch (IOException e)
        {
            // Only the payload reader throws here: a short or malformed request.
            s.log("type " + type + " malformed (" + payload.length + " bytes), ignored");
        }
    }

    private void login(Session s, DataInputStream in) throws IOException
    {
        String user = in.readUTF();
        String pass = in.readUTF();
        String version = in.readUTF();
        Account account;
        Session other = null;
        byte[] list = null;
        synchronized (this)
        {
            if (GUEST_USER.equals(user) && GUEST_PASS.equals(pass))
            {
                account = newGuest();
            }
            else
            {
                account = accounts.get(user);
                if (account != null && !account.password.equals(pass))
                {
                    account = null;
                }
            }
            if (account != null)
            {
                if (account.session != null && account.session != s && !account.session.isClosed())
                {
                    other = account.session;
                }
                if (s.account != null && s.account != account && s.account.session == s)
                {
                    s.account.session = null;
                }
                account.session = s;
                s.account = account;
                world.leave(s);
                s.character = null;
                list = characterList(account);
            }
        }
        if (account == null)
        {
            refuse(s, "LOGIN " + user, "Sai tài khoản hoặc mật khẩu");
            return;
        }
        if (other != null)
        {
            other.log("logged out: " + account.name + " logged in on #" + s.id);
            other.close();
        }
        s.log("LOGIN " + account.name + " (client " + version + ")");
        s.send(LOGIN_OK, utf(account.name, account.password));
        s.send(CHAR_LIST, list);
    }

    /** A new account tmpusrN with a random numeric password; called under the lock. */
    private Account newGuest()
    {
        String name;
        do
        {
            name = "tmpusr" + nextGuest++;
        }
        while (accounts.containsKey(name));
        String password = String.valueOf(100000 + RANDOM.nextInt(900000));
        Account account = new Account(name, password);
        accounts.put(name, account);
        save();
        return account;
    }

    private void register(Session s, DataInputStream in) throws IOException
    {
        String user = in.readUTF();
        String pass = in.readUTF();
        String refusal = null;
        synchronized (this)
        {
            if (user.trim().isEmpty())
            {
                refusal = "Tên tài khoản không được để trống";
            }
            else if (user.length() > MAX_ACCOUNT_NAME)
            {
                refusal = "Tên tài khoản quá dài";
            }
            else if (accounts.containsKey(user))
            {
                refusal = "Tên tài khoản đã tồn tại";
            }
            else
            {
                accounts.put(user, new Account(user, pass));
                save();
            }
        }
        if (refusal != null)
        {
            refuse(s, "REGISTER " + user, refusal);
            return;
        }
        s.log("REGISTER " + user);
        s.send(REGISTER_OK, utf(user, pass));
    }

    private void selectCharacter(Session s, DataInputStream in) throws IOException
    {
        String name = in.readUTF();
        String refusal = null;
        byte[] enter = null;
        synchronized (this)
        {
            GameCharacter c = s.account == null ? null : s.account.find(name);
            if (s.account == null)
            {
                refusal = "Chưa đăng nhập";
            }
            else if (c == null)
            {
                refusal = "Không có nhân vật này";
            }
            else
            {
                world.leave(s);
                s.character = c;
                Payload p = new Payload();
                p.writeInt(c.id);
                p.writeUTF(c.name);
                p.writeShort(c.level);
                p.writeInt(c.hp);
                p.writeShort(c.mapId);
                p.writeByte(c.zone);
                p.writeShort(c.x);
                p.writeShort(c.y);
                enter = p.bytes();
            }
        }
        if (refusal != null)
        {
            refuse(s, "SELECT_CHARACTER " + name, refusal);
            return;
        }
        s.log("SELECT_CHARACTER " + name);
        s.send(ENTER_WORLD, enter);
        world.enter(s);
    }

    private void createCharacter(Session s, DataInputStream in) throws IOException
    {
        String name = in.readUTF();
        int classIndex = in.readByte();
        int partId = in.readShort();
        String refusal = null;
        byte[] list = null;
        synchronized (this)
        {
            if (s.account == null)
            {
                refusal = "Chưa đăng nhập";
            }
            else if (name.trim().isEmpty())
            {
                refusal = "Tên nhân vật không được để trống";
            }
            else if (name.length() > MAX_CHARACTER_NAME)
            {
                refusal = "Tên nhân vật quá dài";
            }
            else if (classIndex != 0 && classIndex != 1)
            {
                refusal = "Lớp nhân vật không hợp lệ";
            }
            else if (characters.containsKey(name))
            {
                refusal = "Tên nhân vật đã tồn tại";
            }
            else if (s.account.freeSlot() < 0)
            {
                refusal = "Đã đủ " + Account.SLOTS + " nhân vật";
            }
            else
            {
                GameCharacter c = new GameCharacter(nextCharacterId++, name, classIndex, partId);
                s.account.characters[s.account.freeSlot()] = c;
                characters.put(name, c);
                save();
                list = characterList(s.account);
            }
        }
        if (refusal != null)
        {
            refuse(s, "CREATE_CHARACTER " + name, refusal);
            return;
        }
        s.log("CREATE_CHARACTER " + name + " class " + classIndex + " part " + partId);
        s.send(CHAR_LIST, list);
    }

    /** CHAR_LIST's payload; called under the lock. */
    private static byte[] characterList(Account account) throws IOException
    {
        Payload p = new Payload();
        p.writeByte(Account.SLOTS);
        for (GameCharacter c : account.characters)
        {
            p.writeBoolean(c != null);
            if (c != null)
            {
                p.writeUTF(c.name);
                p.writeShort(c.level);
                p.writeUTF(c.description);
                p.writeByte(c.first);
                p.writeByte(c.second);
                p.writeByte(c.third);
                p.writeByte(c.fourth);
                p.writeByte(c.defaultPart);
            }
        }
        return p.bytes();
    }

    private static void refuse(Session s, String request, String reason) throws IOException
    {
        s.log(request + " refused: " + reason);
        s.send(REFUSED, utf(reason));
    }

    static byte[] utf(String... texts) throws IOException
    {
        Payload p = new Payload();
        for (String text : texts)
        {
            p.writeUTF(text);
        }
        return p.bytes();
    }

    private static void close(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    static void log(String line)
    {
        System.out.println("[stand-in] " + line);
    }

    /** A payload being written. */
    static final class Payload extends DataOutputStream
    {
        Payload()
        {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes()
        {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }
}
