package unnamed;

/** A skill template. */
public final class SkillInfo {
    public int id;
    public int kind;
}
