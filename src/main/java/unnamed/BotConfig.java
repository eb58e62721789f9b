package unnamed;

import java.util.Vector;

/**
 * The bot's settings and its runner: one worker thread steps currentBehavior every moveDelay ms.
 */
public final class BotConfig {
    public static boolean overrideX, overrideY, overrideWidth, autoSave, forceMove, busy, alertOnNear,
            routeEnabled, pathMode, stopped, noAutoUse, active;
    public static int customX, customY, customWidth, centerX, centerY;
    /**
     * Milliseconds between two steps of the behaviour.
     */
    public static int moveDelay = 150;
    public static int pointIndex = -1;
    public static int routeIndex;
    public static int maxDistance = -1;
    public static int targetRange = -1;
    public static String serverTag;
    public static String targetName;
    public static BotCommands commands = new BotCommands();
    public static Vector pathX = new Vector();
    public static Vector pathY = new Vector();
    public static int[] routeZones;
    /**
     * Volatile so the worker sees a behaviour set from another thread.
     */
    public static volatile BotBehavior currentBehavior;

    private static volatile Thread worker;

    public static void alertNearby() {
        GameData.showMessage("Cảnh báo: có người lạ ở gần!");
    }

    /** Restarts the path walk from its first point. */
    public static void resetRoute() {
        pointIndex = -1;
    }

    /** Drops the forced move after a pick-up walk. */
    public static void clearRoute() {
        forceMove = false;
    }

    /** Stops the runner and clears the behaviour. */
    public static synchronized void stop() {
        currentBehavior = null;
        // With worker null the loop condition fails, so the thread ends after its current step and
        // sleep.
        worker = null;
    }

    /** Starts the worker thread if none runs; it steps the behaviour while one is set. */
    public static synchronized void start() {
        // At most one worker runs at a time.
        if (worker != null) return;
        worker = new Thread(new Runnable() {
            public void run() {
                // The loop runs only while this thread is still the worker. After stop, or once a
                // new worker is set, it ends.
                while (worker == Thread.currentThread()) {
                    BotBehavior behavior = currentBehavior;
                    if (behavior == null) break;
                    try {
                        behavior.step();
                    } catch (Throwable thrown) {
                        thrown.printStackTrace();
                    }
                    CommandHandler.sleep(moveDelay);
                }
                synchronized (BotConfig.class) {
                    // Clears the field only if it still points to this thread, so a worker started
                    // in the meantime is kept.
                    if (worker == Thread.currentThread()) worker = null;
                }
            }
        });
        worker.start();
    }

    /** Makes the behaviour the current one and runs it. */
    public static void run(BotBehavior behavior) {
        // If a worker is already running, it picks up the new behaviour on its next step; no
        // second thread starts.
        currentBehavior = behavior;
        start();
    }

    /** Walks the path (Clock) in zone `zone` of map `map`. */
    public static void walkPath(int zone, int map) {
        Clock clock = new Clock();
        clock.setup(map, zone);
        run(clock);
    }

    /** Whether the bot picks up a drop of this template: it picks up every template. */
    public static boolean isWanted(ItemTemplate template) {
        return true;
    }
}
