package unnamed;

/** An effect of a skill slot. */
public final class Effect {
}
