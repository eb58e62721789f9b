package unnamed;

/** The current map's data the bot needs. */
public final class MapInfo {
    /**
     * Read through Geometry.mapInfo, the one instance for the current map.
     */
    public int baseLevel;
}
