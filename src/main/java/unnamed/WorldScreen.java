package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * The world screen, shown once the server puts the player in a map.
 */
public final class WorldScreen extends ActionScreen {
	private static WorldScreen instance;

	public static WorldScreen getInstance() {
		if (instance == null) {
			instance = new WorldScreen();
		}
		return instance;
	}

	public final void paint(Graphics g) {
		Game.drawBackground(g);
		BaseSprite player = BaseSprite.getPlayer();
		Fonts.normal.drawString(g, player.name + " - map " + Geometry.currentMap + ", khu " + Geometry.currentZone, Game.centerX, Game.centerY, 2);
		super.paint(g);
	}
}
