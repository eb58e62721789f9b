package unnamed;

/**
 * A point; LightningBolt links its segment points through parent, the index of the point
 * drawn to, and marks them with mode.
 */
public class Node
{
    public int x;
    public int y;
    public int frame;
    /**
     * parent is an index kept as a byte, so only 0..127 keep their value. 128 reads back as -128.
     */
    public byte parent;
    public byte mode;

    public Node()
    {
    }

    public Node(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public Node(int x, int y, int parent)
    {
        this.x = x;
        this.y = y;
        this.parent = (byte) parent;
    }
}
