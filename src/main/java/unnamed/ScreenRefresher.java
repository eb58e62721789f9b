package unnamed;

/**
 * Repaint requests from the bot thread.
 */
public final class ScreenRefresher
{
    public static void refresh()
    {
        // Nothing to do: the game loop repaints the screen every tick.
    }
}
