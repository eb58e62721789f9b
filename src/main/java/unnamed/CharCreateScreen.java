package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * Singleton; menu, class and style selections are static, so they outlive a single show.
 */
public final class CharCreateScreen extends Layout implements ActionHandler {
	private static CharCreateScreen instance;
	private static int menuIndex;
	private int tabIndex = 0;
	private static int classIndex;
	private static int subIndex;
	private static ScrollBar charPanel;
	/**
	 * Rows are picked by classIndex and columns by subIndex, so classNames may have at most 2
	 * entries and styleNames[0] at most 4.
	 */
	private static int[][] skillTable = {{11, 26, 27, 28}, {2, 23, 24, 25}};
	private static int[] priceTable = {9, 0};
	private static int[] iconTable = {10, 1};

	public static CharCreateScreen getInstance() {
		if (instance == null) {
			instance = new CharCreateScreen();
		}
		return instance;
	}

	public CharCreateScreen() {
		// 128-wide screens get a 128x120 dialog at the top; others get 170x190, e.g. 240x320 gives
		// dialogX 35, dialogY 50.
		if (Game.screenWidth == 128) {
			GameWorld.setDialogSize(128, 120);
			GameWorld.dialogX = (Game.screenWidth - 128) / 2;
			GameWorld.dialogY = 0;
		} else {
			GameWorld.setDialogSize(170, 190);
			GameWorld.dialogX = (Game.screenWidth - 170) / 2;
			GameWorld.dialogY = (Game.screenHeight - 220) / 2;
		}
		classIndex = 1;
		charPanel = new ScrollBar();
		charPanel.label = Strings.nameLabel;
		charPanel.x = GameWorld.dialogX + 45;
		charPanel.y = GameWorld.dialogY + 62;
		charPanel.width = 100;
		if (Game.screenWidth == 128) {
			charPanel.width = 60;
		}
		charPanel.height = 26;
		charPanel.isFocused = true;
		charPanel.setInputMode(0);
		classIndex = 1;
		subIndex = 0;
		this.centerButton = new MenuItem(Strings.createLabel, this, 8000, null);
		this.leftButton = new MenuItem(Strings.backLabel, this, 8001, null);
		// The right button is the name field's own button; tick drops it while the class row is
		// selected.
		this.rightButton = charPanel.actionButton;
	}

	public final void show() {
		// frameCount % 2 and % 4 give 0..1 and 0..3, so each show starts on an in-range class and
		// style.
		classIndex = Game.frameCount % 2;
		subIndex = Game.frameCount % 4;
		super.show();
	}

	public final void handleKey(int key) {
		charPanel.keyPressed(key);
	}

	public final void updateAnimation() {
		GameWorld.backgroundScroll++;
		// Scroll wraps back to 100 once past 3 * width + 100, e.g. 580 on a 160-wide screen.
		if (GameWorld.backgroundScroll > 3 * Game.screenWidth + 100) {
			GameWorld.backgroundScroll = 100;
		}
		if (Game.isTouch && Game.screenWidth >= 320) {
			if (this.leftButton != null) {
				this.leftButton.x = Game.screenWidth / 2 - 160;
				this.leftButton.y = Game.screenHeight - 26;
			}
			if (this.centerButton != null) {
				this.centerButton.x = Game.screenWidth / 2 - 35;
				this.centerButton.y = Game.screenHeight - 26;
			}
			if (this.rightButton != null) {
				this.rightButton.x = Game.screenWidth / 2 + 88;
				this.rightButton.y = Game.screenHeight - 26;
			}
		}
	}

	public final void tick() {
		// Up and down wrap menuIndex over createMenuItems; left and right then act on the selected
		// row.
		if (Game.keyPressed[2]) {
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = Strings.createMenuItems.length - 1;
			}
		}
		if (Game.keyPressed[8]) {
			menuIndex++;
			if (menuIndex >= Strings.createMenuItems.length) {
				menuIndex = 0;
			}
		}
		if (menuIndex == 0) {
			this.rightButton = charPanel.actionButton;
			charPanel.update();
		}
		if (menuIndex == 1) {
			if (Game.keyPressed[4]) {
				classIndex--;
				if (classIndex < 0) {
					classIndex = Strings.classNames.length - 1;
				}
			}
			if (Game.keyPressed[6]) {
				classIndex++;
				if (classIndex > Strings.classNames.length - 1) {
					classIndex = 0;
				}
			}
			// The right button returns only when row 0 is selected again.
			this.rightButton = null;
		}
		if (menuIndex == 2) {
			if (Game.keyPressed[4]) {
				subIndex--;
				if (subIndex < 0) {
					subIndex = Strings.styleNames[0].length - 1;
				}
			}
			if (Game.keyPressed[6]) {
				subIndex++;
				if (subIndex > Strings.styleNames[0].length - 1) {
					subIndex = 0;
				}
			}
		}
		// The first tap on a row only selects it; a further tap steps the class back or the style
		// forward.
		if (Game.pointerReleased) {
			if (Game.isPointerIn(GameWorld.dialogX + 5, GameWorld.dialogY + 65, GameWorld.dialogWidth - 5, Layout.rowHeight)) {
				menuIndex = 0;
			}
			if (Game.isPointerIn(GameWorld.dialogX + 5, GameWorld.dialogY + 106, GameWorld.dialogWidth - 5, Layout.rowHeight)) {
				this.tabIndex = 1;
				if (this.tabIndex == menuIndex) {
					classIndex--;
					if (classIndex < 0) {
						classIndex = Strings.classNames.length - 1;
					}
				} else {
					menuIndex = 1;
				}
			}
			if (Game.isPointerIn(GameWorld.dialogX + 5, GameWorld.dialogY + 150, GameWorld.dialogWidth - 5, Layout.rowHeight)) {
				this.tabIndex = 2;
				if (this.tabIndex == menuIndex) {
					subIndex++;
					if (subIndex > Strings.styleNames[0].length - 1) {
						subIndex = 0;
					}
				} else {
					menuIndex = 2;
				}
			}
		}
		// The base tick runs before input is cleared so its buttons still see this frame's
		// presses.
		super.tick();
		Game.clearPointer();
		Game.clearKeys();
	}

	public final void paint(Graphics g) {
		try {
			Game.drawBackground(g);
			Drawing.drawDialog(GameWorld.dialogX, GameWorld.dialogY, GameWorld.dialogWidth, GameWorld.dialogHeight, g);
			// Row spacing: row k is drawn at dialogY + 70 + k * h, with h 40, or 20 on 128-wide
			// screens.
			int h = 40;
			if (Game.screenWidth == 128) {
				h = 20;
			}
			int firstId = CharCreateScreen.skillTable[CharCreateScreen.classIndex][CharCreateScreen.subIndex];
			int secondId = CharCreateScreen.priceTable[CharCreateScreen.classIndex];
			int thirdId = CharCreateScreen.iconTable[CharCreateScreen.classIndex];
			SpriteSet firstPart = GameWorld.partSprites[firstId];
			SpriteSet secondPart = GameWorld.partSprites[secondId];
			SpriteSet thirdPart = GameWorld.partSprites[thirdId];
			int drawX = Game.screenWidth / 2;
			int drawY = GameWorld.dialogY + 50;
			ImageDrawer.drawImage(g, firstPart.frames[Player.partOffsets[0][0][0]].imageId, drawX + Player.partOffsets[0][0][1] + firstPart.frames[Player.partOffsets[0][0][0]].offsetX,
					drawY - Player.partOffsets[0][0][2] + firstPart.frames[Player.partOffsets[0][0][0]].offsetY, 0, 0);
			ImageDrawer.drawImage(g, secondPart.frames[Player.partOffsets[0][1][0]].imageId, drawX + Player.partOffsets[0][1][1] + secondPart.frames[Player.partOffsets[0][1][0]].offsetX,
					drawY - Player.partOffsets[0][1][2] + secondPart.frames[Player.partOffsets[0][1][0]].offsetY, 0, 0);
			ImageDrawer.drawImage(g, thirdPart.frames[Player.partOffsets[0][2][0]].imageId, drawX + Player.partOffsets[0][2][1] + thirdPart.frames[Player.partOffsets[0][2][0]].offsetX,
					drawY - Player.partOffsets[0][2][2] + thirdPart.frames[Player.partOffsets[0][2][0]].offsetY, 0, 0);
			for (int k = 0; k < Strings.createMenuItems.length; ++k) {
				if (CharCreateScreen.menuIndex == k) {
					// frameCount % 7 > 3 holds for 4, 5 and 6, so the arrows shift 1 px for 3
					// frames out of 7.
					ImageDrawer.drawImage(g, 989, GameWorld.dialogX + 10 + ((Game.frameCount % 7 > 3) ? 1 : 0),
							GameWorld.dialogY + 76 + k * h, 2, DrawConfig.arrowFlag);
					ImageDrawer.drawImage(g, 989, GameWorld.dialogX + GameWorld.dialogWidth - 15
							- ((Game.frameCount % 7 > 3) ? 1 : 0), GameWorld.dialogY + 76 + k * h, 0, DrawConfig.arrowFlag);
				}
				TextRenderer.normalFont.drawString(g, Strings.createMenuItems[k], GameWorld.dialogX + 20,
						GameWorld.dialogY + 70 + k * h, 0);
			}
			TextRenderer.normalFont.drawString(g, Strings.classNames[CharCreateScreen.classIndex],
					GameWorld.dialogX + 90, GameWorld.dialogY + 70 + h, 2);
			TextRenderer.normalFont.drawString(g, Strings.styleNames[CharCreateScreen.classIndex][CharCreateScreen.subIndex],
					GameWorld.dialogX + 85, GameWorld.dialogY + 70 + (h << 1), 2);
			charPanel.paint(g);
			super.paint(g);
			g.setColor(0);
		} catch (Exception e) {
			System.out.println(new StringBuffer("CreateCharScr.paint(): ").append("0").toString());
		}
	}

	public final void onAction(int key, Object object) {
		switch (key) {
			case 8000 :
				// The server gets the id from skillTable, not the raw style index.
				Network.getInstance().createCharacter(charPanel.getText(), classIndex, skillTable[classIndex][subIndex]);
				break;
			case 8001 :
				// dataLoaded true means no slot holds a character, so Back skips the empty list
				// and goes to the main menu.
				if (ServerListScreen.getInstance().dataLoaded) {
					Game.menuScreen.show();
				} else {
					ServerListScreen.getInstance().show();
				}
		}
	}
}
