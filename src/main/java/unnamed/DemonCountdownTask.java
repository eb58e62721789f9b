/*
 * Runs six one-second rounds on its own thread. Each round reads world.cells for index i, shows
 * the chosen mode name in a bubble over the player and applies it through GameData.applyMode. A
 * cell counts as filled when its top byte is non-zero.
 */
package unnamed;

final class DemonCountdownTask implements Runnable {
    private GameData world;

    DemonCountdownTask(GameData world) {
        this.world = world;
    }

    public final void run() {
        Bubble.show("Diệt ma", 500, BaseSprite.getPlayer());
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            // Mode 2 when the marker cell is set, otherwise 1 or 0 depending on which line has more filled cells
            int mode;
            // Cell i*10+120 is the marker; the row is cells i*10 to i*10+9, and the column takes
            // every 60th cell from i*10. For i = 1 these are cell 130, cells 10 to 19 and cells
            // 10, 70 up to 550. Ties give mode 0.
            if (world.cells[i * 10 + 120] >>> 24 == 0) {
                int colFilled = 0;
                int rowFilled = 0;
                for (int j = 0; j < 10; j++) {
                    if (world.cells[i * 10 + j] >>> 24 != 0) rowFilled++;
                }
                for (int j = 0; j < 10; j++) {
                    if (world.cells[i * 10 + (j * 60)] >>> 24 != 0) colFilled++;
                }
                mode = rowFilled < colFilled ? 1 : 0;
            } else {
                mode = 2;
            }
            Bubble.show(new StringBuffer("Diệt ma: ").append(world.modeNames[mode]).toString(), 500, BaseSprite.getPlayer());
            GameData.applyMode(world, (byte) mode);
        }
    }
}
