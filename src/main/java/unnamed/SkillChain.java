package unnamed;

/** A running chain of skill steps. */
public final class SkillChain {
    public int step;
    public int[] steps;
}
