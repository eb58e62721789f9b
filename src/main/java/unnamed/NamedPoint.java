/*
 * Stores a named map point with short coordinates and a selection flag.
 */
package unnamed;

public final class NamedPoint {
    public short x;
    public short y;
    public String name;
    public boolean selected = false;

    public NamedPoint(String label, short posX, short posY) {
        this.x = posX;
        this.y = posY;
        this.name = label;
    }
}
