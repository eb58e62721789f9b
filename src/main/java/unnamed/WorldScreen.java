/*
 * One lazily created instance is both the screen and the handler of its own menu items, so
 * onAction receives the codes 1 to 6 that those items and the chat line carry. chatMode, whisperTo
 * and the chat line's label form a small state that onAction switches between plain chat, a
 * whisper and typing a channel name. Sending chat or a whisper returns the line to plain chat,
 * while a sent name opens a whisper to that name. update advances players, sprites, entities and
 * effects held in the shared lists of GameData and Entity, and updateAnimation sets the camera
 * from the player. paint draws the world shifted by that camera, then the status lines in screen
 * coordinates.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * The world screen, shown once the server puts the player in a map. The camera follows the
 * player; the map itself is a blank placeholder (its ground outline and named points only). The
 * keys 2, 4, 6, 8 and a tap walk; the chat line's text goes to CommandHandler, else to chat.
 */
public final class WorldScreen extends ActionScreen implements ActionHandler {
	/**
	 * Pixels moved per tick for each held direction key; holding 4 and 6 together gives a dx of 0.
	 */
	private static final int STEP = 24;
	private static WorldScreen instance;
	/**
	 * Hidden until focused. While visible, its y is also the lower bound of the area where a tap
	 * walks or targets.
	 */
	public final ScrollBar chatLine = new ScrollBar();
	private final MenuItem menuButton = new MenuItem("Menu", this, 1, null);
	private final MenuItem chatButton = new MenuItem("Chat", this, 2, null);
	/**
	 * Shares action 2 with chatButton, so the same action opens the line when it is closed and
	 * sends it when it is focused.
	 */
	private final MenuItem sendButton = new MenuItem("Gửi", this, 2, null);
	/** What the chat line's text is: 0 chat or a command, 1 a whisper to whisperTo, 2 a name. */
	private int chatMode;
	/**
	 * Read only while chatMode is 1; it is set from the payload of action 5.
	 */
	private String whisperTo;

	/**
	 * The constructor reads Game.screenWidth and screenHeight once, so later changes to the screen
	 * size do not move or resize the chat line.
	 */
	public static WorldScreen getInstance() {
		if (instance == null) {
			instance = new WorldScreen();
		}
		return instance;
	}

	private WorldScreen() {
		this.chatLine.x = 4;
		this.chatLine.width = Game.screenWidth - 8;
		this.chatLine.height = ActionScreen.lineHeight + 2;
		// The line sits 2 px above the footer. For example, with a screen height of 320, a footer
		// of 30 and a line height of 16, the height is 18 and y is 320 - 30 - 18 - 2 = 270.
		this.chatLine.y = Game.screenHeight - Frame.footerHeight - this.chatLine.height - 2;
		this.chatLine.label = "Chat";
		this.chatLine.visible = false;
		// The middle stays free for the message bar, which runs in the soft-key strip.
		this.firstButton = this.menuButton;
		this.thirdButton = this.chatButton;
	}

	public final void onAction(int action, Object payload) {
		switch (action) {
			case 1:
				// AutoMenu.addItems receives the list before setItems shows it, so its items
				// appear in the same menu.
				Vector items = new Vector();
				items.addElement(new MenuItem("Kênh chat", this, 3, null));
				items.addElement(new MenuItem(Strings.exitLabel, this, 4, null));
				AutoMenu.getInstance().addItems(items);
				Game.menu.setItems(items);
				break;
			case 2:
				if (this.chatLine.isFocused) {
					String text = this.chatLine.getText().trim();
					// The line is emptied before the text is acted on, so whatever happens next
					// starts from an empty line.
					this.chatLine.reset("");
					// In name mode, a non-empty text is a channel name. The entry is created only
					// when no entry has that name, then action 5 turns the line into a whisper to
					// it. The return skips the final toggle, which would otherwise close the line
					// that action 5 just focused.
					if (text.length() > 0 && this.chatMode == 2) {
						if (ChannelManager.getInstance().findEntry(text) == null) {
							ChannelManager.getInstance().addEntry(text);
						}
						onAction(5, text);
						return;
					}
					// A command that CommandHandler accepts is not sent as chat. Empty text sends
					// nothing but still resets the mode and closes the line.
					if (text.length() > 0 && this.chatMode == 1) {
						CommandHandler.whisper(this.whisperTo, text);
					} else if (text.length() > 0 && !CommandHandler.handleCommand(text)) {
						Network.getInstance().sendChat(text);
					}
					this.chatMode = 0;
					this.chatLine.label = "Chat";
				}
				// After a send, isFocused is still true, so this closes the line; when the line
				// was closed, it opens it.
				focusChat(!this.chatLine.isFocused);
				break;
			case 5:
				// Whispers to the channel's player.
				Game.currentDialog = null;
				this.chatMode = 1;
				this.whisperTo = (String) payload;
				this.chatLine.label = "→ " + this.whisperTo;
				focusChat(true);
				break;
			case 6:
				this.chatMode = 2;
				this.chatLine.label = Strings.nameLabel;
				focusChat(true);
				break;
			// The items have no handler here and carry the codes 12001, 12006 and 12008. Each
			// channel item's payload is the entry's index at the time the menu was built, so the
			// list has to be rebuilt after an entry is removed.
			case 3:
				GameData.channelMenuOpen = true;
				ChannelManager channels = ChannelManager.getInstance();
				Vector list = new Vector();
				for (int i = 0; i < channels.entries.size(); i++) {
					list.addElement(new MenuItem(((ChannelEntry) channels.entries.elementAt(i)).name, null, 12001, new Integer(i)));
				}
				list.addElement(new MenuItem(Strings.channelMenuOption, null, 12006, null));
				list.addElement(new MenuItem(Strings.channelMenuOther, null, 12008, null));
				Game.menu.setItems(list);
				break;
			case 4:
				// The bot is stopped before the screen changes and before the connection closes.
				BotConfig.stop();
				Game.returnToMenu();
				Connection.getInstance().close();
				break;
		}
	}

	/**
	 * Visibility follows focus. While focused, the third soft key becomes the chat line's own
	 * action button.
	 */
	private void focusChat(boolean focused) {
		this.chatLine.isFocused = focused;
		this.chatLine.visible = focused;
		this.thirdButton = focused ? this.chatLine.actionButton : this.chatButton;
	}

	public final void handleKey(int key) {
		// While the chat line has the focus, a digit is typed, not walked or pressed.
		if (this.chatLine.isFocused && key >= '0' && key <= '9') {
			// Clearing the digit's keyPressed flag stops handleInput from also walking on 2, 4, 6
			// or 8 while the digit is typed.
			Game.keyPressed[key - '0'] = false;
		}
		this.chatLine.keyPressed(key);
		super.handleKey(key);
	}

	/** Walks with the keys or to a tapped point above the soft keys. */
	public final void handleInput() {
		BaseSprite me = BaseSprite.getPlayer();
		// For example, with 6 and 8 held, dx and dy are both 24 and the player moves to (x + 24, y
		// + 24). Each coordinate is clamped at 0, with no upper bound.
		int dx = (Game.keyPressed[6] ? STEP : 0) - (Game.keyPressed[4] ? STEP : 0);
		int dy = (Game.keyPressed[8] ? STEP : 0) - (Game.keyPressed[2] ? STEP : 0);
		if ((dx != 0 || dy != 0) && me.hp > 0) {
			me.moveTo(Math.max(0, me.x + dx), Math.max(0, me.y + dy));
		}
		int playBottom = this.chatLine.visible ? this.chatLine.y : Game.screenHeight - Frame.footerHeight;
		// A dead player (hp 0) neither walks nor targets, and taps are ignored while the menu is
		// active.
		if (Game.pointerReleased && Game.pointerY < playBottom && me.hp > 0 && !Game.menu.active) {
			// A tap on a monster makes it the target; elsewhere the player walks there.
			int x = GameData.cameraX + Game.pointerX;
			int y = GameData.cameraY + Game.pointerY;
			Monster tapped = null;
			for (int i = 0; i < GameData.monsters.size(); i++) {
				Monster monster = (Monster) GameData.monsters.elementAt(i);
				// The hit box spans 14 px to each side of the monster's x, and from 24 px above
				// its y to 4 px below it. Monsters with status 0 are skipped. Later matches
				// overwrite earlier ones, so where boxes overlap, the last monster in the list
				// wins.
				if (monster.status != 0 && Math.abs(monster.x - x) <= 14 && y >= monster.y - 24 && y <= monster.y + 4) {
					tapped = monster;
				}
			}
			if (tapped != null) {
				me.target = tapped;
				Network.getInstance().selectTarget(tapped.uid);
			} else {
				me.moveTo(x, y);
			}
			// Consuming the release stops the next tick from acting on the same tap again.
			Game.pointerReleased = false;
		}
	}

	public final void update() {
		GameData.viewWidth = Game.screenWidth;
		GameData.viewHeight = Game.screenHeight;
		for (int i = 0; i < GameData.players.size(); i++) {
			((BaseSprite) GameData.players.elementAt(i)).updateState();
		}
		for (int i = 0; i < GameData.sprites.size(); i++) {
			((BaseSprite) GameData.sprites.elementAt(i)).updateState();
		}
		// The loop iterates over a copy, so an entity that changes Entity.entities during its
		// update does not disturb the loop. Removals are applied only after every entity has
		// updated.
		Object[] entities = new Object[Entity.entities.size()];
		Entity.entities.copyInto(entities);
		for (int i = 0; i < entities.length; i++) {
			((Entity) entities[i]).update();
		}
		// What an entity leaves in removed or pending is done: it leaves the list.
		for (int i = 0; i < Entity.removed.size(); i++) {
			Entity.entities.removeElement(Entity.removed.elementAt(i));
		}
		for (int i = 0; i < Entity.pending.size(); i++) {
			Entity.entities.removeElement(Entity.pending.elementAt(i));
		}
		Entity.removed.removeAllElements();
		Entity.pending.removeAllElements();
		// Effects are copied for the same reason before they update.
		Object[] effects = new Object[GameData.effects.size()];
		GameData.effects.copyInto(effects);
		for (int i = 0; i < effects.length; i++) {
			((FloatingHeart) effects[i]).update();
		}
		this.chatLine.update();
		// A chat bubble of several pages puts its close button in the middle.
		this.secondButton = this.chatLine.isFocused ? this.sendButton : (Bubble.current != null ? Bubble.current.nextButton : null);
		super.update();
	}

	/** The camera follows the player, with the player a little below the centre. */
	public final void updateAnimation() {
		BaseSprite me = BaseSprite.getPlayer();
		// For example, with centerX 120, centerY 160 and the player at (200, 230), the camera is
		// (80, 50), so the player is drawn at (120, 180), 20 px below the centre.
		GameData.cameraX = me.x - Game.centerX;
		GameData.cameraY = me.y - Game.centerY - 20;
	}

	public final void paint(Graphics g) {
		// Layers are drawn in this order, each over the previous one: ground, named points,
		// records, drops, monsters, sprites, players, entities, effects, then the status text.
		Game.drawBackground(g);
		g.translate(-GameData.cameraX, -GameData.cameraY);
		VertexData ground = Geometry.ground;
		g.setColor(0x6a8a4a);
		// A null xs means there is no outline. Consecutive points are joined, and the last point
		// is not joined back to the first.
		for (int i = 1; ground.xs != null && i < ground.xs.length; i++) {
			g.drawLine(ground.xs[i - 1], ground.ys[i - 1], ground.xs[i], ground.ys[i]);
		}
		for (int i = 0; i < Geometry.points.size(); i++) {
			NamedPoint point = (NamedPoint) Geometry.points.elementAt(i);
			g.setColor(0xd0b070);
			g.drawArc(point.x - 10, point.y - 5, 20, 10, 0, 360);
			Fonts.small.drawString(g, point.name, point.x, point.y + 6, 2);
		}
		for (int i = 0; i < GameData.records.size(); i++) {
			Record record = (Record) GameData.records.elementAt(i);
			g.setColor(0x8a6a3a);
			g.fillRect(record.x - 8, record.y - 12, 16, 12);
			Fonts.small.drawString(g, record.name + " " + record.label, record.x, record.y - 12 - Fonts.font.getHeight(), 2);
		}
		for (int i = 0; i < GameData.drops.size(); i++) {
			DropItem drop = (DropItem) GameData.drops.elementAt(i);
			g.setColor(0xffd700);
			g.fillRect(drop.x - 4, drop.y - 8, 8, 8);
			Fonts.small.drawString(g, drop.template.name, drop.x, drop.y - 8 - Fonts.font.getHeight(), 2);
		}
		BaseSprite me = BaseSprite.getPlayer();
		for (int i = 0; i < GameData.monsters.size(); i++) {
			Monster monster = (Monster) GameData.monsters.elementAt(i);
			if (monster.status != 0) {
				// The player's current target is drawn in a lighter red.
				g.setColor(me.target == monster ? 0xff6040 : 0xc03030);
				g.fillRect(monster.x - 10, monster.y - 20, 20, 20);
				Fonts.small.drawString(g, monster.name + " " + monster.hp, monster.x, monster.y - 20 - Fonts.font.getHeight(), 2);
			}
		}
		for (int i = 0; i < GameData.sprites.size(); i++) {
			((BaseSprite) GameData.sprites.elementAt(i)).drawUnit(g);
		}
		for (int i = 0; i < GameData.players.size(); i++) {
			((BaseSprite) GameData.players.elementAt(i)).drawUnit(g);
		}
		for (int i = 0; i < Entity.entities.size(); i++) {
			// A weather draws in screen coordinates and leaves the translation reset.
			g.translate(-GameData.cameraX - g.getTranslateX(), -GameData.cameraY - g.getTranslateY());
			((Entity) Entity.entities.elementAt(i)).draw(g);
		}
		// Adding minus the current translation first brings the total back to -camera whatever the
		// last entity left. For example, if a weather left the translation at 0, this translates
		// by (-cameraX, -cameraY).
		g.translate(-GameData.cameraX - g.getTranslateX(), -GameData.cameraY - g.getTranslateY());
		// The clip is given in world coordinates, so it covers exactly the visible screen.
		g.setClip(GameData.cameraX, GameData.cameraY, Game.screenWidth, Game.screenHeight);
		for (int i = 0; i < GameData.effects.size(); i++) {
			((FloatingHeart) GameData.effects.elementAt(i)).draw(g);
		}
		// Back to the screen origin for the status lines and the chat line.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		// The status lines sit just below the banner.
		Fonts.small.drawString(g, me.name + " HP " + me.hp + "  map " + Geometry.currentMap + " khu " + Geometry.currentZone, 2, Banner.height + 2, 0);
		BotBehavior bot = BotConfig.currentBehavior;
		if (bot != null) {
			Fonts.small.drawString(g, bot.toString(), 2, Banner.height + 4 + Fonts.font.getHeight(), 0);
		}
		this.chatLine.paint(g);
		super.paint(g);
	}
}
