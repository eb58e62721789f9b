package unnamed;

/**
 * Holds x and y coordinate arrays and a flag array, each null until other code fills it.
 */
public final class VertexData
{
    public short[] xs;
    public short[] ys;
    public byte[] flags;

    public VertexData()
    {
        this.xs = null;
        this.ys = null;
        this.flags = null;
    }
}
