/*
 * Runs a reconnect-and-enter loop in the background: prepare the game, connect, wait, send the
 * greeting, log in with the saved account, wait, then select the last character. The whole round
 * repeats while the connection stays active and the game has not reached the world state.
 */
package unnamed;

import chip.main.Game;

final class HandshakeTask implements Runnable
{
    private Connection connection;

    HandshakeTask(Connection connection)
    {
        this.connection = connection;
    }

    public final void run()
    {
        do
        {
            try
            {
                Game.prepare();
                this.connection.connect();
                Thread.sleep(5000L);
                this.connection.send(Connection.greeting);
                Network.getInstance().login(LoginScreen.account, LoginScreen.password, "1.4.3");
                Connection.pause(10000L);
                Network.getInstance().selectCharacter(ServerListScreen.lastCharacterName);
                Connection.pause(5000L);
            }
            catch (InterruptedException exception)
            {
                exception.printStackTrace();
            }
        }
        while (Connection.active && Game.state != GameData.worldState);
    }
}
