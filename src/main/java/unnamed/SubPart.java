package unnamed;

/** A skill or item part template. */
public final class SubPart {
    public int iconId;
    public int type;
    public int id;
    public int refKind;
}
