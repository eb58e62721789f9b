package unnamed;

/**
 * The bot's chat commands, passed on by CommandHandler: a short word and its numbers. An unknown
 * word returns false, so the text goes to chat.
 */
public final class BotCommands {
    public boolean handleCommand(String text) {
        String[] words = StringUtils.split(text.trim(), " ");
        // Every word after the first must be an integer. A word that is not makes the command
        // false, so the line goes to chat.
        int[] n = new int[words.length - 1];
        try {
            for (int i = 0; i < n.length; i++) {
                n[i] = Integer.parseInt(words[i + 1]);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        String word = words[0];
        // A command given the wrong count of numbers falls through to false.
        if (word.equals("stop")) {
            BotConfig.stop();
            GameData.showMessage("Dừng Auto");
        } else if (word.equals("danh")) {
            TargetInfoScreen here = new TargetInfoScreen();
            here.resetState();
            BotConfig.run(here);
        } else if (word.equals("san") && n.length == 3) {
            // The monster type must be one the server named.
            if (n[0] < 0 || n[0] >= Monster.monsters.length || Monster.monsters[n[0]] == null) {
                GameData.showMessage("Không có quái " + n[0]);
                return true;
            }
            AttackAction hunt = new AttackAction();
            hunt.setup(n[0], n[1], n[2]);
            BotConfig.run(hunt);
        } else if (word.equals("xa")) {
            RangedBot ranged = new RangedBot();
            ranged.resetState();
            BotConfig.run(ranged);
        } else if (word.equals("duong")) {
            // The schedule is filled only when no path is stored yet.
            if (BotConfig.pathX.size() == 0) {
                CommandHandler.populateSchedule();
            }
            BotConfig.walkPath(Geometry.currentZone, Geometry.currentMap);
        } else if (word.equals("khu") && n.length == 1) {
            // Long tasks run on their own threads, so the command returns at once.
            new Thread(new MapZoneLoader(GameData.getInstance(), n[0])).start();
        } else if (word.equals("bo5") && n.length == 1) {
            new Thread(new Level5ItemRemover(n[0])).start();
        } else if (word.equals("dung") && n.length == 1) {
            Unit[] units = BaseSprite.getPlayer().units;
            // The slot must be in range and hold an item. If not, a message shows and true is
            // still returned, so the text does not go to chat.
            if (n[0] < 0 || n[0] >= units.length || units[n[0]] == null) {
                GameData.showMessage("Ô " + n[0] + " trống");
                return true;
            }
            // Set before the thread starts.
            GameData.selectedSlot = n[0];
            new Thread(new BatchActionTask(units[n[0]])).start();
        } else if (word.equals("flash") && n.length == 1) {
            new Thread(new FlashSequenceTask(n[0])).start();
        } else if (word.equals("flash2") && n.length == 1) {
            new Thread(new FlashSequenceTaskAlt(n[0])).start();
        } else if (word.equals("buoc2") && n.length == 1) {
            new Thread(new SecondFrameTask(n[0])).start();
        } else if (word.equals("buoc3") && n.length == 1) {
            new Thread(new ThirdFrameTask(n[0])).start();
        } else if (word.equals("buoc4") && n.length == 1) {
            new Thread(new FourStepSequenceTask(n[0])).start();
        } else if (word.equals("dietma")) {
            new Thread(new DemonCountdownTask(GameData.getInstance())).start();
        } else if (word.equals("trang") && n.length == 1) {
            new Thread(new PageLoadTask(n[0])).start();
        } else if (word.equals("tailai") && n.length == 1) {
            new Thread(new PageRefreshTask(n[0])).start();
        } else {
            return false;
        }
        return true;
    }
}
