package unnamed;

/**
 * Sends the action for the selected slot up to the unit's count times from a
 * worker thread, pausing briefly between sends.
 */
final class BatchActionTask implements Runnable {
    private final Unit target;

    BatchActionTask(Unit target) {
        this.target = target;
    }

    public final void run() {
        // Stops early once the player's HP reaches zero; a count of zero or less sends nothing.
        for (int i = 0; i < target.count && BaseSprite.getPlayer().hp > 0; i++) {
            Network.getInstance().sendAction(GameData.selectedSlot);
            try {
                Thread.sleep(20L);
            } catch (InterruptedException ex) {
            }
        }
    }
}
