/*
 * Times a connect attempt: after 20 seconds it interrupts the connection's thread if it is still
 * marked connecting. An early interrupt only makes the check come sooner, and any error in the
 * check is ignored.
 */
package unnamed;

final class WatchdogTask implements Runnable
{
    private ConnectTask owner;

    WatchdogTask(ConnectTask owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(20000L);
        }
        catch (InterruptedException exception)
        {
        }

        try
        {
            if (this.owner.connection.connecting)
            {
                Connection.getThread(this.owner.connection).interrupt();
            }
        }
        catch (Exception exception)
        {
        }
    }
}
