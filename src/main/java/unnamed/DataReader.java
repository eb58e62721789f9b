package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Subclasses call setData with the bytes and then read them from dataStream in parse.
 */
public abstract class DataReader
{
    private ByteArrayInputStream byteStream;
    protected DataInputStream dataStream;
    protected byte type;

    /**
     * Sets the type of data to be read.
     *
     * @param type the type of data
     */
    protected final void setType(byte type)
    {
        this.type = type;
    }

    /**
     * Sets the data stream for reading operations.
     *
     * @param data the data array to be wrapped in a DataInputStream
     */
    protected final void setData(byte[] data)
    {
        // Replaces any earlier stream, so reading starts again at the beginning of the new array.
        this.byteStream = new ByteArrayInputStream(data);
        this.dataStream = new DataInputStream(this.byteStream);
    }

    /**
     * Reads from dataStream, so setData must run first or the stream is null.
     */
    abstract protected void parse() throws IOException;
}
