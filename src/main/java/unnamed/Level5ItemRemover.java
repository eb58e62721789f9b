/*
 * Walks the player's unit slots in order and asks Network to remove each unlocked unit whose
 * template name equals a fixed label, stopping after count removals. It sleeps one second after
 * each removal, then shows a message with the number removed. An interrupt ends the run early and
 * skips the message.
 */
package unnamed;

public final class Level5ItemRemover implements Runnable {

    private int count;

    public Level5ItemRemover(int count) {
        this.count = count;
    }

    @Override
    public final void run() {
        int dropped = 0;
        BaseSprite player = BaseSprite.getPlayer();
        try {
            for (int i = 0; i < player.units.length && dropped < count; i++) {
                Unit unit = player.units[i];
                if (unit != null && unit.template.name.equals("Đá cấp 5") && !unit.locked) {
                    Network.getInstance().removeItem(i);
                    dropped++;
                    Thread.sleep(1000);
                }
            }
            GameData.showMessage("Đã bỏ " + dropped + " viên đá 5 ra đất");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
