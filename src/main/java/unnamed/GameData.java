/*
 * Keeps the client's world state in static lists and fields and fills it from server packets. Each
 * packet comes into onPacket, which runs readPacket's switch on the packet type to update players,
 * monsters, drops, trade, map and screens. It then always passes the raw payload on to
 * CommandHandler, even when reading failed. onAction handles menu choices by numeric action id: it
 * closes dialogs, toggles sound and vibration flags, opens channels and drives the trade, which
 * readPacket then follows through packets 36, 37, 38, 45, 57 and 58. The connection callbacks at
 * the end report failures, and a drop while in the world starts a HandshakeTask.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import chip.main.Game;
import chip.main.Lib_main_GameMidlet;

/**
 * The world state and the client side of the protocol; also the Connection's handler and
 * listener and the default ActionHandler.
 */
public final class GameData implements ActionHandler
{
    /**
     * Game.state takes this value when packet 4 puts the player in the world, and onDisconnect
     * checks it to choose between a new handshake and a failure notice.
     */
    public static final int worldState = 2;

    public static GameData current;
    /**
     * The per-map lists below are filled by packets; enterMap empties all of them except players,
     * which keeps only the own player.
     */
    public static Vector actors = new Vector();
    public static Vector effects = new Vector();
    public static Vector sprites = new Vector();
    public static Vector players = new Vector();
    public static Vector monsters = new Vector();
    public static Vector drops = new Vector();
    /** Records the server places on the map. */
    public static Vector records = new Vector();
    /**
     * The unit slot that addToTrade sends to the server.
     */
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
    public static boolean channelMenuOpen;
    public static SpriteSet[] animations;
    /**
     * Slots 0 to 31 are filled by the static block with the same SpriteSet objects as animations.
     */
    public static SpriteSet[] spriteSets = new SpriteSet[32];
    /**
     * Both button images load when the class is first used, before any instance exists.
     */
    public static Image normalImage = Game.loadImage("/hd/btnlBig0.png");
    public static Image selectedImage = Game.loadImage("/hd/btnlBig1.png");
    /** The open trade, null when none is open. */
    public static Object trade;
    public static BaseSprite[] sourcePlayers;
    public static int[] skillKeys;
    /**
     * The last demon mode passed to applyMode; it is kept locally and is not read back from the
     * server.
     */
    private static byte mode;
    /** The open trade's lines, shown in its dialog. */
    private static String tradeText;

    /**
     * Filled by packet 31 with the ints that follow the three mode names.
     */
    public int[] cells;
    /**
     * Per-zone load values from packet 6, indexed by zone number.
     */
    public int[] areaLoads;
    public String[] modeNames;
    /**
     * Trade adds sent by this player that packet 38 has not yet confirmed; packets 57 and 58 reset
     * it to 0.
     */
    public int pendingAdds;

    static
    {
        // Placeholder parts and animations: set i draws image id i in each of its 8 frames.
        animations = new SpriteSet[64];
        for (int i = 0; i < animations.length; i++)
        {
            animations[i] = new SpriteSet();
            animations[i].frames = new SpriteFrame[8];
            for (int k = 0; k < 8; k++)
            {
                animations[i].frames[k] = new SpriteFrame();
                animations[i].frames[k].image = i;
            }
        }
        // Array copy shares references, so slot i of spriteSets and of animations is one SpriteSet
        // for i below 32, and a change made through one shows through the other.
        System.arraycopy(animations, 0, spriteSets, 0, spriteSets.length);
    }

    /**
     * Creates the shared instance on first call and returns the same one after that, until some
     * other code sets current to null.
     */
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

    /**
     * Linear search by id; it returns the first match, or null when no player in the list has that
     * id.
     */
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

    /** Sets the demon mode and asks the server for it. */
    public static void applyMode(GameData world, byte newMode)
    {
        mode = newMode;
        // The mode is stored before the request is sent, so getMode reports the new mode even
        // before the server answers.
        Network.getInstance().sendSelectAction(newMode);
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
    public final void addToTrade()
    {
        // Counted before sending; packet 38 for this player lowers the count again.
        pendingAdds++;
        Network.getInstance().tradeAdd(selectedSlot);
    }

    public final void lockTrade()
    {
        Network.getInstance().tradeLock();
    }

    public final void cancelTrade()
    {
        Network.getInstance().tradeCancel();
    }

    /**
     * The cancel is only sent while a trade is open, and trade is cleared here at once instead of
     * waiting for packet 57.
     */
    public final void closeTrade()
    {
        if (trade != null)
        {
            Network.getInstance().tradeCancel();
            trade = null;
        }
    }

    public final void moveToZone(int zone)
    {
        // Sends the zone to the server with -1 as the second argument and changes nothing locally;
        // the move comes back as packets.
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
            case 12001:
                // Opens a channel: its lines, and for a whisper channel the reply.
                ChannelManager channels = ChannelManager.getInstance();
                // The payload must be an Integer channel index. The selected entry's name is then
                // removed from the list that packet -22 adds names to.
                channels.setSelectedIndex(((Integer) payload).intValue());
                ChannelEntry entry = channels.getSelected();
                channels.removeName(entry.name);
                String lines = entry.name;
                // Joins the name and each item with newlines, so name A with items x and y gives
                // "A\nx\ny".
                for (int i = 0; i < entry.items.size(); i++)
                {
                    lines = lines + "\n" + entry.items.elementAt(i);
                }
                // The reply button appears only for a kind 2 entry and goes to WorldScreen with
                // action 5 and the entry's name.
                Game.showDialog(lines, entry.kind == 2 ? new MenuItem("Trả lời", WorldScreen.getInstance(), 5, entry.name) : null, new MenuItem(Strings.closeLabel, this, 8882, null));
                break;
            case 12006:
                Vector options = new Vector();
                // Each label shows what pressing it will do, chosen from the flag's current value;
                // choosing it sends 12010 to 12013, which flips that flag.
                options.addElement(new MenuItem((ChannelManager.musicEnabled ? "Tắt" : "Bật") + " nhạc", this, 12010, null));
                options.addElement(new MenuItem((ChannelManager.sfxEnabled ? "Tắt" : "Bật") + " âm thanh", this, 12011, null));
                options.addElement(new MenuItem((ChannelManager.vibrateEnabled ? "Tắt" : "Bật") + " rung", this, 12012, null));
                options.addElement(new MenuItem((ChannelManager.debugEnabled ? "Tắt" : "Bật") + " gỡ lỗi", this, 12013, null));
                Game.menu.setItems(options);
                break;
            case 12008:
                // Another player: the chat line asks for the name of a new whisper channel.
                WorldScreen.getInstance().onAction(6, null);
                break;
            case 12020:
                Game.currentDialog = null;
                // The payload is the inviter id that packet 36 put on the accept button, so
                // accepting sends that id back to the server.
                Network.getInstance().tradeInvite(((Integer) payload).intValue());
                break;
            case 12021:
                lockTrade();
                break;
            case 12022:
                cancelTrade();
                break;
            case 12010:
                ChannelManager.musicEnabled = !ChannelManager.musicEnabled;
                break;
            case 12011:
                ChannelManager.sfxEnabled = !ChannelManager.sfxEnabled;
                break;
            case 12012:
                ChannelManager.vibrateEnabled = !ChannelManager.vibrateEnabled;
                break;
            case 12013:
                ChannelManager.debugEnabled = !ChannelManager.debugEnabled;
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
            // LoginScreen drops the instance; what the server sends goes to the one held now.
            getInstance().readPacket(p);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Runs after the try, so CommandHandler sees every packet, including one that failed to
        // read.
        CommandHandler.sendPacket(p.type, p.getData());
    }

    private void readPacket(Packet p) throws IOException
    {
        // Each case reads its fields in the order the server writes them; reading one out of turn
        // would shift every later value in that packet.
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
                // One entry per slot; a slot whose flag is false keeps a null name and zeros in
                // the other arrays.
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
                // Resets the player list to the own player alone, dropping anyone left from
                // before.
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
            case 6:
                int[] loads = new int[in.readByte()];
                for (int i = 0; i < loads.length; i++)
                {
                    loads[i] = in.readByte();
                }
                areaLoads = loads;
                // Takes the current zone's load, or 0 if the zone falls outside the list; with
                // loads {3, 7}, zone 1 gives 7 and zone 5 gives 0.
                Geometry.count = Geometry.currentZone >= 0 && Geometry.currentZone < loads.length ? loads[Geometry.currentZone] : 0;
                break;
            case 7:
                enterMap(in);
                break;
            case 8:
                BaseSprite mover = findPlayer(in.readInt());
                // The coordinates are read even for an unknown player, and in that case they are
                // discarded.
                int moveX = in.readShort();
                int moveY = in.readShort();
                if (mover != null)
                {
                    mover.x = moveX;
                    mover.y = moveY;
                }
                break;
            case 10:
                readPlayer(in);
                break;
            case 11:
                int goneId = in.readInt();
                BaseSprite gone = findPlayer(goneId);
                // The own player is never removed, even if its id is sent.
                if (gone != null && gone != BaseSprite.getPlayer())
                {
                    players.removeElement(gone);
                    BotBehavior.removeNearbyEnemy(gone);
                    ActorLink.clearOwner(goneId);
                }
                break;
            case 12:
                readMonster(in);
                break;
            case 13:
                Monster hit = findMonster(in.readInt());
                int monsterHp = in.readInt();
                byte monsterStatus = in.readByte();
                if (hit != null)
                {
                    hit.hp = monsterHp;
                    hit.status = monsterStatus;
                    // A status of 0 only takes the monster out of the bot's targets; it stays in
                    // monsters until the next map.
                    if (monsterStatus == 0)
                    {
                        BotBehavior.removeTarget(hit);
                    }
                }
                break;
            case 15:
                DropItem drop = new DropItem();
                drop.dropId = in.readInt();
                drop.template = readTemplate(in);
                // The drawn position and the cell start out equal.
                drop.x = drop.cellX = in.readShort();
                drop.y = drop.cellY = in.readShort();
                drops.addElement(drop);
                break;
            case 16:
                int dropId = in.readInt();
                // Walks backwards so that removing element i does not skip the one after it; every
                // drop with that id is removed.
                for (int i = drops.size() - 1; i >= 0; i--)
                {
                    if (((DropItem) drops.elementAt(i)).dropId == dropId)
                    {
                        drops.removeElementAt(i);
                    }
                }
                break;
            case 17:
                // Replaces the player's whole unit array; empty slots stay null.
                Unit[] units = new Unit[in.readByte()];
                for (int i = 0; i < units.length; i++)
                {
                    if (in.readBoolean())
                    {
                        units[i] = new Unit();
                        units[i].id = in.readInt();
                        units[i].template = readTemplate(in);
                        units[i].count = in.readShort();
                        units[i].locked = in.readBoolean();
                    }
                }
                BaseSprite.getPlayer().units = units;
                break;
            case 18:
                readSkills(in);
                break;
            case 19:
                Entity.entities.addElement(new WeatherEffect(in.readByte(), in.readShort()));
                break;
            case 20:
                BaseSprite loved = findPlayer(in.readInt());
                effects.addElement(new FloatingHeart(in.readShort(), in.readShort(), loved));
                break;
            case 21:
                NoticeRecord notice = new NoticeRecord();
                notice.code = in.readByte();
                notice.title = in.readUTF();
                notice.body = in.readUTF();
                showServerNotice(notice);
                break;
            case 22:
                BaseSprite speaker = findPlayer(in.readInt());
                String said = in.readUTF();
                if (speaker != null)
                {
                    Bubble.show(said, 100, speaker);
                }
                break;
            case 23:
                BaseSprite hurt = findPlayer(in.readInt());
                int hp = in.readInt();
                if (hurt != null)
                {
                    hurt.hp = hp;
                    // A player with 0 hp or less gets -1 and a living one gets 0; for example, hp
                    // 0 gives -1.
                    hurt.deathTimer = hp <= 0 ? -1 : 0;
                }
                break;
            case 24:
                int count = in.readByte();
                // unitInfos and sprites are rebuilt together, and sprite i carries index i into
                // unitInfos. Java evaluates arguments left to right, so the byte and two shorts
                // are read in wire order.
                UnitSprite.unitInfos = new UnitInfo[count];
                sprites.removeAllElements();
                for (int i = 0; i < count; i++)
                {
                    UnitInfo info = new UnitInfo();
                    info.kind = in.readByte();
                    info.body = in.readByte();
                    info.leg = in.readByte();
                    info.arm = in.readByte();
                    info.label = in.readUTF();
                    UnitSprite.unitInfos[i] = info;
                    sprites.addElement(new UnitSprite(in.readByte(), in.readShort(), in.readShort(), i));
                }
                break;
            case 25:
                // The actor list is replaced, not merged; the constructor arguments are read left
                // to right in wire order.
                actors.removeAllElements();
                for (int i = in.readByte(); i > 0; i--)
                {
                    actors.addElement(new ActorLink(in.readInt(), in.readByte(), in.readUTF(), in.readBoolean()));
                }
                break;
            case 27:
                ItemData item = new ItemData();
                item.slotIndex = in.readByte();
                // The item reads its slot in the player's current units, so packet 17 must come
                // first to give the right slot.
                item.slots = BaseSprite.getPlayer().units;
                item.parseLines(in.readUTF());
                showMessage(item.dialogText.trim());
                break;
            case 28:
                // The constructor takes the fields in wire order, with a new empty Vector between
                // the second string and the last int.
                records.addElement(new Record(in.readUTF(), in.readByte(), in.readShort(), in.readShort(), in.readInt(), in.readUTF(), new Vector(), in.readInt(), in.readShort()));
                break;
            case 29:
                ItemInfo weapon = new ItemInfo();
                weapon.kind = in.readByte();
                weapon.label = in.readUTF();
                BaseSprite.getPlayer().weapon = weapon;
                break;
            case 30:
                // The monster templates, by type id.
                Monster.monsters = new Monster[0];
                for (int i = in.readShort(); i > 0; i--)
                {
                    int type = in.readShort();
                    if (type >= Monster.monsters.length)
                    {
                        Monster[] grown = new Monster[type + 1];
                        System.arraycopy(Monster.monsters, 0, grown, 0, Monster.monsters.length);
                        Monster.monsters = grown;
                    }
                    Monster.monsters[type] = new Monster();
                    Monster.monsters[type].typeId = type;
                    Monster.monsters[type].name = in.readUTF();
                }
                break;
            case -22:
                // A whisper: its sender's channel gets the line and blinks until opened.
                String from = in.readUTF();
                String whispered = in.readUTF();
                ChannelManager.getInstance().putEntry(from, from, whispered);
                ChannelManager.getInstance().addName(from);
                showMessage(from + ": " + whispered);
                break;
            case 38:
                // An item went into the trade; the player's own adds are then no longer pending.
                BaseSprite adder = findPlayer(in.readInt());
                // A byte the client does not use; it is read only to reach the template.
                in.readByte();
                if (adder == BaseSprite.getPlayer() && pendingAdds > 0)
                {
                    pendingAdds--;
                }
                // Each confirmed add becomes one line of the dialog, the adder's name or "?" and
                // then the item name.
                tradeText = tradeText + "\n" + (adder != null ? adder.name : "?") + ": " + readTemplate(in).name;
                showTrade();
                break;
            case 26:
                int pageCount = in.readShort();
                int page = in.readShort();
                // The page list is sized to the sent count before the page is stored at its index.
                Geometry.pages.setSize(pageCount);
                Geometry.pages.setElementAt(in.readUTF(), page);
                showMessage((String) Geometry.pages.elementAt(page));
                break;
            case 31:
                // The three names are read left to right into a fixed array of three.
                modeNames = new String[] {in.readUTF(), in.readUTF(), in.readUTF()};
                int[] board = new int[in.readShort()];
                for (int i = 0; i < board.length; i++)
                {
                    board[i] = in.readInt();
                }
                cells = board;
                break;
            case 36:
                int inviter = in.readInt();
                // Accepting passes the inviter id as payload to action 12020; the other button
                // closes the dialog through 8882.
                Game.showDialog(in.readUTF() + " mời giao dịch", new MenuItem("Đồng ý", this, 12020, new Integer(inviter)), new MenuItem(Strings.closeLabel, this, 8882, null));
                break;
            case 32:
                // The server's answer to an area skill: the hit shows over its targets.
                SkillInfo skill = new SkillInfo();
                skill.id = in.readByte();
                BotBehavior.sendSkillTargets(skill);
                break;
            case 37:
                // The packet itself is stored only as a sign that a trade is open; closeTrade
                // tests it for null.
                trade = p;
                // The partner id is skipped; only the name is kept for the dialog title.
                in.readInt();
                tradeText = "Giao dịch với " + in.readUTF();
                showTrade();
                break;
            case 45:
                BaseSprite locker = findPlayer(in.readInt());
                // Adds a locked line for the player who locked, or "?" if that player is not in
                // the list.
                tradeText = tradeText + "\n" + (locker != null ? locker.name : "?") + " đã khóa";
                showTrade();
                break;
            case 57:
            case 58:
                trade = null;
                // Both endings clear the trade and the pending count and close the dialog; the
                // message depends on whether the type is 58 or 57.
                pendingAdds = 0;
                Game.currentDialog = null;
                showMessage(p.type == 58 ? "Giao dịch xong" : "Giao dịch đã hủy");
                break;
            default:
                break;
        }
    }

    /** The open trade's dialog: its lines, lock and cancel. */
    private void showTrade()
    {
        // Built again from tradeText on every trade packet, so the dialog always shows all the
        // lines so far.
        Game.showDialog(tradeText, new MenuItem("Khóa", this, 12021, null), new MenuItem("Hủy", this, 12022, null));
    }

    /** Packet 7: the player is in a map; what was there before is dropped. */
    private static void enterMap(DataInputStream in) throws IOException
    {
        BaseSprite me = BaseSprite.getPlayer();
        // The own player must already exist from packet 4, since its position is written here.
        Geometry.currentMap = in.readShort();
        Geometry.currentZone = in.readByte();
        me.x = in.readShort();
        me.y = in.readShort();
        Geometry.mapInfo.baseLevel = in.readShort();
        Geometry.backgroundType = in.readByte();
        // The background is set as soon as its type is read, before the rest of the map data
        // arrives.
        Game.setBackground(Geometry.backgroundType);
        Geometry.floorY = in.readShort();
        for (int i = in.readByte(); i > 0; i--)
        {
            Geometry.setMapFlags(in.readShort(), in.readByte());
        }
        Geometry.points.removeAllElements();
        for (int i = in.readByte(); i > 0; i--)
        {
            Geometry.points.addElement(new NamedPoint(in.readUTF(), in.readShort(), in.readShort()));
        }
        VertexData ground = new VertexData();
        // Three parallel arrays, one entry per vertex; entry i of xs, ys and flags is one ground
        // point.
        int vertices = in.readByte();
        ground.xs = new short[vertices];
        ground.ys = new short[vertices];
        ground.flags = new byte[vertices];
        for (int i = 0; i < vertices; i++)
        {
            ground.xs[i] = in.readShort();
            ground.ys[i] = in.readShort();
            ground.flags[i] = in.readByte();
        }
        Geometry.ground = ground;
        // The lists are cleared only after the whole packet has been read, and the own player goes
        // back in as the only entry of players.
        players.removeAllElements();
        players.addElement(me);
        monsters.removeAllElements();
        drops.removeAllElements();
        records.removeAllElements();
        effects.removeAllElements();
        Entity.entities.removeAllElements();
        BotBehavior.clearTargets();
        BotBehavior.clearNearbyEnemies();
    }

    /** Packet 10: a player (or the zone's NPC 13) comes into view or changes. */
    private static void readPlayer(DataInputStream in) throws IOException
    {
        int id = in.readInt();
        // Reuses the known sprite with this id or adds a new one, so a repeated packet updates a
        // player instead of adding a copy.
        BaseSprite player = findPlayer(id);
        if (player == null)
        {
            player = new BaseSprite();
            player.id = id;
            players.addElement(player);
        }
        player.name = in.readUTF();
        player.level = in.readShort();
        player.hp = in.readInt();
        player.x = in.readShort();
        player.y = in.readShort();
        player.job = in.readByte();
        player.kind = in.readByte();
        player.masterId = in.readInt();
        // Same rule as packet 23: no hp left gives -1.
        player.deathTimer = player.hp <= 0 ? -1 : 0;
        BotBehavior.addNearbyEnemy(player);
        // Owner links are refreshed after each player update, so actors can find a player that has
        // only just appeared.
        ActorLink.refreshOwners();
    }

    private static void readMonster(DataInputStream in) throws IOException
    {
        int uid = in.readInt();
        // As with players, a known uid is updated in place. Every field is overwritten, and phase
        // goes back to 0.
        Monster monster = findMonster(uid);
        if (monster == null)
        {
            monster = new Monster();
            monster.uid = uid;
            monsters.addElement(monster);
        }
        monster.typeId = in.readShort();
        monster.name = in.readUTF();
        monster.x = monster.cellX = in.readShort();
        monster.y = monster.cellY = in.readShort();
        monster.hp = in.readInt();
        monster.status = in.readByte();
        monster.tier = in.readShort();
        monster.phase = 0;
        // Each monster packet also hands the monster to the bot as a target.
        BotBehavior.addTarget(monster);
    }

    public static Monster findMonster(int uid)
    {
        for (int i = 0; i < monsters.size(); i++)
        {
            Monster monster = (Monster) monsters.elementAt(i);
            if (monster.uid == uid)
            {
                return monster;
            }
        }
        return null;
    }

    /**
     * The six template fields in wire order; packets 15, 17 and 38 all read items this way.
     */
    private static ItemTemplate readTemplate(DataInputStream in) throws IOException
    {
        ItemTemplate template = new ItemTemplate();
        template.id = in.readShort();
        template.code = in.readShort();
        template.category = in.readByte();
        template.level = in.readByte();
        template.name = in.readUTF();
        template.stackable = in.readBoolean();
        return template;
    }

    /** Packet 18: the player's skills; the first is the one in use, each has its hot key. */
    private static void readSkills(DataInputStream in) throws IOException
    {
        BaseSprite me = BaseSprite.getPlayer();
        // The skill list and both 256-entry tables are rebuilt on each call; skillKeys is indexed
        // by skill id and sourcePlayers by skill id minus one.
        me.skills.removeAllElements();
        int count = in.readByte();
        skillKeys = new int[256];
        sourcePlayers = new BaseSprite[256];
        for (int i = 0; i < count; i++)
        {
            SkillSlot slot = new SkillSlot();
            slot.skill = new SubPart();
            slot.skill.id = in.readByte();
            slot.skill.type = in.readByte();
            slot.skill.iconId = in.readShort();
            slot.skill.refKind = in.readShort();
            slot.cooldownMs = in.readInt();
            slot.setBaseX(in.readShort());
            slot.setBaseY(in.readShort());
            slot.setBaseWidth(in.readByte());
            slot.slotIndex = i;
            skillKeys[slot.skill.id] = in.readByte();
            sourcePlayers[slot.skill.id - 1] = me;
            me.skills.addElement(slot);
        }
        // With no skills, both the current and the bot's active skill become null.
        me.currentSkill = count > 0 ? (SkillSlot) me.skills.firstElement() : null;
        BotBehavior.activeSkill = me.currentSkill;
    }

    /** Packet 21: code 0 runs on the message bar, 1 on the banner, 2 in a popup, others in a dialog. */
    private static void showServerNotice(NoticeRecord notice)
    {
        // Puts the title in front of the body only when the title is not empty; title "A" and body
        // "B" give "A: B", and an empty title gives just "B".
        String text = notice.title.length() > 0 ? notice.title + ": " + notice.body : notice.body;
        switch (notice.code)
        {
            case 0:
                showMessage(text);
                break;
            case 1:
                showNotice(text);
                break;
            case 2:
                // The popup is the one form that gets title and body separately.
                Popup.show(notice.title, notice.body, 100);
                break;
            default:
                Game.showDialog(text, null, new MenuItem(Strings.okLabel, Game.handler, 8882, null));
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
        // Only a drop that happens in the world while Connection.active is true starts a new
        // HandshakeTask on its own thread; any other drop closes the wait screen and shows a
        // notice.
        if (Connection.active && Game.state == worldState)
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
