package unnamed;

/** The look and label of a unit sprite. */
public final class UnitInfo {
    public int kind;
    public int body;
    public int leg;
    public int arm;
    public String label;
}
