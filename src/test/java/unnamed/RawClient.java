/*
 * Acts as a second player against StandInServer: the constructor does the raw key exchange, starts
 * a daemon reader, then logs in and enters the world. The reader decodes frames into received and
 * await takes them out on the test thread; both directions use the same chained key, each with its
 * own running index, as Session does.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A second player for the tests: a bare client of the stand-in speaking the same framing and
 * session key as Connection, since the MIDlet's own client is one per JVM.
 */
final class RawClient {
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	/**
	 * Null until the exchange, so read() passes the reply's header and key bytes through
	 * undecoded.
	 */
	private byte[] key;
	private int readIndex;
	private int writeIndex;
	/**
	 * Shared by the reader thread and await; each access locks the list.
	 */
	private final List<Packet> received = new ArrayList<Packet>();
	int id;

	/** Connects, logs in as a guest, creates the character and enters the world with it. */
	RawClient(int port, String name) throws Exception {
		socket = new Socket("127.0.0.1", port);
		in = socket.getInputStream();
		out = socket.getOutputStream();
		// A raw type -27 frame with zero length asks for the key.
		out.write(new byte[] {-27, 0, 0});
		byte[] raw = new byte[3];
		readFully(raw);
		// After the 3 header bytes, the first payload byte is the key length; chaining XORs each
		// byte with the already chained one before it, so {1, 2, 4} becomes {1, 3, 7}.
		byte[] k = new byte[read()];
		readFully(k);
		for (int i = 0; i < k.length - 1; i++) {
			k[i + 1] ^= k[i];
		}
		// Set before the reader starts, so that thread decodes from its first byte.
		key = k;
		Thread reader = new Thread(this::readLoop);
		reader.setDaemon(true);
		reader.start();
		// Each request waits for its reply before the next; the id is the first int of the type 4
		// reply.
		send(1, "-1", "12345", "test");
		await(3);
		Packet create = new Packet((byte) 4);
		create.getOutputStream().writeUTF(name);
		create.getOutputStream().writeByte(0);
		create.getOutputStream().writeShort(1);
		send(create);
		await(3);
		send(3, name);
		id = await(4).readInt();
		await(7);
	}

	void send(int type, String... texts) throws IOException {
		Packet packet = new Packet((byte) type);
		for (String text : texts) {
			packet.getOutputStream().writeUTF(text);
		}
		send(packet);
	}

	synchronized void send(Packet packet) throws IOException {
		byte[] data = packet.getData();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(frame);
		header.writeByte(packet.type);
		header.writeShort(data.length);
		header.write(data);
		byte[] bytes = frame.toByteArray();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= key[writeIndex];
			writeIndex = (writeIndex + 1) % key.length;
		}
		out.write(bytes);
	}

	/** Waits for the next unread packet of the type and takes it. */
	DataInputStream await(int type) throws Exception {
		// About five seconds of polling before the test fails; returning right after remove keeps
		// the iterator from going on over the changed list.
		for (int i = 0; i < 100; i++) {
			synchronized (received) {
				for (Packet p : received) {
					if (p.type == type) {
						received.remove(p);
						return p.stream();
					}
				}
			}
			Thread.sleep(50L);
		}
		assertTrue("packet " + type, false);
		return null;
	}

	void close() throws IOException {
		socket.close();
	}

	private void readLoop() {
		try {
			while (true) {
				byte type = (byte) read();
				byte[] payload = new byte[read() << 8 | read()];
				readFully(payload);
				synchronized (received) {
					received.add(new Packet(type, payload));
				}
			}
		} catch (IOException e) {
		}
	}

	private int read() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("closed");
		}
		if (key == null) {
			return b;
		}
		b = (b ^ key[readIndex]) & 0xff;
		readIndex = (readIndex + 1) % key.length;
		return b;
	}

	private void readFully(byte[] bytes) throws IOException {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) read();
		}
	}
}
