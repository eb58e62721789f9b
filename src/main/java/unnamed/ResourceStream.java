/*
 * Reads a classpath resource, adding a leading slash to the name, and returns each byte
 * bit-inverted, passing end of stream through as -1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceStream
extends InputStream {

    private final InputStream source;

    public ResourceStream(String name) {
        this.source = "".getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString());
    }

    // Resource bytes are stored inverted.
    @Override
    public final int read() throws IOException {
        int raw = this.source.read();
        if (raw == -1) {
            return -1;
        }
        // A stored 0x0F reads as 0xF0; masking with 255 keeps results in 0..255, apart from -1.
        return ~raw & 255;
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }
}
