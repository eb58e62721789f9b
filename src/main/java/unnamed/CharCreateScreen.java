package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * Singleton; menu, class and style selections are static, so they outlive a single show.
 */
public final class CharCreateScreen extends ActionScreen implements ActionHandler {
	private static CharCreateScreen instance;
	private static int menuIndex;
	private int tabIndex = 0;
	private static int classIndex;
	private static int styleIndex;
	private static ScrollBar nameField;
	/**
	 * Rows are picked by classIndex and columns by styleIndex, so classNames may have at most 2
	 * entries and styleNames[0] at most 4.
	 */
	private static int[][] firstPartIds = {{11, 26, 27, 28}, {2, 23, 24, 25}};
	private static int[] secondPartIds = {9, 0};
	private static int[] thirdPartIds = {10, 1};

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
			GameData.setDialogSize(128, 120);
			GameData.dialogX = (Game.screenWidth - 128) / 2;
			GameData.dialogY = 0;
		} else {
			GameData.setDialogSize(170, 190);
			GameData.dialogX = (Game.screenWidth - 170) / 2;
			GameData.dialogY = (Game.screenHeight - 220) / 2;
		}
		classIndex = 1;
		nameField = new ScrollBar();
		nameField.label = Strings.nameLabel;
		nameField.x = GameData.dialogX + 45;
		nameField.y = GameData.dialogY + 62;
		nameField.width = 100;
		if (Game.screenWidth == 128) {
			nameField.width = 60;
		}
		nameField.height = 26;
		nameField.isFocused = true;
		nameField.setInputMode(0);
		classIndex = 1;
		styleIndex = 0;
		this.secondButton = new MenuItem(Strings.createLabel, this, 8000, null);
		this.firstButton = new MenuItem(Strings.backLabel, this, 8001, null);
		// The right button is the name field's own button; tick drops it while the class row is
		// selected.
		this.thirdButton = nameField.actionButton;
	}

	public final void show() {
		// frameCount % 2 and % 4 give 0..1 and 0..3, so each show starts on an in-range class and
		// style.
		classIndex = Game.tickCount % 2;
		styleIndex = Game.tickCount % 4;
		super.show();
	}

	public final void handleKey(int key) {
		// While the name field has the focus, a digit is typed, not walked.
		if (nameField.isFocused && key >= '0' && key <= '9') {
			Game.keyPressed[key - '0'] = false;
		}
		nameField.keyPressed(key);
		super.handleKey(key);
	}

	public final void updateAnimation() {
		GameData.scrollX++;
		// Scroll wraps back to 100 once past 3 * width + 100, e.g. 580 on a 160-wide screen.
		if (GameData.scrollX > 3 * Game.screenWidth + 100) {
			GameData.scrollX = 100;
		}
		if (Game.isTouch && Game.screenWidth >= 320) {
			if (this.firstButton != null) {
				this.firstButton.x = Game.screenWidth / 2 - 160;
				this.firstButton.y = Game.screenHeight - 26;
			}
			if (this.secondButton != null) {
				this.secondButton.x = Game.screenWidth / 2 - 35;
				this.secondButton.y = Game.screenHeight - 26;
			}
			if (this.thirdButton != null) {
				this.thirdButton.x = Game.screenWidth / 2 + 88;
				this.thirdButton.y = Game.screenHeight - 26;
			}
		}
	}

	public final void update() {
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
			this.thirdButton = nameField.actionButton;
			nameField.update();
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
			this.thirdButton = null;
		}
		if (menuIndex == 2) {
			if (Game.keyPressed[4]) {
				styleIndex--;
				if (styleIndex < 0) {
					styleIndex = Strings.styleNames[0].length - 1;
				}
			}
			if (Game.keyPressed[6]) {
				styleIndex++;
				if (styleIndex > Strings.styleNames[0].length - 1) {
					styleIndex = 0;
				}
			}
		}
		// The first tap on a row only selects it; a further tap steps the class back or the style
		// forward.
		if (Game.pointerReleased) {
			if (Game.isPointerIn(GameData.dialogX + 5, GameData.dialogY + 65, GameData.dialogWidth - 5, ActionScreen.rowHeight)) {
				menuIndex = 0;
			}
			if (Game.isPointerIn(GameData.dialogX + 5, GameData.dialogY + 106, GameData.dialogWidth - 5, ActionScreen.rowHeight)) {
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
			if (Game.isPointerIn(GameData.dialogX + 5, GameData.dialogY + 150, GameData.dialogWidth - 5, ActionScreen.rowHeight)) {
				this.tabIndex = 2;
				if (this.tabIndex == menuIndex) {
					styleIndex++;
					if (styleIndex > Strings.styleNames[0].length - 1) {
						styleIndex = 0;
					}
				} else {
					menuIndex = 2;
				}
			}
		}
		// The base tick runs before input is cleared so its buttons still see this frame's
		// presses.
		super.update();
		Game.clearPointer();
		Game.clearKeys();
	}

	public final void paint(Graphics g) {
		try {
			Game.drawBackground(g);
			Frame.draw(GameData.dialogX, GameData.dialogY, GameData.dialogWidth, GameData.dialogHeight, g);
			// Row spacing: row k is drawn at dialogY + 70 + k * h, with h 40, or 20 on 128-wide
			// screens.
			int h = 40;
			if (Game.screenWidth == 128) {
				h = 20;
			}
			int firstId = CharCreateScreen.firstPartIds[CharCreateScreen.classIndex][CharCreateScreen.styleIndex];
			int secondId = CharCreateScreen.secondPartIds[CharCreateScreen.classIndex];
			int thirdId = CharCreateScreen.thirdPartIds[CharCreateScreen.classIndex];
			SpriteSet firstPart = GameData.spriteSets[firstId];
			SpriteSet secondPart = GameData.spriteSets[secondId];
			SpriteSet thirdPart = GameData.spriteSets[thirdId];
			int drawX = Game.screenWidth / 2;
			int drawY = GameData.dialogY + 50;
			ImageDrawer.draw(g, firstPart.frames[BaseSprite.partOffsets[0][0][0]].image, drawX + BaseSprite.partOffsets[0][0][1] + firstPart.frames[BaseSprite.partOffsets[0][0][0]].offsetX,
					drawY - BaseSprite.partOffsets[0][0][2] + firstPart.frames[BaseSprite.partOffsets[0][0][0]].offsetY, 0, 0);
			ImageDrawer.draw(g, secondPart.frames[BaseSprite.partOffsets[0][1][0]].image, drawX + BaseSprite.partOffsets[0][1][1] + secondPart.frames[BaseSprite.partOffsets[0][1][0]].offsetX,
					drawY - BaseSprite.partOffsets[0][1][2] + secondPart.frames[BaseSprite.partOffsets[0][1][0]].offsetY, 0, 0);
			ImageDrawer.draw(g, thirdPart.frames[BaseSprite.partOffsets[0][2][0]].image, drawX + BaseSprite.partOffsets[0][2][1] + thirdPart.frames[BaseSprite.partOffsets[0][2][0]].offsetX,
					drawY - BaseSprite.partOffsets[0][2][2] + thirdPart.frames[BaseSprite.partOffsets[0][2][0]].offsetY, 0, 0);
			for (int k = 0; k < Strings.createMenuItems.length; ++k) {
				if (CharCreateScreen.menuIndex == k) {
					// frameCount % 7 > 3 holds for 4, 5 and 6, so the arrows shift 1 px for 3
					// frames out of 7.
					ImageDrawer.draw(g, 989, GameData.dialogX + 10 + ((Game.tickCount % 7 > 3) ? 1 : 0),
							GameData.dialogY + 76 + k * h, 2, DrawConfig.arrowFlag);
					ImageDrawer.draw(g, 989, GameData.dialogX + GameData.dialogWidth - 15
							- ((Game.tickCount % 7 > 3) ? 1 : 0), GameData.dialogY + 76 + k * h, 0, DrawConfig.arrowFlag);
				}
				Fonts.normal.drawString(g, Strings.createMenuItems[k], GameData.dialogX + 20,
						GameData.dialogY + 70 + k * h, 0);
			}
			Fonts.normal.drawString(g, Strings.classNames[CharCreateScreen.classIndex],
					GameData.dialogX + 90, GameData.dialogY + 70 + h, 2);
			Fonts.normal.drawString(g, Strings.styleNames[CharCreateScreen.classIndex][CharCreateScreen.styleIndex],
					GameData.dialogX + 85, GameData.dialogY + 70 + (h << 1), 2);
			nameField.paint(g);
			super.paint(g);
			g.setColor(0);
		} catch (Exception e) {
			System.out.println(new StringBuffer("CreateCharScr.paint(): ").append("0").toString());
		}
	}

	public final void onAction(int action, Object payload) {
		switch (action) {
			case 8000 :
				// The server gets the id from firstPartIds, not the raw style index.
				Network.getInstance().createCharacter(nameField.getText(), classIndex, firstPartIds[classIndex][styleIndex]);
				break;
			case 8001 :
				// noCharacters true means no slot holds a character, so Back skips the empty list
				// and goes to the main menu.
				if (ServerListScreen.getInstance().noCharacters) {
					Game.loginScreen.show();
				} else {
					ServerListScreen.getInstance().show();
				}
		}
	}
}
