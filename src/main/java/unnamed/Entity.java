package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Something the world screen updates and draws every tick while it is in entities.
 */
public abstract class Entity
{
    public static Vector entities = new Vector();
    public static Vector removed = new Vector();
    public static Vector pending = new Vector();

    public abstract void update();

    public abstract void draw(Graphics g);
}
