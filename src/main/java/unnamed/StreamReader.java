/*
 * Reads packets for a Connection on its own thread: a type byte, a length, then the payload,
 * undoing the connection's byte encoding when it is on. Each packet goes to the connection's
 * handler, except type -27, which carries a session key that is unpacked and applied here. Bytes
 * read are added to a running count and shown as a size text. Any exception ends the loop; unless
 * the connection was stopped, the socket is closed and the handler is told to disconnect or retry.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

final class StreamReader implements Runnable
{
    private Connection connection;

    StreamReader(Connection connection)
    {
        this.connection = connection;
    }

    public final void run()
    {
        try
        {
            while (this.connection.running)
            {
                byte packetType = this.connection.input.readByte();
                if (Connection.isEncoded(this.connection))
                {
                    packetType = Connection.decode(this.connection, packetType);
                }
                int length = 0;
                // Type -32 marks a long packet: the real type follows, then a four-byte length,
                // high byte first; bytes 0, 1, 0, 4 give 65540.
                if (packetType == -32)
                {
                    packetType = this.connection.input.readByte();
                    if (Connection.isEncoded(this.connection))
                    {
                        packetType = Connection.decode(this.connection, packetType);
                    }
                    length = (Connection.decode(this.connection, this.connection.input.readByte()) & 0xff) << 24 |
                             (Connection.decode(this.connection, this.connection.input.readByte()) & 0xff) << 16 |
                             (Connection.decode(this.connection, this.connection.input.readByte()) & 0xff) << 8 |
                             (Connection.decode(this.connection, this.connection.input.readByte()) & 0xff);
                }
                else if (Connection.isEncoded(this.connection))
                {
                    byte b1 = this.connection.input.readByte();
                    byte b2 = this.connection.input.readByte();
                    length = (Connection.decode(this.connection, b1) & 0xff) << 8 | Connection.decode(this.connection, b2) & 0xff;
                }
                else
                {
                    length = this.connection.input.readUnsignedShort();
                }
                // A four-byte length with its top bit set turns negative here and is rejected.
                if (length < 0)
                {
                    throw new IOException("Invalid packet length: " + length);
                }
                byte[] payload = new byte[length];
                int bytesRead = 0;
                int read = 0;
                // Reading continues until the payload is full or the stream ends; a read of 0
                // simply loops.
                while (read != -1 && bytesRead < length)
                {
                    read = this.connection.input.read(payload, bytesRead, length - bytesRead);
                    if (read <= 0)
                    {
                        continue;
                    }
                    bytesRead += read;
                    // The first chunk of each payload adds 5 to the count: a 100-byte payload read
                    // at once adds 105.
                    this.connection.bytesRead += bytesRead == read ? read + 5 : read;
                    int totalSize = this.connection.bytesRead + this.connection.headerSize;
                    // One decimal of kilobytes: 2560 gives 2560/1024 = 2 and 512/102 = 5, so
                    // "2.5Kb".
                    this.connection.sizeText = new StringBuffer(String.valueOf(totalSize / 1024)).append(".").append(totalSize % 1024 / 102).append("Kb").toString();
                }
                // A stream that ends early throws, which leads to the disconnect handling below.
                if (bytesRead < length)
                {
                    throw new EOFException();
                }
                if (Connection.isEncoded(this.connection))
                {
                    for (int i = 0; i < payload.length; i++)
                    {
                        payload[i] = Connection.decode(this.connection, payload[i]);
                    }
                }
                this.connection.lastReceived = System.currentTimeMillis();
                Packet packet = new Packet(packetType, payload);
                if (packet.type == -27)
                {
                    readSessionKey(packet);
                }
                else
                {
                    this.connection.handler.onPacket(packet);
                }
            }
        }
        catch (Exception exception)
        {
            // A connection that was stopped on purpose ends the thread quietly.
            if (!this.connection.running)
            {
                return;
            }
            if (this.connection.socket != null)
            {
                Connection.closeSocket(this.connection);
            }
            if (this.connection.handler == null)
            {
                return;
            }
            // If more than 500 ms have passed since the connection's last activity it is a
            // disconnect; otherwise the handler retries.
            if (System.currentTimeMillis() - Connection.lastActivity(this.connection) > 500L)
            {
                this.connection.handler.onDisconnect();
                return;
            }
            this.connection.handler.onRetry();
        }
    }

    private void readSessionKey(Packet packet) throws IOException
    {
        // A length byte over 127 is negative and makes the array allocation throw, which ends the
        // loop through run's handler.
        byte keyLength = packet.stream().readByte();
        this.connection.sessionKey = new byte[keyLength];
        for (int i = 0; i < keyLength; i++)
        {
            this.connection.sessionKey[i] = packet.stream().readByte();
        }
        // Each byte becomes the XOR of all raw bytes up to it: raw 3, 5, 6 gives 3, 6, 0.
        for (int i = 0; i < this.connection.sessionKey.length - 1; i++)
        {
            this.connection.sessionKey[i + 1] ^= this.connection.sessionKey[i];
        }
        Connection.applySessionKey(this.connection);
    }
}
