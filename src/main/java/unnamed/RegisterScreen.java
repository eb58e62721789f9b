/*
 * Lays out the two fields around the screen centre and routes keys, pointer taps and the two menu
 * buttons. handleKey types into whichever field has focus. handleInput moves focus between the
 * fields and shows that field's delete button as the third button. Register connects first when
 * needed, then sends the account and password.
 */
package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * The register screen behind Game.registerScreen: account and password fields. Register sends
 * both to the server; its answer sets LoginScreen.newAccount and newPassword.
 */
public final class RegisterScreen extends ActionScreen implements ActionHandler {
	private ScrollBar accountField = new ScrollBar();
	private ScrollBar passwordField = new ScrollBar();

	public RegisterScreen() {
		this.accountField.label = Strings.accountLabel;
		this.passwordField.label = Strings.passwordLabel;
		// Both fields are 120 px wide starting 60 px left of centre, so they sit centred
		// horizontally.
		this.accountField.x = this.passwordField.x = Game.centerX - 60;
		this.accountField.y = Game.centerY - 50;
		this.passwordField.y = Game.centerY;
		this.accountField.width = this.passwordField.width = 120;
		this.accountField.height = this.passwordField.height = 26;
		this.accountField.visible = this.passwordField.visible = true;
		// The action codes 1 and 2 given here are what onAction checks to choose Back or Register.
		this.firstButton = new MenuItem(Strings.backLabel, this, 1, null);
		this.secondButton = new MenuItem(Strings.registerLabel, this, 2, null);
	}

	public final void onShow() {
		super.onShow();
		// The fields are emptied on every show, and focus returns to the account field.
		this.accountField.reset("");
		this.passwordField.reset("");
		this.accountField.isFocused = true;
		this.passwordField.isFocused = false;
	}

	public final void handleKey(int key) {
		// A digit is typed into the focused field, not walked.
		if (key >= '0' && key <= '9') {
			// handleInput treats keyPressed[2] and keyPressed[8] as focus switches, so clearing
			// the digit's flag keeps a typed 2 or 8 from also moving focus.
			Game.keyPressed[key - '0'] = false;
		}
		(this.accountField.isFocused ? this.accountField : this.passwordField).keyPressed(key);
		super.handleKey(key);
	}

	public final void handleInput() {
		// Keys 2 or 8 toggle focus. A tap inside the 80 px band that starts at the account field's
		// top picks the field by position. With centerY 160, the band runs 110..190, and a tap at
		// y 130 lies above the password field's y of 160, so it focuses the account field.
		if (Game.keyPressed[2] || Game.keyPressed[8] || Game.pointerPressed && Game.isPointerIn(0, this.accountField.y, Game.screenWidth, 80)) {
			boolean account = Game.keyPressed[2] || Game.keyPressed[8] ? !this.accountField.isFocused : Game.pointerY < this.passwordField.y;
			this.accountField.isFocused = account;
			this.passwordField.isFocused = !account;
		}
		// The third soft button follows focus, so delete always acts on the focused field.
		this.thirdButton = (this.accountField.isFocused ? this.accountField : this.passwordField).actionButton;
	}

	public final void update() {
		this.accountField.update();
		this.passwordField.update();
		super.update();
	}

	public final void paint(Graphics g) {
		Game.drawBackground(g);
		this.accountField.paint(g);
		this.passwordField.paint(g);
		super.paint(g);
	}

	public final void onAction(int action, Object data) {
		if (action == 1) {
			Game.loginScreen.show();
		} else if (action == 2) {
			// Connects first when needed. The register packet is then queued behind the connection
			// attempt.
			if (!Connection.getInstance().connected) {
				Game.connect();
			}
			Game.showWaiting();
			Network.getInstance().register(this.accountField.getText(), this.passwordField.getText());
		}
	}
}
