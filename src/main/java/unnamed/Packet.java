package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message: a type byte and a payload, read through stream() or written through
 * getOutputStream().
 */
public class Packet
{
    public byte type;
    private byte[] payload;
    private DataInputStream input;
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    public Packet(byte type)
    {
        // An empty payload: stream() on it hits end of data at once.
        this(type, new byte[0]);
    }

    public Packet(byte type, byte[] payload)
    {
        this.type = type;
        this.payload = payload;
    }

    /** The same reader over the payload on every call. */
    public DataInputStream stream()
    {
        // One reader per packet, so each read continues where the previous one stopped.
        if (this.input == null)
        {
            this.input = new DataInputStream(new ByteArrayInputStream(this.payload));
        }
        return this.input;
    }

    /** The same writer on every call; getData() gives what was written. */
    public DataOutputStream getOutputStream()
    {
        // Buffer and writer are created together on the first call.
        if (this.output == null)
        {
            this.buffer = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.buffer);
        }
        return this.output;
    }

    /** The written bytes, or the received payload when nothing was written. */
    public byte[] getData()
    {
        if (this.buffer == null)
        {
            // A packet never written to returns its payload array itself, either the received one
            // or the empty one.
            return this.payload;
        }
        // A new copy on each call.
        return this.buffer.toByteArray();
    }

    public void close()
    {
        try
        {
            // Closes only the streams that were created. Errors are ignored.
            if (this.input != null)
            {
                this.input.close();
            }
            if (this.output != null)
            {
                this.output.close();
            }
        }
        catch (IOException e)
        {
        }
    }
}
