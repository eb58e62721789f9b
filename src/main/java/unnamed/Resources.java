package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Shared resources and settings.
 */
public final class Resources
{
    /** 1 or 2 adds a local server entry to the server list (system property localServer). */
    public static int localServer = readLocalServer();
    /**
     * Loaded once, when the class initialises.
     */
    public static Image logo = Game.loadImage("/logo.png");

    private static int readLocalServer()
    {
        String value = System.getProperty("localServer");
        // No property gives 0. A non-numeric value throws while the class initialises.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
