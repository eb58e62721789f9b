/*
 * Plain data holder whose constructor stores every argument and stamps createdAt with the current
 * time in milliseconds.
 */
package unnamed;

import java.util.Vector;

public final class Record
{
    public String name;
    public short x;
    public short y;
    public int slot;
    public String label;
    public Vector entries;
    public int ownerId;
    public int level;
    public long createdAt;
    public byte kind;

    public Record(String name, byte kind, short x, short y, int slot, String label, Vector entries, int ownerId, int level)
    {
        // These defaults are overwritten by the arguments below, so a null argument leaves its
        // field null.
        this.name = "";
        this.slot = -1;
        this.label = "";
        this.entries = new Vector();
        this.ownerId = -1;
        this.level = -1;
        this.name = name;
        this.x = x;
        this.y = y;
        this.slot = slot;
        this.label = label;
        this.entries = entries;
        this.ownerId = ownerId;
        this.level = level;
        this.createdAt = System.currentTimeMillis();
        this.kind = kind;
    }
}
