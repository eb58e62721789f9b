/*
 * Refreshes one page through Geometry.refreshPage without clamping the index, then runs the same
 * finishing steps as a page load: refresh GameData if the connection is dirty, finish the load and
 * clear Game.loading.
 */
package unnamed;

import chip.main.Game;

final class PageRefreshTask implements Runnable {
    private final int index;

    PageRefreshTask(final int index) {
        this.index = index;
    }

    public final void run() {
        try {
            Geometry.refreshPage(this.index);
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
