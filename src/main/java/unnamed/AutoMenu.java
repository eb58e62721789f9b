package unnamed;

import java.util.Vector;

import chip.main.Game;

/**
 * The single shared instance handles every action id its menu items carry.
 */
public final class AutoMenu implements ActionHandler
{
    private static AutoMenu instance = new AutoMenu();

    public static AutoMenu getInstance()
    {
        return instance;
    }

    public final void addItems(Vector items)
    {
        // Inserted at position 1, so the entry lands second in the existing list.
        items.insertElementAt(createItem("Auto VC", 1), 1);
    }

    private static MenuItem createItem(String label, int actionId)
    {
        return new MenuItem(label, instance, actionId, null);
    }

    public final void onAction(int action, Object data)
    {
        switch (action)
        {
            case 1:
                Vector subMenu;
                (subMenu = new Vector()).addElement(createItem(CommandHandler.session == null ? "B\u1eadt Auto" : "T\u1eaft Auto", 2));
                subMenu.addElement(createItem("Map 92", 4));
                subMenu.addElement(createItem(AutoSender.enabled ? "T\u1eaft l\u1ecdc \u0111\u00e1" : "B\u1eadt l\u1ecdc \u0111\u00e1", 5));
                subMenu.addElement(createItem("C\u00e0i \u0111\u1eb7t", 3));
                Game.menu.setItems(subMenu);
                break;

            case 2:
                if (CommandHandler.session == null)
                {
                    CommandHandler.session = new AutoPilot();
                    GameData.showMessage("B\u1eadt Auto VC");
                }
                else
                {
                    // Clears the running flag before dropping the session.
                    AutoPilot.running = false;
                    CommandHandler.session = null;
                    GameData.showMessage("T\u1eaft Auto VC");
                }
                break;

            case 3:
                (new ClearDialog()).show();
                break;

            case 4:
                BaseSprite.autoMode = true;
                CommandHandler.clearLists();
                CommandHandler.populateSchedule();
                BotConfig.active = true;
                BotConfig.walkPath(1, 55);
                // Returns instead of breaking. Nothing follows the switch, so the effect is the
                // same.
                return;

            case 5:
                AutoSender.enabled = !AutoSender.enabled;
                MessageBar.show((AutoSender.enabled ? "B\u1eadt:" : "T\u1eaft:") + " l\u1ecdc \u0111\u00e1 5 kh\u00f4ng kh\u00f3a");
                break;
        }
    }
}
