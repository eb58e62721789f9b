package unnamed;

import java.util.Vector;

/**
 * The map state: current map and zone, the map flags the server sends and the page list.
 * A cell is walkable inside the ground outline the map packet sends.
 */
public final class Geometry {
    /** Map flag bits set through setMapFlags. */
    public static final int BLOCKED = 1, SPECIAL = 2, ROUTE = 4;

    public static Vector pages = new Vector();
    public static short currentMap = -1;
    public static int currentZone = -1;
    public static int floorY;
    public static int count;
    public static byte backgroundType;
    public static String overrideText;
    public static MapInfo mapInfo = new MapInfo();
    /** The map's named points and its ground outline, sent with the map. */
    public static Vector points = new Vector();
    public static VertexData ground = new VertexData();

    /**
     * Indexed by map id. Each byte holds the BLOCKED, SPECIAL and ROUTE bits.
     */
    private static byte[] mapFlags = new byte[256];
    /**
     * The last map asked for through changeMap, and when. isMapOpen resends the request from
     * these.
     */
    private static int pendingMap = -1;
    private static long pendingTime;

    /**
     * Grows the flag array when the id is past its end. Only the low 8 bits of flags are kept, and
     * a negative map throws.
     */
    public static void setMapFlags(int map, int flags) {
        // A new array holds id + 64 entries, so map 300 on a 256-entry array gives 364, leaving
        // room for nearby ids without another copy.
        if (map >= mapFlags.length) {
            byte[] grown = new byte[map + 64];
            System.arraycopy(mapFlags, 0, grown, 0, mapFlags.length);
            mapFlags = grown;
        }
        mapFlags[map] = (byte) flags;
    }

    private static boolean hasFlag(int map, int flag) {
        // Ids outside the array, negative ones included, read as having no flags.
        return map >= 0 && map < mapFlags.length && (mapFlags[map] & flag) != 0;
    }

    public static void loadPage(int index) {
        Network.getInstance().requestPage(index);
    }

    public static void refreshPage(int index) {
        Network.getInstance().requestPage(index);
    }

    /** Asks the server to take the player to the map. */
    public static void changeMap(int map) {
        pendingMap = map;
        pendingTime = System.currentTimeMillis();
        Network.getInstance().changeMap(map);
    }

    public static void clearCache() {
        pages.removeAllElements();
    }

    public static boolean isRouteMap(int map) {
        return hasFlag(map, ROUTE);
    }

    /** True on a blocked map, where the Auto VC hand-off does not start. */
    public static boolean isBlockedMap(int map) {
        return hasFlag(map, BLOCKED);
    }

    /** True on a special map, where the Auto VC hand-off does not start. */
    public static boolean isSpecialMap(int map) {
        return hasFlag(map, SPECIAL);
    }

    /**
     * True when the player is on the map. Otherwise starts the trip there (again after 10 s
     * without arriving) and returns false.
     */
    public static boolean isMapOpen(int map) {
        if (currentMap == map) return true;
        // Resends only for a new target or after 10 s, so calling this every tick does not repeat
        // the request each time.
        if (pendingMap != map || System.currentTimeMillis() - pendingTime > 10000L) changeMap(map);
        return false;
    }

    /** True while a trip to the map is under way. */
    public static boolean isMapBusy(int map) {
        return pendingMap == map && currentMap != map;
    }

    /** A walkable point for the spot: the spot itself, else the nearest straight above or below it. */
    public static boolean findWalkable(int x, int y, int[] out) {
        // d runs 0, 4, -4, 8, -8, ... so below and above alternate in 4-pixel steps up to 1996
        // away, with x fixed. out needs two ints and is left untouched on false.
        for (int d = 0; d < 2000; d = d > 0 ? -d : 4 - d) {
            if ((cellFlags(x, y + d) & 2) != 0) {
                out[0] = x;
                out[1] = y + d;
                return true;
            }
        }
        return false;
    }

    /** Cell flags at (x, y); bit 2 is walkable: inside the ground outline (even-odd rule). */
    public static int cellFlags(int x, int y) {
        short[] xs = ground.xs;
        short[] ys = ground.ys;
        // With no outline, no cell is inside and every cell reads 0.
        int n = xs == null ? 0 : xs.length;
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            // Even-odd crossing test. The first check skips horizontal edges, so the division
            // never divides by zero. Integer division truncates the crossing x.
            if ((ys[i] > y) != (ys[j] > y) && x < xs[j] + (xs[i] - xs[j]) * (y - ys[j]) / (ys[i] - ys[j])) {
                inside = !inside;
            }
        }
        return inside ? 2 : 0;
    }

    /** The map after the given one on the route (route maps in id order), or -1 off the route. */
    public static int nextRouteMap(int map) {
        if (!isRouteMap(map)) return -1;
        // Walks up from map + 1 and wraps past the last id to 0, so the route loops. A lone route
        // map returns itself.
        for (int i = 1; i <= mapFlags.length; i++) {
            int next = (map + i) % mapFlags.length;
            if (isRouteMap(next)) return next;
        }
        return -1;
    }
}
