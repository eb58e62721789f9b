/*
 * Runs the login menu: it restores the saved account, password and server choice from Storage,
 * draws a stack of labelled buttons over the animated background, and maps the highlighted row to
 * a MenuItem whose action comes back to onAction. onShow picks between a three-row menu (guest,
 * register, server) and a four-row menu that adds a login row on top, and menuLabels and
 * itemGroups must keep the same row order for labels to match actions. update and handleInput read
 * selectedIndex to pick or fire the item. onAction either starts a login through Network after
 * making sure a connection exists, or stores a server choice that later shows re-read through the
 * "indServer" key.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;
import chip.main.Lib_main_GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class LoginScreen extends ActionScreen implements ActionHandler
{
    /**
     * Size and top-left corner of the menu box, recomputed on every onShow from the screen size;
     * paint and the pointer hit test both derive row positions from them.
     */
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    /**
     * Row index into menuLabels and the matching itemGroups row; -1 means nothing is highlighted,
     * which is the touch default.
     */
    private int selectedIndex = -1;
    private static String[] menuLabels;
    public static String account;
    public static String password;
    public static String newAccount = "";
    public static String newPassword = "";
    private static MenuItem tempLoginItem = null;
    private static MenuItem registerItem = null;
    private static MenuItem loginItem = null;
    private static MenuItem serverItem = null;
    /**
     * Row 0 serves the three-row menu shown when neither account nor newAccount is set, and row 1
     * serves the four-row menu; column i must hold the action for the label at menuLabels[i].
     */
    private static MenuItem[][] itemGroups = null;

    static {
        // Missing stored values become empty strings, so later code can call equals and startsWith
        // on account without a null check.
        account = Storage.load("acc");
        password = Storage.load("pass");
        if (account == null)
	    account = "";
        if (password == null)
	    password = "";
    }

    public LoginScreen() {
        // Defaults to the entry at index 6, then overrides it with the entry whose id equals the
        // stored "indServer" value; if no id matches, index 6 stays.
        Game.serverMenu.selectedIndex = Lib_main_GameMidlet.serverIds[6];
        Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[6];
        for (int i = 0; i < Lib_main_GameMidlet.serverIds.length; ++i) {
            if (Storage.readInt("indServer") == Lib_main_GameMidlet.serverIds[i]) {
                Game.serverMenu.selectedIndex = Lib_main_GameMidlet.serverIds[i];
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[i];
                break;
            }
        }
    }

    public final void onShow() {
        if (Storage.readInt("isKiemduyet") == 0) {
            Game.reviewFlag = true;
        } else {
            Game.reviewFlag = false;
        }
        GameData.viewHeight = Game.screenHeight;
        if (Game.screenMode == 2) {
            Game.setBackground(0);
        } else {
            Game.setBackground(Geometry.backgroundType);
        }
        super.onShow();
        if (GameData.current != null) {
            GameData.current = null;
        }
        // pick a background type from the clock, avoiding types 5 and 6
        Geometry.backgroundType = (byte)(System.currentTimeMillis() % 9L);
        if (Geometry.backgroundType == 5 || Geometry.backgroundType == 6) {
            Geometry.backgroundType = 4;
        }
        GameData.setEnabled(true);
        GameData.scrollX = 100;
        this.boxWidth = 170;
        this.boxHeight = 175;
        // Example: a 240x320 screen keeps 170x175, so boxX = 120 - 85 = 35 and boxY = 160 - 87 =
        // 73; a 128-wide screen uses 126x160, so boxX = 64 - 63 = 1.
        if (Game.screenWidth == 128 || Game.screenHeight <= 208) {
            this.boxWidth = 126;
            this.boxHeight = 160;
        }
        this.boxX = Game.screenWidth / 2 - this.boxWidth / 2;
        this.boxY = Game.screenHeight / 2 - this.boxHeight / 2;
        if (Game.screenHeight <= 250) {
            this.boxY -= 10;
        }
        // The soft key is rebuilt on each show and routes to Game.handler rather than this screen.
        super.thirdButton = new MenuItem(Strings.softKeyLabel, Game.handler, 8885, null);
        this.selectedIndex = -1;
        if (!Game.isTouch) {
            this.selectedIndex = 0;
        }
        if (Game.isTouch && Game.screenWidth >= 320) {
            super.thirdButton.x = Game.screenWidth / 2 + 88;
        }
        // The four items are created only once and shared through static fields, so their labels
        // follow the value Game.isTouch had on the first show.
        if (tempLoginItem == null) {
            tempLoginItem = new MenuItem(Game.isTouch ? "" : Strings.selectLabel, this, 1000, null);
            registerItem = new MenuItem(Game.isTouch ? "" : Strings.selectLabel, this, 1001, null);
            serverItem = new MenuItem(Game.isTouch ? "" : Strings.selectLabel, this, 1002, null);
            loginItem = new MenuItem(Game.isTouch ? "" : Strings.selectLabel, this, 1003, null);
            LoginScreen.itemGroups = new MenuItem[][] { { tempLoginItem, registerItem, serverItem }, { loginItem, tempLoginItem, registerItem, serverItem } };
        }
        // Uses the same test as itemGroups selection in update and handleInput, account or
        // newAccount being non-empty, so the label count matches the item row chosen while account
        // is non-null.
        if ((LoginScreen.account != null && !LoginScreen.account.equals("")) || !LoginScreen.newAccount.equals("")) {
            LoginScreen.menuLabels = new String[] { Strings.loginLabel, Strings.guestLabel, Strings.registerLabel, Strings.serverLabel };
        } else {
            LoginScreen.menuLabels = new String[] { Strings.guestLabel, Strings.registerLabel, Strings.serverLabel };
        }
        // Repeats the constructor's lookup so a server chosen through onAction since construction
        // is reflected; only the address is restored here, not the port or option.
        Game.serverMenu.selectedIndex = Lib_main_GameMidlet.serverIds[6];
        Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[6];
        for (int i = 0; i < Lib_main_GameMidlet.serverIds.length; ++i) {
            if (Storage.readInt("indServer") == Lib_main_GameMidlet.serverIds[i]) {
                Game.serverMenu.selectedIndex = Lib_main_GameMidlet.serverIds[i];
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[i];
                break;
            }
        }
        // A 12-digit id is written only the first time, so it stays the same across later shows.
        if (Storage.load("random") == null) {
            Storage.save("random", generateRandomId());
        }
    }

    public final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Game.drawBackground(graphics);
        graphics.drawImage(Resources.logo, Game.centerX - Resources.logo.getWidth() / 2, this.boxY + 10 - Resources.logo.getHeight() / 2, 0);
        // Guards the serverNames lookup below against the -1 index.
        if (Game.serverMenu.selectedIndex == -1) {
            Game.serverMenu.selectedIndex = 0;
        }
        // Each row is 28 pixels tall on a 35-pixel pitch starting 50 below boxY; on the 240x320
        // example row 2 starts at 73 + 50 + 70 = 193.
        final int top = this.boxY + 50;
        for (int row = 0; row < LoginScreen.menuLabels.length; ++row) {
            graphics.setColor(Frame.itemColor);
            graphics.fillRect(this.boxX + 10, top + row * 35, this.boxWidth - 20, 28);
            Frame.drawBorder(this.boxX + 10, top + row * 35, this.boxWidth - 20, 28, graphics);
            if (row == this.selectedIndex) {
                graphics.setColor(Frame.highlightColor);
                graphics.fillRect(this.boxX + 10, top + row * 35, this.boxWidth - 20, 28);
                Frame.drawBorder(this.boxX + 10, top + row * 35, this.boxWidth - 20, 28, graphics);
            }
            if (row < LoginScreen.menuLabels.length) {
                // In the three-row menu the server label is row 2; in the four-row menu it is row
                // 3, and row 0 appends the pending newAccount if set, else the saved account
                // unless it starts with "tmpusr".
                if (LoginScreen.account.equals("") && LoginScreen.newAccount.equals("")) {
                    if (row == 2) {
                        Fonts.menuFont.drawString(graphics, LoginScreen.menuLabels[row] + Strings.serverNames[Game.serverMenu.selectedIndex], this.boxX + this.boxWidth / 2, top + row * 35 + 8, 2);
                    } else {
                        Fonts.menuFont.drawString(graphics, LoginScreen.menuLabels[row], this.boxX + this.boxWidth / 2, top + row * 35 + 8, 2);
                    }
                } else if (row == 0) {
                    Fonts.menuFont.drawString(graphics, LoginScreen.menuLabels[row] + (!LoginScreen.newAccount.equals("") ? (": " + LoginScreen.newAccount) : (LoginScreen.account.startsWith("tmpusr") ? "" : (": " + LoginScreen.account))), this.boxX + this.boxWidth / 2, top + row * 35 + 8, 2);
                } else if (row == 3) {
                    Fonts.menuFont.drawString(graphics, LoginScreen.menuLabels[row] + Strings.serverNames[Game.serverMenu.selectedIndex], this.boxX + this.boxWidth / 2, top + row * 35 + 8, 2);
                } else {
                    Fonts.menuFont.drawString(graphics, LoginScreen.menuLabels[row], this.boxX + this.boxWidth / 2, top + row * 35 + 8, 2);
                }
            }
        }
        if (Game.currentDialog == null) {
            Frame.drawSoftKeys(graphics, super.firstButton, super.secondButton, super.thirdButton);
        }
        super.paint(graphics);
    }

    public final void update() {
        // The soft key follows the highlighted row; while selectedIndex is -1 the previous
        // secondButton is left unchanged.
        if (LoginScreen.account.equals("") && LoginScreen.newAccount.equals("")) {
            if (this.selectedIndex >= 0 && this.selectedIndex < LoginScreen.itemGroups[0].length) {
                super.secondButton = LoginScreen.itemGroups[0][this.selectedIndex];
            }
        } else if (this.selectedIndex >= 0 && this.selectedIndex < LoginScreen.itemGroups[1].length) {
            super.secondButton = LoginScreen.itemGroups[1][this.selectedIndex];
        }
        // Advances the background scroll by one per update and wraps it back to 100; with a
        // 240-wide screen the wrap happens once it passes 820.
        if (++GameData.scrollX > Game.screenWidth * 3 + 100) {
            GameData.scrollX = 100;
        }
        super.update();
    }

    /**
     * Selection wraps at both ends: moving up from row 0 goes to the last row, moving down from
     * the last row goes to row 0.
     */
    public final void handleInput() {
        // keys 2/4 move the selection up, keys 8/6 move it down
        if (Game.keyPressed[2] || Game.keyPressed[4]) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = LoginScreen.menuLabels.length - 1;
            }
        } else if (Game.keyPressed[8] || Game.keyPressed[6]) {
            ++this.selectedIndex;
            if (this.selectedIndex > LoginScreen.menuLabels.length - 1) {
                this.selectedIndex = 0;
            }
        }
        // A touch inside the menu area picks the row from the pointer offset and fires it at once;
        // for example pointerY = boxY + 45 + 80 gives 80 / 35 = row 2. The bounds check skips
        // activation when the computed row falls outside the current item row.
        if (Game.hasPointerEvent && Game.isPointerIn(this.boxX + 10, this.boxY + 45, this.boxWidth - 10, 140)) {
            if (Game.pointerPressed) {
                this.selectedIndex = (Game.pointerY - (this.boxY + 45)) / 35;
            }
            if (LoginScreen.account.equals("") && LoginScreen.newAccount.equals("")) {
                if (this.selectedIndex >= 0 && this.selectedIndex < LoginScreen.itemGroups[0].length) {
                    LoginScreen.itemGroups[0][this.selectedIndex].activate();
                }
            } else if (this.selectedIndex >= 0 && this.selectedIndex < LoginScreen.itemGroups[1].length) {
                LoginScreen.itemGroups[1][this.selectedIndex].activate();
            }
        }
        super.handleInput();
    }

    /**
     * Opens a connection only if none exists, but always shows the waiting indicator, so callers
     * can invoke it before every login request.
     */
    private static void connectAndWait() {
        if (!Connection.getInstance().connected) {
            Game.connect();
        }
        Game.showWaiting();
    }

    /**
     * True for an empty account or one whose name starts with "tmpusr"; false when account is
     * null.
     */
    public static boolean isGuest() {
        return LoginScreen.account != null && (LoginScreen.account.startsWith("tmpusr") || LoginScreen.account.equals(""));
    }

    /**
     * Concatenates the decimal text of twelve MathUtil.randomRange(0, 9) results.
     */
    public static String generateRandomId() {
        String s = "";
        for (int i = 0; i < 12; ++i) {
            final String digit = Integer.toString(MathUtil.randomRange(0, 9));
            s = s + digit;
        }
        return s;
    }

    @Override
    public final void onAction(final int action, final Object data) {
        switch (action) {
            // Confirmation from the register warning dialog: clears the dialog before switching
            // screens.
            case 10004: {
                Game.currentDialog = null;
                Game.registerScreen.show();
                return;
            }
            // A non-empty guest account gets a warning dialog whose login option leads to action
            // 10001; an empty account or a regular one logs in directly with the fixed
            // "-1"/"12345" arguments.
            case 1000: {
                if (isGuest() && !LoginScreen.account.equals("")) {
                    Game.showDialog(Strings.guestWarning, new MenuItem(Strings.loginLabel, this, 10001, null), new MenuItem(Strings.closeLabel, Game.handler, 8882, null));
                } else {
                    connectAndWait();
                    Network.getInstance().login("-1", "12345", "1.4.3");
                }
                return;
            }
            case 1001: {
                // The warning appears only for a non-empty guest account with no pending
                // registration; confirming it goes through action 10004.
                if (isGuest() && !LoginScreen.account.equals("") && LoginScreen.newAccount.equals("")) {
                    Game.showDialog(Strings.guestWarning, new MenuItem(Strings.confirmRegisterLabel, this, 10004, null), new MenuItem(Strings.closeLabel, Game.handler, 8882, null));
                } else {
                    Game.registerScreen.show();
                }
                return;
            }
            case 1002: {
                // Builds the server picker: an optional local entry chosen by
                // Resources.localServer, then the entries at indices 6, 1, 2, 3, 4 and 7. Each
                // action is 20000 plus its array index, which onAction maps back to address, port
                // and option.
                final Vector list = new Vector();
                if (Resources.localServer == 1) {
                    list.addElement(new MenuItem("LOCAL 44", this, 200041, null));
                } else if (Resources.localServer == 2) {
                    list.addElement(new MenuItem("LOCAL 46", this, 200042, null));
                }
                list.addElement(new MenuItem(Strings.serverNames[Lib_main_GameMidlet.serverIds[6]] + "(" + Strings.defaultServerTag + ")", this, 20006, null));
                list.addElement(new MenuItem(Strings.serverNames[Lib_main_GameMidlet.serverIds[1]], this, 20001, null));
                list.addElement(new MenuItem(Strings.serverNames[Lib_main_GameMidlet.serverIds[2]], this, 20002, null));
                list.addElement(new MenuItem(Strings.serverNames[Lib_main_GameMidlet.serverIds[3]], this, 20003, null));
                list.addElement(new MenuItem(Strings.serverNames[Lib_main_GameMidlet.serverIds[4]], this, 20004, null));
                list.addElement(new MenuItem(Strings.serverNames[Lib_main_GameMidlet.serverIds[7]], this, 20007, null));
                Game.serverMenu.setItems(list);
                // The stored id's entry (action 20000 + id) is only preselected for key navigation.
                if (Storage.readInt("indServer") != -1 && !Game.isTouch) {
                    for (int i = 0; i < list.size(); ++i) {
                        if (((MenuItem) list.elementAt(i)).action == 20000 + Storage.readInt("indServer")) {
                            Game.serverMenu.selectedIndex = i;
                        }
                    }
                }
                return;
            }
            case 1003: {
                // Connects first, then promotes the pending newAccount and newPassword to the
                // saved credentials and persists them, so the login request below sends the new
                // pair and the menu drops back to showing the saved account.
                connectAndWait();
                if (!LoginScreen.newAccount.equals("")) {
                    LoginScreen.account = LoginScreen.newAccount;
                    LoginScreen.password = LoginScreen.newPassword;
                    LoginScreen.newAccount = "";
                    LoginScreen.newPassword = "";
                    Storage.save("acc", LoginScreen.account);
                    Storage.save("pass", LoginScreen.password);
                }
                Network.getInstance().login(LoginScreen.account, LoginScreen.password, "1.4.3");
                return;
            }
            case 10001: {
                // Sends the fixed "-1"/"12345" login first and only then promotes any pending
                // registration into the saved credentials.
                connectAndWait();
                Network.getInstance().login("-1", "12345", "1.4.3");
                if (!LoginScreen.newAccount.equals("")) {
                    LoginScreen.account = LoginScreen.newAccount;
                    LoginScreen.password = LoginScreen.newPassword;
                    LoginScreen.newAccount = "";
                    LoginScreen.newPassword = "";
                    Storage.save("acc", LoginScreen.account);
                    Storage.save("pass", LoginScreen.password);
                }
                return;
            }
            case 200042: {
                // Both local entries reuse the address, option and stored id of index 6 but set a
                // fixed port, so a later onShow, which restores only the address, leaves the port
                // as set here.
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[6];
                Lib_main_GameMidlet.serverPort = 14446;
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[6];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[6]);
                return;
            }
            case 200041: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[6];
                Lib_main_GameMidlet.serverPort = 14444;
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[6];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[6]);
                return;
            }
            case 20006: {
                // Each server case closes the picker, copies address, port and option from the
                // same array index, and stores that index's id under "indServer" for the
                // constructor and onShow to restore.
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[6];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[6];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[6];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[6]);
                return;
            }
            case 20001: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[1];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[1];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[1];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[1]);
                return;
            }
            case 20007: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[7];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[7];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[7];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[7]);
                return;
            }
            case 20002: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[2];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[2];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[2];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[2]);
                return;
            }
            case 20003: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[3];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[3];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[3];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[3]);
                return;
            }
            case 20004: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[4];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[4];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[4];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[4]);
                return;
            }
            case 20000: {
                // Indices 0 and 5 are handled here, though the picker built in action 1002 lists
                // no entry with these actions.
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[0];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[0];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[0];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[0]);
                return;
            }
            case 20005: {
                Game.serverMenu.active = false;
                Lib_main_GameMidlet.serverAddress = Lib_main_GameMidlet.serverAddresses[5];
                Lib_main_GameMidlet.serverPort = Lib_main_GameMidlet.serverPorts[5];
                Lib_main_GameMidlet.serverOption = Lib_main_GameMidlet.serverOptions[5];
                Storage.putInt("indServer", Lib_main_GameMidlet.serverIds[5]);
                return;
            }
        }
    }
}
