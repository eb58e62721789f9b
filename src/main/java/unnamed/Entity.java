package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something the world screen updates and draws every tick while it is in entities.
 */
public abstract class Entity
{
    public static MenuList entities = new MenuList();
    public static MenuList removed = new MenuList();
    public static MenuList pending = new MenuList();

    public abstract void update();

    public abstract void draw(Graphics g);
}
