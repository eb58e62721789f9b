/*
 * Runs a whisper-driven trade run on a worker thread. parse handles incoming packets by type: a
 * whisper from a name in autoNames either starts a run from a map:zone:item code after a '$' or
 * supplies the count in targetCount. run walks the player to that map and zone and close to the
 * whisperer, and calls updateState only while in range; updateState steps through the phase values
 * that packets 37, 45 and 58 set in order to invite, fill, lock or cancel the trade. parse and
 * updateState are synchronized on this instance, so packet handling and phase steps never
 * interleave. Every stop clears the static running flag and calls releasePending, which passes
 * pendingCall back to BotConfig.run.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class AutoPilot extends DataReader implements Runnable {
    /**
     * Shared between the packet thread and the run thread; run's loop ends as soon as it reads
     * false.
     */
    public static volatile boolean running;

    /**
     * -1 means no count is known: phase 0 then sends a trade invite, and phase 37 waits until a
     * count arrives.
     */
    private int targetCount = -1;
    private int ownedCount = 0;
    /**
     * Phase values 37, 45 and 58 match the packet types that set them; 0 means ready to invite and
     * -1 means waiting for the next packet.
     */
    private byte phase = 0;
    /**
     * These timestamps space out repeats in run: a poll at most every 5 s, a zone move every 10 s,
     * a map change every 30 s and an approach every 5 s.
     */
    private long lastPollTime = 0L;
    private long lastRetryTime = 0L;
    private long lastMoveTime = 0L;
    private long lastApproachTime = 0L;
    /**
     * Set by packet 45; phase 45 cancels the trade 5 s after it.
     */
    private long lastLockTime = 0L;
    /**
     * Set when a run starts; run gives up 180 s after it.
     */
    private long startTime = 0L;
    /**
     * Destination map, zone and item code from the last start message; -1 until parsed, and reset
     * to -1 when parsing fails.
     */
    private short mapId = -1;
    private byte zoneId = -1;
    private short itemCode = -1;
    private String targetName;
    /**
     * Arrival time of packet 58; phase 58 waits 1.5 s after it.
     */
    private long lastTickTime;

    /**
     * Names allowed to start runs. Vector.contains compares with equals, so matching is exact and
     * case-sensitive.
     */
    public static Vector autoNames = new Vector();
    /**
     * UTF-8 bytes of the prefix that marks a start message in parse.
     */
    private final byte[] markerBytes = { 86, -31, -69, -127, 32, 116, 114, -61, -76, 110, 103, 32, 99, 111, 110, 33 };

    static {
        // Filled once at class load from the stored ';'-separated value, with entries trimmed and
        // blank ones dropped; a missing value leaves the list empty, and then isAutoName rejects
        // every name.
        String stored;
        if ((stored = Storage.load("chipAutovk")) != null) {
            String[] names = StringUtils.split(stored, ";");
            for (int i = 0; i < names.length; i++) {
                String name;
                if ((name = names[i].trim()).length() > 0) {
                    autoNames.addElement(name);
                }
            }
        }
    }

    /**
     * The behaviour saved just before a run restarts BotConfig. releasePending passes it to
     * BotConfig.run and does not clear it, so it stays set after the run ends.
     */
    public static BotBehavior pendingCall;

    private static void releasePending() {
        if (pendingCall != null) {
            BotConfig.run(pendingCall);
        }
    }

    private static boolean isAutoName(String name) {
        if (autoNames.size() > 0 && autoNames.contains(name)) {
            return true;
        }
        return false;
    }

    /**
     * Only names in autoNames resolve to a sprite. A null or unlisted name gives null, which ends
     * a run in phase 0 and counts as a lost frame in run.
     */
    private BaseSprite findTarget(String name) {
        if (name == null) {
            return null;
        } else if (!isAutoName(name)) {
            return null;
        } else {
            return CommandHandler.findByName(name);
        }
    }

    /**
     * Counts only unlocked units whose item code equals the given code.
     */
    private static int countItems(short code) {
        int n = 0;

        for (int i = 0; i < BaseSprite.getPlayer().units.length; i++) {
            Unit u;
            if (BaseSprite.getPlayer().units[i] != null && (u = BaseSprite.getPlayer().units[i]) != null && !u.locked
                    && u.template.code == code)
                n++;
        }

        return n;
    }

    /**
     * Dispatches on the packet type held by DataReader. Only type -22 reads from dataStream; the
     * other types only change phase or running.
     */
    public final synchronized void parse() throws IOException {
        switch (super.type) {
            case -22:
                // Type -22 carries the sender name followed by the message text.
                String fromName = dataStream.readUTF();
                String msg = dataStream.readUTF();

                // A message equal to this fixed text is ignored entirely.
                if (!msg.equals("Hiện tại không online.")) {
                    if (isAutoName(fromName)) {
                        // Remembered so that run and updateState know whom to follow and trade
                        // with.
                        this.targetName = fromName;
                        int idx;

                        // Messages without a '$' are ignored.
                        if ((idx = msg.lastIndexOf('$')) != -1) {
                            String prefix;
                            try {
                                // If UTF-8 is not supported, the platform default encoding is used
                                // instead.
                                prefix = new String(this.markerBytes, "UTF-8");
                            } catch (UnsupportedEncodingException ex) {
                                prefix = new String(this.markerBytes);
                            }

                            // Unmarked messages carry a count; marked ones carry map:zone:item code after '$'
                            if (!msg.startsWith(prefix)) {
                                try {
                                    // This assumes the '$' is the first character: "$5" gives a
                                    // count of 5, and anything after the first character that is
                                    // not a whole number leaves -1.
                                    this.targetCount = Integer.parseInt(msg.substring(1));
                                } catch (NumberFormatException ex) {
                                    this.targetCount = -1;
                                }

                                // Recounted with the item code from the last start message.
                                this.ownedCount = countItems(this.itemCode);
                                // A zero, negative or unreadable count, or having no matching unit
                                // left, closes the trade and ends the run.
                                if (this.targetCount <= 0 || this.ownedCount <= 0) {
                                    GameData.getInstance().closeTrade();
                                    running = false;
                                    releasePending();
                                }
                            } else {
                                // Everything after the last '$': "12:3:456" gives map 12, zone 3
                                // and item 456. The casts narrow the values, so a zone of 130
                                // becomes -126.
                                String payload = msg.substring(idx + 1, msg.length());
                                String[] tokens = StringUtils.split(payload, ":");
                                try {
                                    // Tokens after the last '$' are map:zone:item code. Any
                                    // missing or non-numeric field resets all three to -1 and
                                    // nothing starts.
                                    this.mapId = (short) Integer.parseInt(tokens[0]);
                                    this.zoneId = (byte) Integer.parseInt(tokens[1]);
                                    this.itemCode = (short) Integer.parseInt(tokens[2]);
                                } catch (RuntimeException ex) {
                                    this.mapId = -1;
                                    this.zoneId = -1;
                                    this.itemCode = -1;
                                }

                                if (this.mapId != -1 && this.zoneId != -1 && this.itemCode != -1) {
                                    this.ownedCount = countItems(this.itemCode);
                                    if (this.ownedCount > 0) {
                                        // A new run starts only when none is running. On a map
                                        // that fails both checks, the current behaviour is saved
                                        // in pendingCall and BotConfig is restarted.
                                        // releasePending later runs it again.
                                        if (!running) {
                                            if (!Geometry.isBlockedMap(Geometry.currentMap)
                                                    && !Geometry.isSpecialMap(Geometry.currentMap)) {
                                                pendingCall = BotConfig.currentBehavior;
                                                BotConfig.stop();
                                                BotConfig.start();
                                            }

                                            // A count of -1 makes phase 0 send a trade invite once
                                            // the player reaches the target.
                                            this.targetCount = -1;
                                            this.phase = 0;
                                            // Starts the 180 s limit that run enforces.
                                            this.startTime = System.currentTimeMillis();
                                            running = true;
                                            // The run loop gets a new thread, and the running
                                            // check above keeps parse from starting another while
                                            // the flag is set.
                                            new Thread(this).start();
                                        }
                                    } else {
                                        // Tells the whisperer there is none of the item; no run
                                        // starts.
                                        CommandHandler.whisper(this.targetName, "Chưa có hàng gọi cc!");
                                    }
                                }
                            }
                        }
                    } else if (AutoMessageTask.running) {
                        // Whispers from names outside autoNames get a random reply only while
                        // AutoMessageTask.running is set.
                        CommandHandler.whisper(fromName, CommandHandler.getRandomLine());
                    }
                }
                return;
            case 37:
                // Lets updateState fill the trade once a count is known.
                phase = 37;
                return;
            case 45:
                lastLockTime = System.currentTimeMillis();
                phase = 45;
                return;
            case 57:
                // Packet 57 ends a running run unless the phase is 58; in that case the run
                // continues, and phase 58 later restarts it at phase 0.
                if (running && phase != 58) {
                    running = false;
                    releasePending();
                }
                break;
            case 58:
                // Phase 58 is entered only when both the requested and the owned counts exceed the
                // 12-unit cap of one trade. For example, a count of 20 with 30 owned puts 12 in
                // now and starts a new round afterwards.
                if (targetCount > 12 && ownedCount > 12) {
                    phase = 58;
                    lastTickTime = System.currentTimeMillis();
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called only from run, while the player is on the right map and zone and close to the target.
     * Each phase either acts once and moves to -1 to wait for the next packet, or waits on a
     * timer.
     */
    private synchronized void updateState() {
        switch (phase) {
            case 0:
                if (targetCount == -1) {
                    // Moving to -1 first means the invite is sent only once; the next step comes
                    // with packet 37.
                    phase = -1;
                    BaseSprite target;
                    if ((target = findTarget(targetName)) != null) {
                        Network.getInstance().tradeInvite(target.id);
                    } else {
                        running = false;
                        releasePending();
                        return;
                    }
                }
                break;
            case 37:
                // Puts at most min(targetCount, 12) matching unlocked units into the trade, then
                // locks it. A count of zero stops the run.
                if (targetCount != -1 && BaseSprite.getPlayer().units != null && GameData.trade != null) {
                    phase = -1;
                    if (targetCount > 0) {
                        int added = 0;

                        for (int k = 0; k < BaseSprite.getPlayer().units.length; k++) {
                            Unit u;
                            if (BaseSprite.getPlayer().units[k] == null || (u = BaseSprite.getPlayer().units[k]) == null
                                    || u.locked || u.template.code != itemCode) {
                                continue;
                            }

                            GameData.selectedSlot = k;
                            GameData.getInstance().addToTrade();

                            added++;
                            // A count of 20 with 30 matching units adds 12, the cap; a count of 5
                            // adds 5.
                            if (added == targetCount || added == 12)
                                break;
                        }

                        GameData.getInstance().lockTrade();
                    } else {
                        running = false;
                        releasePending();
                        return;
                    }
                }
                break;
            case 45:
                // Cancels the trade if no further packet arrives within 5 seconds.
                if (System.currentTimeMillis() - lastLockTime > 5000L) {
                    // Moving to -1 keeps the cancel from repeating; the run then waits for the
                    // next packet.
                    phase = -1;
                    GameData.getInstance().cancelTrade();
                    return;
                }
                break;
            case 58:
                // Restarts from phase 0 with an unknown count once no add is pending and 1.5 s have
                // passed since packet 58.
                if (GameData.getInstance().pendingAdds == 0 && System.currentTimeMillis() - lastTickTime > 1500L) {
                    phase = 0;
                    targetCount = -1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each loop pass checks, in order, being alive, the map, the zone and the distance to the
     * target. A pass that fails a check acts at most once within its interval, sleeps and starts
     * over, so trade steps run only when all checks hold.
     */
    public final void run() {
        int consecutiveReviveAttempts = 0;
        int consecutiveMapAttempts = 0;
        int consecutiveZoneAttempts = 0;
        int consecutiveLostTargetFrames = 0;
        int consecutiveMoveAttempts = 0;

        while (running) {
            // Gives up after more than 5 revive polls, map changes or approach moves, more than 50
            // zone moves, more than 150 passes without the target, or 180 s in total. The counters
            // reset whenever the player is in range.
            if (consecutiveReviveAttempts > 5 || consecutiveMapAttempts > 5 ||
                    consecutiveZoneAttempts > 50 || consecutiveLostTargetFrames > 150 ||
                    consecutiveMoveAttempts > 5 ||
                    System.currentTimeMillis() - startTime > 180000L) {
                running = false;
                releasePending();
                System.out.println("Auto Error");
                return;
            }

            if (BaseSprite.getPlayer().hp <= 0) {
                // While HP is zero or below, a poll goes out at most every 5 s, and each poll
                // counts toward the revive limit.
                long now = System.currentTimeMillis();
                if (now - lastPollTime > 5000L) {
                    lastPollTime = now;
                    Network.getInstance().sendPoll();
                    consecutiveReviveAttempts++;
                }

                CommandHandler.sleep(1500L);
                continue;
            }

            if (Geometry.currentMap != mapId) {
                long now = System.currentTimeMillis();
                if (now - lastMoveTime > 30000L) {
                    // The extra second is taken only while lastMoveTime is still 0, that is before
                    // this instance has changed map at all.
                    if (lastMoveTime == 0L) {
                        CommandHandler.sleep(1000L);
                    }
                    lastMoveTime = System.currentTimeMillis();
                    Geometry.changeMap(mapId);
                    consecutiveMapAttempts++;
                }

                CommandHandler.sleep(1000L);
                continue;
            }

            if (Geometry.currentZone != zoneId) {
                long now = System.currentTimeMillis();
                if (now - lastRetryTime > 10000L) {
                    lastRetryTime = now;
                    GameData.getInstance().moveToZone(zoneId);
                    consecutiveZoneAttempts++;
                }

                CommandHandler.sleep(1000L);
                continue;
            }

            if (BaseSprite.getPlayer().hp > 0 && Geometry.currentMap == mapId && Geometry.currentZone == zoneId) {
                BaseSprite target;
                if ((target = findTarget(targetName)) != null) {
                    int distX = Math.abs(BaseSprite.getPlayer().x - target.x);
                    int distY = Math.abs(BaseSprite.getPlayer().y - target.y);

                    // In range means at most 60 apart horizontally and at most 40 vertically.
                    if (distX <= 60 && distY <= 40) {
                        if (consecutiveReviveAttempts > 0) {
                            consecutiveReviveAttempts = 0;
                        }
                        if (consecutiveMapAttempts > 0) {
                            consecutiveMapAttempts = 0;
                        }
                        if (consecutiveZoneAttempts > 0) {
                            consecutiveZoneAttempts = 0;
                        }
                        if (consecutiveMoveAttempts > 0) {
                            consecutiveMoveAttempts = 0;
                        }

                        // Exceptions from a phase step are swallowed so the loop keeps going; the
                        // phase stays wherever the failed step left it.
                        try {
                            updateState();
                        } catch (Exception ex) {
                        }
                    } else {
                        long now = System.currentTimeMillis();
                        // Walks toward the target at most every 5 s, and each walk counts toward
                        // the approach limit.
                        if (now - lastApproachTime > 5000L) {
                            lastApproachTime = now;
                            BaseSprite.getPlayer().moveTo(target.x, target.y);
                            consecutiveMoveAttempts++;
                        }

                        CommandHandler.sleep(1000L);
                    }

                    if (consecutiveLostTargetFrames > 0) {
                        consecutiveLostTargetFrames = 0;
                    }
                } else {
                    // The target is not visible; after more than 150 such passes, about 100 ms
                    // each, the run gives up.
                    consecutiveLostTargetFrames++;
                }
            }

            CommandHandler.sleep(100L);
        }

    }
}
