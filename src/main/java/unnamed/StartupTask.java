package unnamed;

import chip.main.Game;

public final class StartupTask extends ActionScreen
{
    public static int tickCount = 0;

    public final void update()
    {
        // Acts on the seventh update and every one after it, since tickCount is never reset here.
        if (tickCount > 5)
        {
            // Both branches go to the login screen, whatever indLanguage is stored.
            if (Storage.readInt("indLanguage") >= 0)
            {
                Game.reset();
                Game.loginScreen.show();
            }
            else
            {
                Game.reset();
                Game.loginScreen.show();
            }
        }

        ++tickCount;
    }
}
