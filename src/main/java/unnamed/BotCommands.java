package unnamed;

/** The bot's chat commands. */
public final class BotCommands {
    public boolean handleCommand(String text) {
        if (text.equals("stop")) {
            BotConfig.stop();
            return true;
        }
        return false;
    }
}
