package unnamed;

import chip.main.Game;

/**
 * The visible area of the world.
 */
public class Viewport
{
    public static Viewport instance;
    public int width;

    public Viewport()
    {
        this.width = Game.screenWidth;
    }
}
