package unnamed;

/** One target of a skill: a monster or a player, hit from a source. */
public final class AttackTarget {
    public BaseSprite source;
    public Monster targetMonster;
    public BaseSprite targetPlayer;

    public AttackTarget() {
    }
}
