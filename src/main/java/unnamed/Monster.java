package unnamed;

/** A monster in the world; the static table holds the templates by type id. */
public final class Monster {
    /**
     * Starts empty. The index is the type id.
     */
    public static Monster[] monsters = new Monster[0];

    public String name;
    public int x;
    public int y;
    public int cellX;
    public int cellY;
    public int hp;
    public int status;
    public int typeId;
    public int tier;
    public int uid;
    public short phase;
    public boolean isPinned;

    /**
     * Every monster returns the same shared Geometry.mapInfo, not data of its own.
     */
    public MapInfo getMapInfo() {
        return Geometry.mapInfo;
    }
}
