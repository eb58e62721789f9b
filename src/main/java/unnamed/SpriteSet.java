package unnamed;

/**
 * The frames of one body part or animation.
 */
public class SpriteSet
{
    public SpriteFrame[] frames;
}
