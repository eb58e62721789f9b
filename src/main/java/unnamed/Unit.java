package unnamed;

/** An inventory slot's item. */
public final class Unit {
    public int id;
    public int count;
    public boolean locked;
    public ItemTemplate template;
}
