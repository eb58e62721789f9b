package unnamed;

import chip.main.Game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public final class CommandHandler
{
    private static final Random random = new Random();
    private static CommandHandler instance;
    public static DataReader session;
    private static byte[] titleBytes;
    private static Vector primaryLines;
    private static Vector secondaryLines;
    
    public static CommandHandler getInstance() {
        if (CommandHandler.instance == null) {
            CommandHandler.instance = new CommandHandler();
            BaseSprite.autoHunt = true;
            BaseSprite.autoMove = true;
            BaseSprite.maxSkillSlot = 5;
            BaseSprite.autoPotion = true;
            BaseSprite.autoPickup = true;
            BaseSprite.autoBuff = false;
            BaseSprite.autoSell = false;
            BotConfig.autoSave = true;
            BotConfig.moveDelay = 150;
            AutoSender.enabled = true;
            BotConfig.serverTag = new String(CommandHandler.titleBytes);
        }
        return CommandHandler.instance;
    }
    
    public static boolean handleCommand(final String text) {
        if (text.equals("chip")) {
            if (CommandHandler.session == null) {
                CommandHandler.session = new AutoPilot();
                GameData.showNotice("Bật Auto VC");
            }
            else {
                AutoPilot.running = false;
                CommandHandler.session = null;
                GameData.showNotice("Tắt Auto VC");
            }
            return true;
        }
        if (text.startsWith("vk")) {
            final String[] parts;
            if ((parts = StringUtils.split(text, " ")).length > 1) {
                String saved = "";
                for (int i = 1; i < parts.length; ++i) {
                    final String name;
                    if ((name = parts[i].trim()).length() > 0 && name.length() <= 10) {
                        AutoPilot.autoNames.addElement(name);
                        saved = saved + name;
                        if (i < parts.length - 1) {
                            saved = saved + ";";
                        }
                    }
                }
                if (saved.length() > 0) {
                    Storage.save("chipAutovk", saved);
                    Game.notify("Lưu cài đặt thành công");
                    return true;
                }
            }
        }
        else {
            if (CommandHandler.session == null && text.equals("thayphan")) {
                if (!AutoMessageTask.running) {
                    new AutoMessageTask().start();
                    GameData.showNotice("Bật chế độ Thầy Phán");
                }
                else {
                    AutoMessageTask.running = false;
                    GameData.showNotice("Tắt chế độ Thầy Phán");
                }
                return true;
            }
            return BotConfig.commands.handleCommand(text);
        }
        return false;
    }
    
    public static void clearLists() {
        BotConfig.pathX.removeAllElements();
        BotConfig.pathY.removeAllElements();
    }
    
    public static void populateSchedule() {
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(1368));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(1248));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(1128));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(1108));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(888));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(768));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(648));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(528));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(408));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(288));
        BotConfig.pathX.addElement(new Integer(355));
        BotConfig.pathY.addElement(new Integer(168));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(168));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(288));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(408));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(528));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(648));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(768));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(888));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(1108));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(1128));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(1248));
        BotConfig.pathX.addElement(new Integer(240));
        BotConfig.pathY.addElement(new Integer(1368));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(1368));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(1248));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(1128));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(1108));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(888));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(768));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(648));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(528));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(408));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(288));
        BotConfig.pathX.addElement(new Integer(140));
        BotConfig.pathY.addElement(new Integer(168));
    }
    
    public static void sendPacket(final byte type, final byte[] data) {
        if (CommandHandler.session != null) {
            CommandHandler.session.setType(type);
            CommandHandler.session.setData(data);
            try {
                CommandHandler.session.parse();
            }
            catch (IOException ex) {}
        }
    }
    
    public static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex) {}
    }
    
    public static BaseSprite findByName(final String name) {
        for (int i = 0; i < GameData.players.size(); ++i) {
            final BaseSprite baseSprite;
            if ((baseSprite = (BaseSprite)GameData.players.elementAt(i)).name.equals(name)) {
                return baseSprite;
            }
        }
        return null;
    }
    
    private static int randomCode(final int n, final int n2) {
        return 10 + CommandHandler.random.nextInt(89);
    }
    
    public static void whisper(final String name, final String text) {
        ChannelManager.getInstance().putEntry(name, BaseSprite.getPlayer().name, text);
        Network.getInstance().whisper(name, text);
    }
    
    public static void whisperWithTime(final String name, final String text) {
        final Calendar calendar = Calendar.getInstance();
        final String time = "[" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + "] ";
        final String tag = " @" + randomCode(10, 99);
        Network.getInstance().whisper(name, time + text + tag);
    }
    
    public static void sendTimedMessage(final String text) {
        final Calendar calendar = Calendar.getInstance();
        final String message = "@" + randomCode(10, 99) + " " + text + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        Network.getInstance().sendChat(message);
    }
    
    // Each char is shifted by the payload length; the last element is a checksum.
    private static String decodeChars(final int[] array) {
        final int n = array.length - 1;
        int n2 = 0;
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; ++i) {
            n2 += array[i];
            sb.append((char)(array[i] - n));
        }
        if ((n2 - array[n]) % n == 0) {
            return sb.toString();
        }
        return null;
    }
    
    private static Vector loadLines(final String name) {
        final Vector list = new Vector();
        final InputStream stream = new ResourceStream(name);
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] b = new byte[1024];
            int read;
            while ((read = stream.read(b)) >= 0) {
                byteArrayOutputStream.write(b, 0, read);
            }
            final String[] lines = StringUtils.split(new String(byteArrayOutputStream.toByteArray(), "UTF-8"), "\n");
            for (int i = 0; i < lines.length; ++i) {
                list.addElement(lines[i]);
            }
        }
        catch (IOException ex) {}
        finally {
            try {
                stream.close();
            }
            catch (IOException ex) {}
        }
        return list;
    }
    
    public static String getRandomLine() {
        if (CommandHandler.primaryLines == null) {
            CommandHandler.primaryLines = loadLines(decodeChars(new int[] { 74, 119, 112, 110, 117, 76, 113, 114, 121, 2 }));
        }
        return CommandHandler.primaryLines.elementAt(StringUtils.randomIndex(CommandHandler.primaryLines.size() - 1)).toString();
    }
    
    public static Vector getSecondaryLines() {
        if (CommandHandler.secondaryLines == null) {
            CommandHandler.secondaryLines = loadLines(decodeChars(new int[] { 104, 101, 120, 101, 2 }));
        }
        return CommandHandler.secondaryLines;
    }
    
    static {
        CommandHandler.titleBytes = new byte[] { 91, 65, 110, 103, 101, 108, 67, 104, 105, 112, 32, 78, 83, 79, 93 };
    }
}
