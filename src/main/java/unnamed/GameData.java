package unnamed;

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
    public static SpriteSet[] spriteSets;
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
        switch (p.type)
        {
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
        CommandHandler.sendPacket(p.type, p.getData());
    }

    public final void onConnected()
    {
        Connection.getInstance().connected = true;
    }

    public final void onFailed()
    {
        if (!Connection.active)
        {
            Game.closeWait();
            Game.notify("Không thể kết nối máy chủ");
        }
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
