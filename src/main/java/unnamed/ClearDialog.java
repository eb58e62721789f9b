package unnamed;

import chip.main.Game;

/**
 * The Auto VC settings dialog: shows the saved names, with a button that clears them.
 */
public final class ClearDialog implements ActionHandler {
	public final void show() {
		String names = "";
		for (int i = 0; i < AutoPilot.autoNames.size(); ++i) {
			names = names + (i > 0 ? ", " : "") + AutoPilot.autoNames.elementAt(i);
		}
		// The close button is action 8882 on Game.handler; only the remove button comes back here.
		Game.showDialog("vk: " + names, new MenuItem(Strings.removeLabel, this, 1, null), new MenuItem(Strings.closeLabel, Game.handler, 8882, null));
	}

	public final void onAction(int action, Object data) {
		// Any action clears every name, empties the stored value and closes the dialog.
		AutoPilot.autoNames.removeAllElements();
		Storage.save("chipAutovk", "");
		Game.currentDialog = null;
	}
}
