package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import chip.main.Game;
import chip.main.Lib_main_GameMidlet;

/**
 * The world state and the client side of the protocol; also the Connection's handler and
 * listener and the default ActionHandler.
 */
public final class GameData implements ActionHandler
{
    public static final int worldState = 2;

    public static GameData current;
    public static MenuList actors = new MenuList();
    public static MenuList effects = new MenuList();
    public static MenuList sprites = new MenuList();
    public static MenuList players = new MenuList();
    public static MenuList monsters = new MenuList();
    public static MenuList drops = new MenuList();
    public static int selectedSlot;
    public static int cameraX;
    public static int cameraY;
    public static int viewWidth;
    public static int viewHeight;
    public static int scrollX = 100;
    public static int gameMode;
    public static int dialogX;
    public static int dialogY;
    public static int dialogWidth;
    public static int dialogHeight;
    public static boolean paused;
    public static boolean loggedIn;
    public static SpriteSet[] animations;
    public static SpriteSet[] spriteSets = new SpriteSet[32];
    public static Image normalImage = Game.loadImage("/hd/btnlBig0.png");
    public static Image selectedImage = Game.loadImage("/hd/btnlBig1.png");
    /** The open trade, null when none is open. */
    public static Object battle;
    public static BaseSprite[] sourcePlayers;
    public static int[] skillKeys;
    private static byte mode;

    public int[] cells;
    public int[] areaLoads;
    public String[] modeNames;
    public int busy;

    static
    {
        // Placeholder parts: set i draws image id i in each of its 8 frames.
        for (int i = 0; i < spriteSets.length; i++)
        {
            spriteSets[i] = new SpriteSet();
            spriteSets[i].frames = new SpriteFrame[8];
            for (int k = 0; k < 8; k++)
            {
                spriteSets[i].frames[k] = new SpriteFrame();
                spriteSets[i].frames[k].image = i;
            }
        }
    }

    public static GameData getInstance()
    {
        if (current == null)
        {
            current = new GameData();
        }
        return current;
    }

    public static void showMessage(String text)
    {
        MessageBar.show(text);
    }

    public static void showNotice(String text)
    {
        Banner.enqueue(text, 20, Fonts.labelFont);
    }

    public static BaseSprite findPlayer(int id)
    {
        for (int i = 0; i < players.size(); i++)
        {
            BaseSprite player = (BaseSprite) players.elementAt(i);
            if (player.id == id)
            {
                return player;
            }
        }
        return null;
    }

    public static BaseSprite findOwner(int id)
    {
        return findPlayer(id);
    }

    public static void applyMode(GameData world, byte newMode)
    {
        mode = newMode;
    }

    public static byte getMode()
    {
        return mode;
    }

    public static void setEnabled(boolean enabled)
    {
        paused = !enabled;
    }

    public static void setDialogSize(int width, int height)
    {
        dialogWidth = width;
        dialogHeight = height;
    }

    public static void refreshView()
    {
    }

    public static void selectAction(int actionId)
    {
    }

    public final void refresh()
    {
    }

    public final void refreshWorld()
    {
    }

    /** Puts the unit in slot selectedSlot into the open trade. */
    public final void selectNext()
    {
        Network.getInstance().tradeAdd(selectedSlot);
    }

    public final void endSelection()
    {
        Network.getInstance().tradeLock();
    }

    public final void cancelSkill()
    {
        Network.getInstance().tradeCancel();
    }

    public final void clearTarget()
    {
        if (battle != null)
        {
            Network.getInstance().tradeCancel();
            battle = null;
        }
    }

    public final void moveToZone(int zone)
    {
        Network.getInstance().selectArea(zone, -1);
    }

    public final void onAction(int action, Object payload)
    {
        switch (action)
        {
            case 8882:
                Game.currentDialog = null;
                break;
            case 8885:
                Lib_main_GameMidlet.instance.notifyDestroyed();
                break;
            default:
                break;
        }
    }

    /** Reads the packet into the world state, then hands its payload to CommandHandler. */
    public final void onPacket(Packet p)
    {
        try
        {
            readPacket(p);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        CommandHandler.sendPacket(p.type, p.getData());
    }

    private void readPacket(Packet p) throws IOException
    {
        DataInputStream in = p.stream();
        switch (p.type)
        {
            case 1:
                // A guest keeps the account the server made for it.
                String account = in.readUTF();
                String password = in.readUTF();
                if (LoginScreen.isGuest())
                {
                    LoginScreen.account = account;
                    LoginScreen.password = password;
                    Storage.save("acc", account);
                    Storage.save("pass", password);
                }
                break;
            case 2:
                LoginScreen.newAccount = in.readUTF();
                LoginScreen.newPassword = in.readUTF();
                Game.closeWait();
                Game.loginScreen.show();
                break;
            case 3:
                ServerListScreen list = ServerListScreen.getInstance();
                int slots = in.readByte();
                list.names = new String[slots];
                list.levels = new int[slots];
                list.descriptions = new String[slots];
                list.firstPartIds = new int[slots];
                list.secondPartIds = new int[slots];
                list.thirdPartIds = new int[slots];
                list.fourthPartIds = new int[slots];
                list.defaultParts = new byte[slots];
                for (int i = 0; i < slots; i++)
                {
                    if (in.readBoolean())
                    {
                        list.names[i] = in.readUTF();
                        list.levels[i] = in.readShort();
                        list.descriptions[i] = in.readUTF();
                        list.firstPartIds[i] = in.readByte();
                        list.secondPartIds[i] = in.readByte();
                        list.thirdPartIds[i] = in.readByte();
                        list.fourthPartIds[i] = in.readByte();
                        list.defaultParts[i] = in.readByte();
                    }
                }
                Game.closeWait();
                list.show();
                break;
            case 4:
                BaseSprite player = new BaseSprite();
                player.id = in.readInt();
                player.name = in.readUTF();
                player.level = in.readShort();
                player.hp = in.readInt();
                Geometry.currentMap = in.readShort();
                Geometry.currentZone = in.readByte();
                player.x = in.readShort();
                player.y = in.readShort();
                BaseSprite.setPlayer(player);
                players.removeAllElements();
                players.addElement(player);
                Game.state = worldState;
                Game.closeWait();
                WorldScreen.getInstance().show();
                break;
            case 5:
                Game.closeWait();
                Game.showDialog(in.readUTF(), null, new MenuItem(Strings.closeLabel, Game.handler, 8882, null));
                break;
            case 37:
                battle = p;
                break;
            case 57:
            case 58:
                battle = null;
                break;
            default:
                break;
        }
    }

    public final void onConnected()
    {
        Connection.getInstance().connected = true;
    }

    public final void onFailed()
    {
        Game.closeWait();
        Game.notify("Không thể kết nối máy chủ");
    }

    /** A connection that drops at once counts as a failed connect. */
    public final void onRetry()
    {
        onFailed();
    }

    public final void onDisconnect()
    {
        if (Connection.active)
        {
            new Thread(new HandshakeTask(Connection.getInstance())).start();
        }
        else
        {
            Game.closeWait();
            Game.notify("Mất kết nối máy chủ");
        }
    }
}
