package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * Screen with up to three buttons; a null button is never checked or activated in update.
 */
public abstract class ActionScreen {
	public static int rowHeight = 30;
	public static int pressedButton = -1;
	public static int defaultWidth = 72;
	public static int defaultHeight = 24;
	public static int lineHeight = 16;
	public static int frameOffset = 0;
	public static int titleHeight = 26;

	/** A released pointer inside the button's rectangle presses it. */
	public static boolean isButtonPressed(MenuItem button) {
		return button != null && Game.pointerReleased && Game.isPointerIn(button.x, button.y, button.width, button.height);
	}

	public void show() {
		Game.currentScreen = this;
		this.onShow();
	}

	public void onShow() {
		Game.clearKeys();
		Game.clearPointer();
	}

	public void handleInput() {
	}

	public void updateAnimation() {
	}

	public void paint(Graphics g) {
		// Resets any leftover translation so the clip and clear start at the screen's top-left
		// corner.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Frame.clearScreen(g);
		Frame.drawSoftKeys(g, this.firstButton, this.secondButton, this.thirdButton);
	}

	public void handleKey(int key) {
		// Two raw key codes feed each slot; codes not listed are ignored. Both hold and press
		// flags are set.
		switch (key) {
			case -38 :
			case -1 :
				Game.keyHold[2] = true;
				Game.keyPressed[2] = true;
				break;
			case -39 :
			case -2 :
				Game.keyHold[8] = true;
				Game.keyPressed[8] = true;
				break;
			case -22 :
			case -7 :
				Game.keyHold[13] = true;
				Game.keyPressed[13] = true;
				break;
			case -21 :
			case -6 :
				Game.keyHold[12] = true;
				Game.keyPressed[12] = true;
				break;
			case -5 :
			case 10 :
				Game.keyHold[5] = true;
				Game.keyPressed[5] = true;
				break;
		}
	}

	public void update() {
		// Input flags are cleared before activate, so a button that switches screens does not pass
		// the same press on.
		if (this.secondButton != null && (Game.keyPressed[5] || ActionScreen.isButtonPressed(this.secondButton))) {
			Game.keyPressed[5] = false;
			Game.pointerHeld = false;
			ActionScreen.pressedButton = -1;
			Game.pointerReleased = false;
			if (this.secondButton != null) {
				this.secondButton.activate();
			}
			ActionScreen.pressedButton = -1;
		}
		if (this.firstButton != null && (Game.keyPressed[12] || ActionScreen.isButtonPressed(this.firstButton))) {
			Game.keyPressed[12] = false;
			Game.pointerHeld = false;
			ActionScreen.pressedButton = -1;
			Game.pointerReleased = false;
			if (this.firstButton != null) {
				this.firstButton.activate();
			}
			ActionScreen.pressedButton = -1;
		}
		if (this.thirdButton != null && (Game.keyPressed[13] || ActionScreen.isButtonPressed(this.thirdButton))) {
			Game.keyPressed[13] = false;
			Game.pointerHeld = false;
			Game.pointerReleased = false;
			ActionScreen.pressedButton = -1;
			if (this.thirdButton != null) {
				this.thirdButton.activate();
			}
			ActionScreen.pressedButton = -1;
		}
		// All remaining input is dropped every update, so a press counts for one update only.
		Game.clearKeys();
		Game.clearPointer();
	}

	public MenuItem firstButton;
	public MenuItem secondButton;
	public MenuItem thirdButton;
}
