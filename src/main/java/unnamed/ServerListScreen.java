package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * Three-slot character picker; a null names entry marks an empty slot, and picking it opens
 * character creation.
 */
public final class ServerListScreen extends ActionScreen implements ActionHandler {
	public static ServerListScreen instance;
	private int itemWidth;
	private int itemHeight;
	private int itemGap;
	private int startX;
	private int startY;
	public int selectedIndex;
	public int[] firstPartIds;
	public int[] secondPartIds;
	public int[] thirdPartIds;
	public int[] fourthPartIds;
	public int[] levels;
	public String[] names;
	public String[] descriptions;
	public byte[] defaultParts;
	private MenuItem connectButton;
	private int pressTimer;
	// true when no slot holds a character
	public boolean noCharacters = true;
	public static String lastCharacterName = "";

	public static ServerListScreen getInstance() {
		if (instance == null) {
			instance = new ServerListScreen();
		}
		return instance;
	}

	public ServerListScreen() {
		this.itemWidth = 48;
		this.itemHeight = 85;
		if (Game.screenWidth < 160) {
			this.itemWidth = 32;
		}
		this.itemGap = 7;
		// Shift binds looser than minus, e.g. width 176 with 48-wide items gives (176 - 144) >> 1
		// - 5 = 11.
		this.startX = (Game.screenWidth - 3 * this.itemWidth >> 1) - 5;
		this.startY = Game.centerY - (this.itemHeight >> 1) + 10;
		// Wide touch screens use 74x110 slots; below 320 the gap drops to 6, so 240 wide gives
		// startX 3 and a 240 px grid.
		if (Game.isTouch && Game.screenWidth > 200) {
			this.itemWidth = 74;
			this.itemGap = 25;
			this.itemHeight = 110;
			this.startX = (Game.screenWidth - 3 * this.itemWidth >> 1) - 20;
			this.startY = Game.centerY - (this.itemHeight >> 1);
			if (Game.screenWidth < 320) {
				this.itemGap = 6;
				this.startX = (Game.screenWidth - 3 * this.itemWidth >> 1) - 6;
			}
		}
		this.firstButton = null;
		this.connectButton = new MenuItem(Strings.selectLabel, this, 1000, null);
		// The centre button shares action 1000 with connect; on touch both centre and left are
		// removed and slots are chosen by tapping.
		this.secondButton = new MenuItem("", this, 1000, null);
		this.thirdButton = new MenuItem(Strings.exitLabel, this, 1001, null);
		this.firstButton = this.connectButton;
		if (Game.isTouch) {
			this.secondButton = null;
			this.firstButton = null;
		}
		if (Game.isTouch && Game.screenWidth >= 320) {
			this.thirdButton.x = Game.screenWidth / 2 + 88;
			this.thirdButton.y = Game.screenHeight - 26;
		}
	}

	private void connectSelected() {
		// lastCharacterName is kept before the select request is sent; an empty slot goes to creation
		// instead.
		if (this.names[this.selectedIndex] != null) {
			lastCharacterName = this.names[this.selectedIndex];
			Network.getInstance().selectCharacter(this.names[this.selectedIndex]);
			Game.showLoading(Strings.loadingText);
			Game.isWaiting = true;
		} else {
			CharCreateScreen.getInstance().show();
		}
	}

	public final void update() {
		// Left and right wrap the selection within 0..2.
		if (Game.keyPressed[6]) {
			++this.selectedIndex;
			if (this.selectedIndex >= 3) {
				this.selectedIndex = 0;
			}
		}
		if (Game.keyPressed[4]) {
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 2;
			}
		}
		// The hit area includes a trailing gap, so the computed column is clamped to 0..2.
		if (Game.pointerPressed && Game.isPointerIn(this.startX, this.startY, 3 * (this.itemWidth + this.itemGap),
				this.itemHeight)) {
			int column = (Game.pointerX - this.startX) / (this.itemWidth + this.itemGap);
			if (column > 2) {
				column = 2;
			}
			if (column < 0) {
				column = 0;
			}
			this.selectedIndex = column;
		}
		// Releasing inside the grid starts a 5-frame delay before connecting; releasing outside
		// sets the selection to -1, meaning none.
		if (Game.pointerReleased) {
			if (Game.isPointerIn(this.startX, this.startY, 3 * (this.itemWidth + this.itemGap),
					this.itemHeight)) {
				this.pressTimer = 5;
			} else {
				this.selectedIndex = -1;
			}
		}
		super.update();
		Game.clearPointer();
		Game.clearKeys();
	}

	public final void updateAnimation() {
		GameData.scrollX++;
		if (GameData.scrollX > 3 * Game.screenWidth + 100) {
			GameData.scrollX = 100;
		}
		if (this.pressTimer > 0) {
			--this.pressTimer;
			// Connects only when the countdown reaches 0 and a slot is still selected, so a
			// release outside during the delay cancels it.
			if (this.pressTimer == 0 && this.selectedIndex >= 0) {
				this.connectSelected();
			}
		}
	}

	public final void show() {
		Geometry.clearCache();
		System.out.println(new StringBuffer("Load data size: ").append(Connection.getInstance()
				.loadedBytes).toString());
		System.gc();
		// noCharacters stays true only when every names entry is null; then the list is skipped for
		// character creation. names must be set before show.
		this.noCharacters = true;
		for (int i = 0; i < this.names.length; i++) {
			if (this.names[i] != null) {
				this.noCharacters = false;
				break;
			}
		}
		if (this.noCharacters) {
			CharCreateScreen.getInstance().show();
		} else {
			super.show();
		}
	}

	public final void paint(Graphics g) {
		Game.drawBackground(g);
		for (int i = 0; i < 3; i++) {
			if (this.selectedIndex == i) {
				Frame.drawSelectedBox(this.startX + i * (this.itemWidth + this.itemGap), this.startY,
						this.itemWidth, this.itemHeight, g);
			} else {
				Frame.drawBox(this.startX + i * (this.itemWidth + this.itemGap), this.startY,
						this.itemWidth, this.itemHeight, g);
			}
			Frame.draw(this.startX + i * (this.itemWidth + this.itemGap), this.startY,
					this.itemWidth, this.itemHeight, g);
		}
		for (int i = 0; i < 3; i++) {
			if (this.names[i] != null) {
				SpriteSet firstPart = GameData.spriteSets[this.firstPartIds[i]];
				SpriteSet secondPart = GameData.spriteSets[this.secondPartIds[i]];
				SpriteSet thirdPart = GameData.spriteSets[this.thirdPartIds[i]];
				SpriteSet fourthPart = GameData.spriteSets[this.fourthPartIds[i]];
				// fall back to the default sprite when frames are missing or not loaded
				if (firstPart.frames != null && firstPart.frames.length >= 8) {
					for (int k = 0; k < firstPart.frames.length; k++) {
						if (firstPart.frames[k] == null || !ImageDrawer.isImageLoaded(firstPart.frames[k].image)) {
							firstPart = BaseSprite.getDefaultSprite(this.defaultParts[i]);
							break;
						}
					}
				} else {
					firstPart = BaseSprite.getDefaultSprite(this.defaultParts[i]);
				}
				// drawX is the horizontal centre of slot i.
				int drawX = this.startX + i * (this.itemWidth + this.itemGap) + this.itemWidth / 2;
				// Without touch, details appear above the grid for the selected slot only; with
				// touch every slot shows its name and level, and a description when wider than
				// 200.
				if (!Game.isTouch) {
					int drawY = this.startY + this.itemHeight / 2 + 16;
					// The fourth part is drawn first so the other parts overlay it.
					ImageDrawer.draw(g, fourthPart.frames[BaseSprite.partOffsets[0][3][0]].image, drawX + BaseSprite.partOffsets[0][3][1] + fourthPart.frames[BaseSprite.partOffsets[0][3][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][3][2] + fourthPart.frames[BaseSprite.partOffsets[0][3][0]].offsetY, 0, 0);
					ImageDrawer.draw(g, firstPart.frames[BaseSprite.partOffsets[0][0][0]].image, drawX + BaseSprite.partOffsets[0][0][1] + firstPart.frames[BaseSprite.partOffsets[0][0][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][0][2] + firstPart.frames[BaseSprite.partOffsets[0][0][0]].offsetY, 0, 0);
					ImageDrawer.draw(g, secondPart.frames[BaseSprite.partOffsets[0][1][0]].image, drawX + BaseSprite.partOffsets[0][1][1] + secondPart.frames[BaseSprite.partOffsets[0][1][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][1][2] + secondPart.frames[BaseSprite.partOffsets[0][1][0]].offsetY, 0, 0);
					ImageDrawer.draw(g, thirdPart.frames[BaseSprite.partOffsets[0][2][0]].image, drawX + BaseSprite.partOffsets[0][2][1] + thirdPart.frames[BaseSprite.partOffsets[0][2][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][2][2] + thirdPart.frames[BaseSprite.partOffsets[0][2][0]].offsetY, 0, 0);
					if (this.selectedIndex == i) {
						Fonts.boldFont.drawString(g, new StringBuffer(String.valueOf(Strings.charInfoLabels[0]))
								.append(": ").append(this.names[i]).toString(),
								Game.centerX, this.startY - 45, 2);
						Fonts.normal.drawStringColored(g, new StringBuffer(String.valueOf(Strings.charInfoLabels[1]))
								.append(": ").append(this.levels[i]).toString(),
								Game.centerX, this.startY - 28, 2, Fonts.shadowColor);
						Fonts.normal.drawStringColored(g, this.descriptions[i],
								Game.centerX, this.startY - 16, 2, Fonts.shadowColor);
					}
				} else {
					int drawY = this.startY + this.itemHeight / 2 - 5;
					ImageDrawer.draw(g, fourthPart.frames[BaseSprite.partOffsets[0][3][0]].image, drawX + BaseSprite.partOffsets[0][3][1] + fourthPart.frames[BaseSprite.partOffsets[0][3][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][3][2] + fourthPart.frames[BaseSprite.partOffsets[0][3][0]].offsetY, 0, 0);
					ImageDrawer.draw(g, firstPart.frames[BaseSprite.partOffsets[0][0][0]].image, drawX + BaseSprite.partOffsets[0][0][1] + firstPart.frames[BaseSprite.partOffsets[0][0][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][0][2] + firstPart.frames[BaseSprite.partOffsets[0][0][0]].offsetY, 0, 0);
					ImageDrawer.draw(g, secondPart.frames[BaseSprite.partOffsets[0][1][0]].image, drawX + BaseSprite.partOffsets[0][1][1] + secondPart.frames[BaseSprite.partOffsets[0][1][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][1][2] + secondPart.frames[BaseSprite.partOffsets[0][1][0]].offsetY, 0, 0);
					ImageDrawer.draw(g, thirdPart.frames[BaseSprite.partOffsets[0][2][0]].image, drawX + BaseSprite.partOffsets[0][2][1] + thirdPart.frames[BaseSprite.partOffsets[0][2][0]].offsetX,
							drawY - BaseSprite.partOffsets[0][2][2] + thirdPart.frames[BaseSprite.partOffsets[0][2][0]].offsetY, 0, 0);
					Fonts.boldFont.drawString(g, this.names[i], drawX,
							this.startY + this.itemHeight / 2 + 5, 2);
					Fonts.normal.drawString(g, new StringBuffer(String.valueOf(Strings.charInfoLabels[1]))
							.append(": ").append(this.levels[i]).toString(), drawX,
							this.startY + this.itemHeight / 2 + 22, 2);
					if (Game.screenWidth > 200) {
						Fonts.normal.drawString(g, this.descriptions[i], drawX,
								this.startY + this.itemHeight / 2 + 34, 2);
					}
				}
			}
		}
		super.paint(g);
	}

	public final void onAction(int action, Object payload) {
		switch (action) {
			case 1000 :
				this.connectSelected();
				break;
			case 1001 :
				// The connection is closed before returning to the menu.
				Connection.getInstance().close();
				Game.returnToMenu();
		}
	}
}
