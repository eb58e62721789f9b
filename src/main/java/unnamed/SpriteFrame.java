package unnamed;

/**
 * One frame of a SpriteSet: the id of its image and where it sits.
 */
public class SpriteFrame
{
    public int image;
    public int offsetX;
    public int offsetY;
}
