package unnamed;

/** An item lying on the ground. */
public final class DropItem {
    public boolean taken;
    public ItemTemplate template;
    public int x;
    public int y;
    public int cellX;
    public int cellY;
    public int dropId;
}
