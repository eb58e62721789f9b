package unnamed;

/** A skill effect in use on a sprite. */
public final class SkillUse {
    public SkillInfo skill;
}
