/*
 * Holds one item template's fields; it has no behaviour of its own.
 */
package unnamed;

/** An item template. */
public final class ItemTemplate {
    public int id;
    public int code;
    public int category;
    public int level;
    public String name;
    public boolean stackable;
}
