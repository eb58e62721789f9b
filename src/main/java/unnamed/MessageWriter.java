package unnamed;

import java.util.Vector;

final class MessageWriter implements Runnable
{
    private Vector queue;
    private Connection connection;
    
    public MessageWriter(final Connection connection) {
        this.connection = connection;
        this.queue = new Vector();
    }
    
    public final void clear() {
        this.queue.removeAllElements();
    }
    
    public final void enqueue(final Packet packet) {
        this.queue.addElement(packet);
    }
    
    @Override
    public final void run() {
        try {
            while (this.connection.running) {
                if (Connection.isWritable(this.connection)) {
                    while (this.queue.size() > 0) {
                        final Packet packet = (Packet)this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        Connection.send(this.connection, packet);
                    }
                }
                Thread.sleep(10L);
            }
        }
        catch (InterruptedException ex) {}
    }
}
