package unnamed;

/**
 * Plain data holder with public fields and no behavior.
 */
public final class ItemInfo
{
    public int kind;
    public String label;
    public SubPart[] subParts;
}
