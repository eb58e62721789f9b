/*
 * Runs in the background to load one page from Geometry.pages, clamping the index into range
 * first; with no pages it clamps to -1. Load exceptions are printed, and afterwards GameData is
 * refreshed if the connection is dirty, then loading is finished and Game.loading cleared.
 */
package unnamed;

import chip.main.Game;

final class PageLoadTask implements Runnable {
    private final int index;

    PageLoadTask(final int index) {
        this.index = index;
    }

    public final void run() {
        try {
            int index = this.index;
            if (index < 0) {
                index = 0;
            }
            if (index >= Geometry.pages.size()) {
                index = Geometry.pages.size() - 1;
            }
            Geometry.loadPage(index);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        System.gc();
        if (Connection.getInstance().dirty) {
            GameData.getInstance().refresh();
        }
        Game.finishLoad();
        Game.loading = false;
    }
}
