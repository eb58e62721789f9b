package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable
{
    private final String url;
    final Connection connection;
    
    ConnectTask(final Connection connection, final String url) {
        this.connection = connection;
        this.url = url;
    }
    
    @Override
    public final void run() {
        try {
            Connection.setWatchdog(this.connection, new Thread(new WatchdogTask(this)));
            Connection.watchdog(this.connection).start();
            this.connection.startTime = System.currentTimeMillis();
            this.connection.connecting = true;
            this.connection.running = true;
            this.connection.socket = (SocketConnection)Connector.open(this.url);
            this.connection.output = this.connection.socket.openDataOutputStream();
            this.connection.input = this.connection.socket.openDataInputStream();
            Connection.setReader(this.connection, new Thread(Connection.readerTask(this.connection)));
            Connection.setWriter(this.connection, new Thread(Connection.writerTask(this.connection)));
            Connection.reader(this.connection).start();
            Connection.writer(this.connection).start();
            Connection.setLastActivity(this.connection, System.currentTimeMillis());
            Connection.send(this.connection, new Packet((byte)(-27)));
            this.connection.connecting = false;
            this.connection.listener.onConnected();
        }
        catch (Exception ex) {
            this.connection.close();
            if (this.connection.listener != null) {
                this.connection.listener.onFailed();
            }
        }
    }
}
