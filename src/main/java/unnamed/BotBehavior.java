/*
 * Automates hunting for the player sprite. Shared static lists track phase 1 and 2 monsters and
 * enemy sprites, while per-instance fields hold the remembered position, zone and session
 * snapshot. combatTick runs one tick of target choice, dodging, reviving, drop checks and skill
 * casting, and fills the pending lists that sendSkillTargets turns into the player's attack
 * targets. travelTo, retreat, pickNextArea, changeZone and rotateZone move between maps and zones,
 * and MapZoneLoader's load time makes zone choice wait for 10 s after the last load. Most methods
 * block the calling thread with sleeps and rethrow checked exceptions unchecked through
 * sneakyThrow.
 */
package unnamed;

import java.util.Vector;

/**
 * Base of the bot modes. Holds state shared across all modes (zone tracking,
 * target lists, movement helpers). Subclasses implement {@link #step()}.
 */
public abstract class BotBehavior {

    /**
     * Leader-mode switch: together with the first entry of GameData.actors it decides isLeaderHere
     * and isLeaderAway, and with BotConfig.targetName it stops followers from choosing zones.
     */
    public boolean attacking;
    /**
     * Map to hunt on; resetState sets it to -1 and the map-route branch of combatTick replaces it
     * with Geometry.nextRouteMap of the current map.
     */
    public int mapId;
    /**
     * Zone last chosen or recorded by travelTo, pickNextArea and rotateZone; -1 after resetState.
     */
    protected int zoneIndex;
    /**
     * When true, buildFlags returns -1, combatTick ranks targets by lowest phase, then top-most,
     * then left-most, and a tick with no target advances to the next route map instead of another
     * zone.
     */
    protected boolean useMapRoute;
    /**
     * Remembered position, -1 in both meaning none; retreat and resumeHunt set it, and
     * moveToTarget overwrites it with the walkable spot next to the monster.
     */
    public int targetX;
    public int targetY;
    /**
     * Level, experience and start time are snapshots taken by resetState at the start of a
     * session.
     */
    public int savedLevel;
    public long startExp;
    public long startTimeMillis;
    public BotBehavior owner;
    /**
     * Default skill shared by every mode, taken from the player's current skill in resetState;
     * combatTick works on a local copy when auto skills pick another slot.
     */
    public static SkillSlot activeSkill;
    /**
     * One-shot flags read by combatTick; each is cleared there only when the phase it goes with is
     * not hunted, while resetFlags and resumeHunt clear both.
     */
    public static boolean skipAttack = false;
    public static boolean skipMove = false;

    /**
     * Tracked monsters of phase 1 or 2 as added by addTarget, without duplicates; combatTick and
     * hasTargetNear read it.
     */
    public static Vector targets = new Vector();
    /**
     * Sprites of kind 3 or whose masterId is the player's id, kept by addNearbyEnemy; isNearEnemy
     * checks positions against them.
     */
    private static Vector nearbyEnemies = new Vector();
    /**
     * Together with resumeTimeMillis, makes resumeHunt pause once for 1500 ms after it sees a
     * reviver in the party.
     */
    private static boolean resumePending = false;
    private static long resumeTimeMillis = -1L;
    /**
     * Set to false by retreat so that the next resumeHunt keeps the position retreat stored
     * instead of overwriting it with the current one; resumeHunt sets it back to true.
     */
    public static boolean keepPosition = true;
    /**
     * Monsters and players for the last area skill; combatTick refills pendingTargets before each
     * cast, and sendSkillTargets turns both lists into AttackTarget entries.
     */
    private static Vector pendingTargets = new Vector();
    private static Vector pendingPlayers = new Vector();
    /**
     * Time of this instance's last attack attempt; a target older than 5000 ms is chosen again,
     * and the no-target branch waits until 500 ms have passed.
     */
    private long lastSkillTime = 0L;
    /**
     * Static, so the 500 ms pickup throttle in pickupNearestItem is shared by every mode instance.
     */
    private static long lastRecoverTime = 0L;


    /** Resets bot state when starting a new hunting session. */
    public void resetState() {
        mapId = -1;
        zoneIndex = -1;
        useMapRoute = false;
        savedLevel = BaseSprite.getPlayer().level;
        startExp = BaseSprite.getPlayer().exp;
        startTimeMillis = System.currentTimeMillis();
        attacking = false;
        // pointIndex -1 makes the first combatTick in path mode call cycleToNextPoint, which
        // increments it to waypoint 0.
        BotConfig.pointIndex = -1;
        BotConfig.routeIndex = 0;
        BotConfig.pathMode = false;
        activeSkill = BaseSprite.getPlayer().currentSkill;
        // Clears the remembered position and the one-shot skip flags as the last step.
        resetFlags();
    }

    /**
     * Also called by resetState; leaves the map, zone and route indices alone.
     */
    protected void resetFlags() {
        targetX = -1;
        targetY = -1;
        BotConfig.forceMove = false;
        skipAttack = false;
        skipMove = false;
    }

    /**
     * Tracks a monster whose tier is 10x (phase 1) or 100x (phase 2) the map's base level.
     * Dead monsters, phase 3 monsters and monsters at the base level are ignored.
     */
    public static void addTarget(Monster mon) {
        // Worked case with baseLevel 5: tier 50 becomes phase 1, tier 500 becomes phase 2, tier 7
        // is dropped below, and tier 5 is rejected by this first check.
        if (mon.status == 0 || mon.phase == 3 || mon.tier == mon.getMapInfo().baseLevel)
            return;
        // A monster that already has phase 1 or 2 skips the tier test and is kept with that phase.
        if (mon.phase == 0) {
            if (mon.tier == 10 * mon.getMapInfo().baseLevel) mon.phase = 1;
            else if (mon.tier == 100 * mon.getMapInfo().baseLevel) mon.phase = 2;
            else return;
        }
        // contains makes repeated calls for the same monster harmless.
        if (!targets.contains(mon)) targets.addElement(mon);
    }

    public static void removeTarget(Monster mon) {
        targets.removeElement(mon);
    }

    public static void clearTargets() {
        targets.removeAllElements();
    }

    /**
     * Works as a toggle on qualification: a tracked sprite that no longer has kind 3 or the player
     * as master is dropped, an untracked one is added only if it qualifies, and a tracked one that
     * still qualifies is left as is.
     */
    public static void addNearbyEnemy(BaseSprite enemy) {
        if (enemy == BaseSprite.getPlayer()) return;
        if (nearbyEnemies.contains(enemy)) {
            if (enemy.kind != 3 && enemy.masterId != BaseSprite.getPlayer().id)
                nearbyEnemies.removeElement(enemy);
        } else if (enemy.kind == 3 || enemy.masterId == BaseSprite.getPlayer().id) {
            // The alert fires only on first addition, and only within a 300 by 300 box around the
            // player measured per axis, not a circle.
            nearbyEnemies.addElement(enemy);
            if (BotConfig.alertOnNear
                    && MathUtil.abs(BaseSprite.getPlayer().x - enemy.x) <= 300
                    && MathUtil.abs(BaseSprite.getPlayer().y - enemy.y) <= 300)
                BotConfig.alertNearby();
        }
    }

    public static void removeNearbyEnemy(BaseSprite enemy) {
        nearbyEnemies.removeElement(enemy);
    }

    public static void clearNearbyEnemies() {
        nearbyEnemies.removeAllElements();
    }


    /**
     * Prepares to resume hunting. Waits while a living party member of job 6 may revive
     * this player, remembers the current position, clears the flags and resyncs.
     */
    protected final void resumeHunt() {
        BaseSprite self = BaseSprite.getPlayer();

        // The wait is a single 1500 ms pause per reviver seen: once it expires the flag is cleared
        // and the rest runs without checking the party again.
        if (resumePending) {
            if (System.currentTimeMillis() - resumeTimeMillis < 1500L)
                return;
            resumePending = false;
        } else {
            // Only with autoAssist on: the first party actor that is not this player, is alive and
            // has job 6 starts the pause and shows a message.
            if (BaseSprite.autoAssist && GameData.actors.size() > 0) {
                for (int i = 0; i < GameData.actors.size(); i++) {
                    ActorLink actor = (ActorLink) GameData.actors.elementAt(i);
                    if (actor.ownerId != self.id && actor.owner != null
                            && actor.owner.hp > 0 && actor.owner.job == 6) {
                        GameData.showMessage("Chờ hồi sinh!");
                        resumeTimeMillis = System.currentTimeMillis();
                        resumePending = true;
                        return;
                    }
                }
            }
        }

        // keepPosition false means retreat already stored the position; it is consumed here once
        // and reset to true.
        if (keepPosition) {
            targetX = self.x;
            targetY = self.y;
        } else {
            keepPosition = true;
        }

        // Tracked monsters are dropped so that a fresh scan starts after the resume.
        targets.removeAllElements();
        BotConfig.forceMove = false;
        skipAttack = false;
        skipMove = false;

        // busy is raised only around the sync and the screen refresh.
        BotConfig.busy = true;
        Network.getInstance().syncState();
        ScreenRefresher.refresh();
        BotConfig.busy = false;

        AutoSender.start();
    }

    /**
     * Goes to the hunting map and zone, then optionally to a standing point.
     *
     * @param homeMap     map to hunt on
     * @param zone        zone to switch to, -1 to pick one automatically
     * @param guardX      x of the standing point (used when both coordinates are positive)
     * @param guardY      y of the standing point
     */
    protected final void travelTo(int homeMap, int zone, int guardX, int guardY) {
        // Thread.sleep throws InterruptedException; the catch rethrows it and any other Throwable
        // unchanged through sneakyThrow, so the method needs no throws clause.
        try {
            // For current maps in this range and a home map of 73 or lower, the call only retreats
            // and skips travel.
            if ((homeMap <= 73) && (Geometry.currentMap >= 139) && (Geometry.currentMap <= 148)) {
                retreat();
                return;
            }

            if (Geometry.currentMap != homeMap) {
                // If the home map is not open, the call returns with no zone or standing point
                // set; it first sleeps 1 s when the map is busy, so repeated calls back off.
                if (!Geometry.isMapOpen(homeMap)) {
                    if (Geometry.isMapBusy(homeMap)) Thread.sleep(1000L);
                    return;
                }
                Thread.sleep(100L);
            }

            // Zone -1 picks the first route zone when a route is on, otherwise pickNextArea(-1),
            // whose start index becomes the last zone so its scan begins at zone 0; any zone below
            // -1 changes nothing.
            if (zone == -1) {
                if (BotConfig.routeEnabled) {
                    BotConfig.routeIndex = 0;
                    zoneIndex = BotConfig.routeZones[0];
                    changeZone(zoneIndex);
                } else {
                    pickNextArea(zone);
                }
            } else if (zone >= 0) {
                changeZone(zone);
            }

            // The standing point is used only when both coordinates are positive; the player's
            // target becomes the living monster nearest that point, or null.
            if (guardX > 0 && guardY > 0) {
                BaseSprite.getPlayer().moveTo(guardX, guardY);
                BaseSprite.getPlayer().target = findTargetAt(guardX, guardY);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Leaves the current map: moves down to the floor if key item 37 or 35 is held,
     * otherwise steps away from the zone's NPC 13 and cancels movement. Then waits up to
     * 5 seconds while alive.
     */
    protected final void retreat() {
        try {
            BaseSprite self;
            // The player is read inside the condition; a living player above Geometry.floorY keeps
            // its position as the place to return to, otherwise the remembered position is
            // cleared.
            if (((self = BaseSprite.getPlayer()).y < Geometry.floorY) && (self.hp > 0)) {
                targetX = self.x;
                targetY = self.y;
            } else {
                targetY = -1;
                targetX = -1;
            }
            keepPosition = false;
            // Holding key item 37 or 35 only drops the player to the floor line at the same x;
            // this branch does not call cancelMove.
            if (self.hasItem(37) || self.hasItem(35)) {
                self.moveTo(self.x, Geometry.floorY);
            } else {
                BaseSprite npc = GameData.findPlayer(13);
                if ((npc != null) && (Math.abs(npc.x - self.x) <= 200) && (Math.abs(npc.y - self.y) <= 200)) {
                    // Steps 200 sideways from the NPC: to the left when its x is above 200,
                    // otherwise to the right.
                    self.moveTo(npc.x > 200 ? npc.x - 200 : npc.x + 200, npc.y);
                }
                Network.getInstance().cancelMove();
            }
            long startTime = System.currentTimeMillis();
            // Sleeps in 1 s steps, so it returns after about 5 to 6 s, or at the first check after
            // hp reaches 0.
            while ((self.hp > 0) && (System.currentTimeMillis() - startTime < 5000L)) {
                Thread.sleep(1000L);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Switches to another zone of the current map once the zone loads are known.
     * <p>
     * {@link RangedBot} moves to the next block of five zones, other modes pick the
     * least loaded zone.
     *
     * @param zone current zone index the next zone is chosen from
     */
    protected final void pickNextArea(int zone) {
        // A follower in leader mode, whose name differs from BotConfig.targetName, never chooses a
        // zone itself.
        if (attacking && BotConfig.targetName != null
                && !BaseSprite.getPlayer().name.equals(BotConfig.targetName)) {
            return;
        }
        GameData data = GameData.getInstance();
        BaseSprite npc;
        // NPC 13 with status 15 counts as absent; otherwise the player walks to it when it is more
        // than 22 away on either axis.
        if (((npc = GameData.findPlayer(13)) != null) && (npc.status != 15)) {
            if ((Math.abs(npc.x - BaseSprite.getPlayer().x) > 22) || (Math.abs(npc.y - BaseSprite.getPlayer().y) > 22)) {
                BaseSprite.getPlayer().moveTo(npc.x, npc.y);
            }
        } else {
            // Without the NPC, maps outside this list only record the current zone and return.
            if ((Geometry.currentMap != 99) && (Geometry.currentMap != 103) && (Geometry.currentMap != 134) && (Geometry.currentMap != 135) && (Geometry.currentMap != 136) && (Geometry.currentMap != 137)) {
                zoneIndex = Geometry.currentZone;
                return;
            }
            // On the listed maps, a player without key item 37 or 35 records the current zone but
            // still goes on to the zone selection below.
            if ((BaseSprite.getPlayer().findKeySlot(37) < 0) && (BaseSprite.getPlayer().findKeySlot(35) < 0)) {
                zoneIndex = Geometry.currentZone;
            }
        }
        // On a new map, or with no load time yet, a load time older than 10 s is moved to 6 s ago
        // so the loop below waits about 4 s; example: a last load 20 s ago becomes now minus 6000,
        // and the 10 s check passes 4 s later.
        if ((Geometry.currentMap != MapZoneLoader.lastLoadMap) || (MapZoneLoader.lastLoadTime == 0L)) {
            if (System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 10000L) {
                MapZoneLoader.lastLoadTime = System.currentTimeMillis() - 6000L;
            }
            MapZoneLoader.lastLoadMap = Geometry.currentMap;
        }
        BotConfig.resetRoute();
        // Polls every 50 ms until 10 s have passed since lastLoadTime; the only way out is through
        // the inner loop.
        while (true) {
            if (System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 10000L) {
                // Cancels movement once, then waits in the inner loop for GameData.areaLoads to
                // arrive.
                Network.getInstance().cancelMove();
                int bestZone = -1;
                while (true) {
                    if (data.areaLoads != null) {
                        int idx;
                        // Clamps the start index: a negative zone starts from the last zone, one
                        // past the end starts from zone 0.
                        if (zone < 0) {
                            idx = data.areaLoads.length - 1;
                        } else if (zone >= data.areaLoads.length) {
                            idx = 0;
                        } else {
                            idx = zone;
                        }
                        if (this instanceof RangedBot) {
                            // Jumps to the first zone of the next block of five, wrapping around;
                            // with 12 zones, index 7 gives 10 and index 11 gives 15 % 12 = 3.
                            bestZone = ((idx / 5) + 1) * 5 % data.areaLoads.length;
                        } else {
                            int lowestLoad = -1;
                            // Visits every other zone once, in circular order after idx, and the
                            // strict < keeps the first zone met on ties. Example with loads [5, 2,
                            // 2, 9] and idx 1: zone 2 (2), zone 3 (9), zone 0 (5) gives zone 2.
                            for (int next = (idx + 1) % data.areaLoads.length; next != idx; next = (next + 1) % data.areaLoads.length) {
                                if ((lowestLoad == -1) || (data.areaLoads[next] < lowestLoad)) {
                                    bestZone = next;
                                    lowestLoad = data.areaLoads[next];
                                }
                            }
                        }
                        // Selects the zone with key slot -1, the value changeZone also passes when
                        // no key item is needed.
                        Network.getInstance().selectArea(bestZone, -1);
                        zoneIndex = bestZone;
                        ScreenRefresher.refresh();
                        // Only the leader announces the chosen zone in chat.
                        if (isLeaderHere()) {
                            Network.getInstance().sendChat("khu " + bestZone);
                        }
                        // Restarts the 10 s throttle that this method and rotateZone read.
                        MapZoneLoader.lastLoadTime = System.currentTimeMillis();
                        GameData.getInstance().refreshWorld();
                        return;
                    }
                    // If the loads still have not arrived 15 s after lastLoadTime, gives up with
                    // only a world refresh.
                    if (System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 15000L) {
                        GameData.getInstance().refreshWorld();
                        return;
                    }
                    CommandHandler.sleep(50L);
                }
            }
            CommandHandler.sleep(50L);
        }
    }

    /**
     * Validates a monster as a target.
     * Rejects: monsters of type 179/175/202 with status 8, and non-matching typeId.
     */
    private static boolean isTargetValid(Monster mon, int filterType) {
        if (((mon.typeId == 179) || (mon.typeId == 175) || (mon.typeId == 202)) && (mon.status == 8)) {
            return false;
        }
        // A negative filterType accepts every type.
        if ((filterType >= 0) && (mon.typeId != filterType)) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether a monster's phase is enabled in the target mode flags.
     * Bitmask: bit n enables phase n (0..3).
     */
    private static boolean hasFlag(int phase, int flags) {
        // Phases outside 0 to 3 always give false. Example: flags 5 accepts phases 0 and 2, and
        // flags -1 has every bit set and accepts all four.
        if (((phase == 0) && ((flags & 1) > 0)) || ((phase == 1) && ((flags & 2) > 0)) || ((phase == 2) && ((flags & 4) > 0)) || ((phase == 3) && ((flags & 8) > 0))) {
            return true;
        }
        return false;
    }

    /**
     * Builds the target flags bitmask for the current mode, or -1 in map route mode.
     * Phase 0 (bit0) is always set.
     *
     * @param huntPhase1 If true, also sets phase 1 (bit1)
     * @param huntPhase2 If true, also sets phase 2 (bit2)
     */
    public final int buildFlags(boolean huntPhase1, boolean huntPhase2) {
        // The map-route value -1 ignores both arguments; the other results are 1, 3, 5 or 7.
        if (useMapRoute) {
            return -1;
        }
        int flags = 1;
        // Both true gives 3 | 4 = 7; only huntPhase2 gives 1 | 4 = 5.
        if (huntPhase1) flags = 3;
        if (huntPhase2) flags |= 4;
        return flags;
    }

    /** Moves to a walkable spot next to the monster and targets it; clears the target if none is found. */
    private void moveToTarget(Monster target) throws InterruptedException {
        if (target == null) return;
        BaseSprite self = BaseSprite.getPlayer();
        int[] coords = new int[2];
        // findWalkable writes the spot into coords, and that spot becomes the remembered position.
        if (Geometry.findWalkable(target.x, target.y, coords)) {
            targetX = coords[0];
            targetY = coords[1];
            // Waits 1.5 s only when moveTo returns true.
            if (self.moveTo(targetX, targetY)) Thread.sleep(1500L);
            self.target = target;
        } else {
            self.target = null;
        }
    }

    /** True if this bot is in leader mode and the first actor belongs to itself. */
    private boolean isLeaderHere() {
        // Leader here and leader away exclude each other; both are false outside leader mode or
        // with no party actors.
        return attacking && GameData.actors.size() > 0
                && ((ActorLink) GameData.actors.firstElement()).ownerId == BaseSprite.getPlayer().id;
    }

    /** True if leader mode is active but the leader is NOT this bot. */
    protected final boolean isLeaderAway() {
        return attacking && GameData.actors.size() > 0
                && ((ActorLink) GameData.actors.firstElement()).ownerId != BaseSprite.getPlayer().id;
    }

    /** Rotates to the next zone in the route, or picks the next area if no route is set. */
    private void rotateZone() throws InterruptedException {
        if (BotConfig.routeEnabled) {
            // Wraps at the end of the route: with three route zones, index 2 goes to 0.
            BotConfig.routeIndex = (BotConfig.routeIndex + 1) % BotConfig.routeZones.length;
            zoneIndex = BotConfig.routeZones[BotConfig.routeIndex];
            changeZone(zoneIndex);
            if (isLeaderHere())
                Network.getInstance().sendChat("khu " + zoneIndex);
        } else if (System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 10000L) {
            pickNextArea(Geometry.currentZone);
            // pickNextArea already sets this time when it chooses a zone; setting it here also
            // covers its early returns.
            MapZoneLoader.lastLoadTime = System.currentTimeMillis();
        }
    }

    /** Changes zone, requires the zone's NPC 13 nearby or key item 37/35 on certain maps. */
    private static void changeZone(int zone) throws InterruptedException {
        // Nothing happens when the player is already in the zone, not even the walk to the NPC.
        if (Geometry.currentZone == zone) return;
        BaseSprite npc = GameData.findPlayer(13);
        BaseSprite me = BaseSprite.getPlayer();
        int keySlot = -1;
        // With NPC 13 present and its status not 15, the change uses key slot -1, after a walk to
        // the NPC when it is more than 22 away.
        if ((npc != null) && (npc.status != 15)) {
            if ((Math.abs(npc.x - me.x) > 22) || (Math.abs(npc.y - me.y) > 22)) {
                me.moveTo(npc.x, npc.y);
            }
        } else {
            if ((Geometry.currentMap == 99) || (Geometry.currentMap == 103)
                    || (Geometry.currentMap == 134) || (Geometry.currentMap == 135)
                    || (Geometry.currentMap == 136) || (Geometry.currentMap == 137)) {
                // On the listed maps without the NPC a key item is needed: item 37 is preferred
                // over 35, and with neither the call returns silently.
                keySlot = me.findKeySlot(37);
                if (keySlot < 0) keySlot = me.findKeySlot(35);
                if (keySlot < 0) return;
            } else return;
        }

        Network.getInstance().selectArea(zone, keySlot);
        ScreenRefresher.refresh();
        // Pauses 1 s after the request before returning.
        Thread.sleep(1000L);
    }

    /**
     * Returns true if a tracked monster within 200 of the given coordinates has a phase
     * that is not being hunted (phase 3 counts for every mode but {@link RangedBot} and
     * {@link TargetInfoScreen}).
     */
    public final boolean hasTargetNear(int huntType, int x, int y) {
        // huntType 4 or above turns the check off; from buildFlags that is 5 or 7, i.e. whenever
        // phase 2 is hunted.
        if (huntType >= 4) {
            return false;
        }
        for (int i = 0; i < targets.size(); i++) {
            Monster target = (Monster) targets.elementAt(i);
            short phase = target.phase;
            boolean typeMatch;
            if (phase == 3) {
                typeMatch = !(this instanceof RangedBot) && !(this instanceof TargetInfoScreen);
            } else {
                // Phase 1 counts when bit 1 is clear, phase 2 when bit 2 is clear, and phase 0
                // never counts. With huntType 1 both phase 1 and phase 2 monsters count; with -1
                // only phase 3 can.
                typeMatch = ((phase == 1) && ((huntType & 2) == 0)) || ((phase == 2) && ((huntType & 4) == 0));
            }
            // A 200 box per axis against the monster's x and y, while callers pass either the
            // player's position or cell coordinates.
            if (typeMatch && (MathUtil.abs(x - target.x) <= 200) && (MathUtil.abs(y - target.y) <= 200)) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if a nearby enemy player is within 300px of the given coordinates. */
    public final boolean isNearEnemy(int checkX, int checkY) {
        // Always false when checkAllies is off, and always false for RangedBot.
        if (BaseSprite.checkAllies) {
            if (this instanceof RangedBot) {
                return false;
            }
            for (int i = 0; i < nearbyEnemies.size(); i++) {
                BaseSprite enemy = (BaseSprite) nearbyEnemies.elementAt(i);
                // A 300 box per axis; the first enemy inside ends the scan.
                if ((MathUtil.abs(checkX - enemy.x) <= 300) && (MathUtil.abs(checkY - enemy.y) <= 300)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Finds the living monster closest to a grid position, inside a box sized by the
     * player's width and height.
     */
    private static Monster findTargetAt(int gridX, int gridY) {
        Monster best = null;
        BaseSprite me = BaseSprite.getPlayer();
        // The horizontal range is the player's half width plus 10 on each side; example: half
        // width 12 and gridX 100 give 78 to 122.
        int rangeLeft = gridX - me.getHalfWidth() - 10;
        int rangeRight = gridX + me.getHalfWidth() + 10;
        // Jobs 0, 1, 3 and 5 reach 40 further up unless gameMode is 1.
        int rangeTop = gridY - me.getHeight() - ((me.job == 0) || (me.job == 1) || (me.job == 3) || (me.job == 5) ? (GameData.gameMode != 1 ? 40 : 0) : 0);
        int rangeBottom = gridY + me.getHeight();
        // The downward reach is capped at 30 below the point.
        if (rangeBottom > gridY + 30) {
            rangeBottom = gridY + 30;
        }
        int bestDistance = -1;
        for (int i = 0; i < GameData.monsters.size(); i++) {
            Monster mon = (Monster) GameData.monsters.elementAt(i);
            int dx = Math.abs(gridX - mon.cellX);
            int dy = Math.abs(gridY - mon.cellY);
            // Chebyshev distance, the larger of dx and dy; the strict < keeps the earliest monster
            // in list order on ties, and status 0 and 1 are skipped.
            int distance = dx > dy ? dx : dy;
            if ((rangeLeft <= mon.cellX) && (mon.cellX <= rangeRight) && (rangeTop <= mon.cellY) && (mon.cellY <= rangeBottom)
                    && (mon.status != 0) && (mon.status != 1)
                    && ((bestDistance == -1) || (distance < bestDistance))) {
                bestDistance = distance;
                best = mon;
            }
        }
        return best;
    }

    /**
     * Builds the attack target list for a skill from the pending monsters and players.
     * With several targets, also builds a path from the first target through up to six others.
     *
     * @param skill The activated SkillInfo
     */
    public static void sendSkillTargets(SkillInfo skill) {
        // Does nothing when both lists are empty, which leaves the previous attackTargets in
        // place.
        if ((pendingTargets.size() <= 0) && (pendingPlayers.size() <= 0)) return;
        // A local array that shadows the static targets field; monsters fill the front and players
        // follow.
        AttackTarget[] targets = new AttackTarget[pendingTargets.size() + pendingPlayers.size()];
        for (int i = 0; i < pendingTargets.size(); i++) {
            targets[i] = new AttackTarget();
            // The source is GameData.sourcePlayers at index skill.id - 1, so skill ids must start
            // at 1 and fit that array.
            targets[i].source = GameData.sourcePlayers[skill.id - 1];
            targets[i].targetMonster = (Monster) pendingTargets.elementAt(i);
        }
        for (int i = 0; i < pendingPlayers.size(); i++) {
            targets[i + pendingTargets.size()] = new AttackTarget();
            targets[i + pendingTargets.size()].source = GameData.sourcePlayers[skill.id - 1];
            targets[i + pendingTargets.size()].targetPlayer = (BaseSprite) pendingPlayers.elementAt(i);
        }
        if (targets.length > 1) {
            // The convergence node is the first entry's position, a monster cell or a player's x
            // and y; an entry with neither keeps the default Node().
            Node converge = new Node();
            if (targets[0].targetMonster != null)
                converge = new Node(targets[0].targetMonster.cellX, targets[0].targetMonster.cellY);
            else if (targets[0].targetPlayer != null)
                converge = new Node(targets[0].targetPlayer.x, targets[0].targetPlayer.y);
            // This local list shadows the static pendingTargets and only holds path nodes, so the
            // static list is left untouched.
            Vector pendingTargets = new Vector();
            for (int i = 1; i < targets.length; i++) {
                if (targets[i].targetMonster != null)
                    pendingTargets.addElement(new Node(targets[i].targetMonster.cellX, targets[i].targetMonster.cellY));
                else if (targets[i].targetPlayer != null)
                    pendingTargets.addElement(new Node(targets[i].targetPlayer.x, targets[i].targetPlayer.y));
                // The break runs after entry 6 is added, so at most six nodes follow the first
                // target; ten targets, for example, give nodes for entries 1 to 6.
                if (i > 5) break;
            }
            LightningBolt.spawn(pendingTargets, converge, 0xaab7fc);
        }
        // Replaces the player's attack list even when it holds a single target; in that case no
        // bolt is spawned.
        BaseSprite.getPlayer().attackTargets = targets;
    }

    /**
     * Shows the dodge message and, if auto-move is on and this bot may move,
     * rotates to another zone.
     *
     * @param mayChangeZone True if this bot may change zone
     * @return true if a rotation was performed
     */
    private boolean dodge(boolean mayChangeZone) throws InterruptedException {
        // The message shows on every call; only the rotation depends on autoMove and
        // mayChangeZone.
        GameData.showMessage("Né");
        if (BaseSprite.autoMove && mayChangeZone) {
            rotateZone();
            return true;
        }
        return false;
    }

    /**
     * Per-tick combat decision. Determines whether to move, attack, revive party
     * members or rotate zones based on current targets, skills, and player state.
     *
     * @param targetType Target typeId tracked by bot ({@code -1} for any)
     * @param huntType   bitmask of hunted phases, see {@link #hasFlag(int, int)}
     */
    protected final void combatTick(int targetType, int huntType) {
        try {
            /* === leader from the first party actor === */
            BaseSprite leader = (GameData.actors.size() > 0)
                    ? ((ActorLink) GameData.actors.firstElement()).owner : null;
            BaseSprite me = BaseSprite.getPlayer();
            // This bot may change zone outside leader mode, when no leader name is set, or when
            // its own name is that leader name.
            boolean mayChangeZone = (!this.attacking) || (BotConfig.targetName == null) || (me.name.equals(BotConfig.targetName));
            boolean leaderHere = isLeaderHere();
            boolean leaderAway = isLeaderAway();

            /* === select current combat target === */
            Monster target = me.target;

            /* === path mode: cycle through predefined waypoints === */
            if (BotConfig.pathMode && (BotConfig.pathX.size() > 0) && (BotConfig.pointIndex < 0)) {
                cycleToNextPoint(huntType, mayChangeZone);
                target = null;
            }

            /* === special: skip attack or move flags === */
            if (((skipAttack) && ((huntType & 2) == 0)) || ((skipMove) && ((huntType & 4) == 0))) {
                skipAttack = false;
                skipMove = false;
                // A dodge that rotated the zone ends the tick; otherwise the target is dropped and
                // the tick goes on.
                if (dodge(mayChangeZone)) return;
                target = null;
            }

            /* === dodge when an unhunted tracked monster or an enemy is near === */
            if (hasTargetNear(huntType, me.x, me.y) || isNearEnemy(me.x, me.y)) {
                if (dodge(mayChangeZone)) return;
                target = null;
            }

            /* === pick a new target if the cached one is invalid or stale === */
            if ((target == null) || (target.status == 0)
                    || !isTargetValid(target, targetType)
                    || !hasFlag(target.phase, huntType)
                    || (System.currentTimeMillis() - lastSkillTime > 5000L)) {
                // In path mode the waypoint cycle replaces the scan; the local target is not
                // updated from the waypoint choice, so the later steps use the value it held
                // before.
                if ((BotConfig.pathMode) && (BotConfig.pathX.size() > 0)) {
                    cycleToNextPoint(huntType, mayChangeZone);
                } else {
                    /* === follow leader === */
                    if (leaderAway && leader != null
                            && ((Math.abs(me.x - leader.x) > 200) || (Math.abs(me.y - leader.y) > 200))
                            && ((0x02 & Geometry.cellFlags(leader.x, leader.y)) > 0)) {
                        me.moveTo(leader.x, leader.y);
                    }

                    // TargetInfoScreen never scans, so it keeps whatever target reached this
                    // point.
                    if (!(this instanceof TargetInfoScreen)) {
                        /* === scan for best target by distance/phase === */
                        int playerX = me.x;
                        int playerY = me.y;
                        int bestPriority = -1;
                        int bestDistance = -1;
                        int bestX = -1;
                        Monster best = null;
                        Vector monsters = GameData.monsters;
                        int[] coords = new int[2];
                        for (int i = 0; i < monsters.size(); i++) {
                            Monster candidate;
                            if ((candidate = (Monster) monsters.elementAt(i)) == null) continue;
                            if ((candidate.hp <= 0) || (candidate.status == 0)
                                    || (candidate.status == 1)) continue;
                            if (!isTargetValid(candidate, targetType)) continue;
                            if (!hasFlag(candidate.phase, huntType)) continue;
                            // Candidates more than 500 from a leader who is not this player are
                            // skipped.
                            if ((leader != null)
                                    && (leader.id != BaseSprite.getPlayer().id)
                                    && (MathUtil.distance(candidate.x, candidate.y, leader.x, leader.y) > 500))
                                continue;
                            // Candidates are skipped if an unhunted tracked monster or an enemy is
                            // near their cell.
                            if (hasTargetNear(huntType, candidate.cellX, candidate.cellY)) continue;
                            if (isNearEnemy(candidate.cellX, candidate.cellY)) continue;
                            // Map route order is lowest phase, then smallest y, then smallest x,
                            // and bestDistance stores the y here. Example: two phase 0 monsters at
                            // y 80 and y 100 give the one at y 80.
                            if (useMapRoute) {
                                if ((bestDistance == -1)
                                        || (candidate.phase < bestPriority)
                                        || ((candidate.phase == bestPriority) && ((candidate.y < bestDistance)
                                        || ((candidate.y == bestDistance) && (candidate.x < bestX))))) {
                                    bestPriority = candidate.phase;
                                    bestDistance = candidate.y;
                                    bestX = candidate.x;
                                    best = candidate;
                                }
                            } else if ((activeSkill.getBaseY() >= 50)
                                    || Geometry.findWalkable(candidate.x, candidate.y, coords)) {
                                int dist = MathUtil.distance(playerX, playerY, candidate.x, candidate.y);
                                if (((BotConfig.maxDistance == -1)
                                        || (MathUtil.distance(BotConfig.centerX, BotConfig.centerY, candidate.x, candidate.y) <= BotConfig.maxDistance))
                                        && ((bestDistance == -1)
                                        || (candidate.phase > bestPriority)
                                        || ((candidate.phase == bestPriority) && (dist < bestDistance)))) {
                                    bestPriority = candidate.phase;
                                    bestDistance = dist;
                                    best = candidate;
                                }
                            }
                        }
                        target = best;
                        // With no target, once 500 ms have passed since the last attack, the bot
                        // looks for a wanted drop before changing area.
                        if ((best == null) && (System.currentTimeMillis() - lastSkillTime > 500L)) {
                            boolean dropNearby = false;
                            // Uses the same drop filter as pickupNearestItem, except that drops
                            // with template id -1 do not count and the enemy check also covers the
                            // job 1 drop 218 case.
                            if (!(this instanceof RangedBot) && !BotConfig.stopped) {
                                BaseSprite player = BaseSprite.getPlayer();
                                int range = (BotConfig.targetRange < 0) ? -1 : BotConfig.targetRange;
                                for (int j = 0; j < GameData.drops.size(); j++) {
                                    DropItem drop;
                                    if (!(drop = (DropItem) GameData.drops.elementAt(j)).taken
                                            && ((player.job == 1) && (drop.template.id == 218)
                                            || BotConfig.isWanted(drop.template)
                                            && ((player.countFreeSlots() > 2) || (drop.template.category == 19)
                                            || drop.template.stackable && player.hasItem(drop.template.id)))
                                            && ((range < 0)
                                            || (MathUtil.distance(player.x, player.y, drop.cellX, drop.cellY) < range))
                                            && !isNearEnemy(drop.x, drop.y)) {
                                        dropNearby = true;
                                        break;
                                    }
                                }
                            }
                            if (!dropNearby) {
                                if (BaseSprite.autoMove && mayChangeZone) {
                                    // Map route: mapId moves to the next route map, announced when
                                    // leader, and the remembered position is cleared before a 1.5
                                    // s wait; with no next map, mapId is unchanged.
                                    if (useMapRoute) {
                                        int nextMap;
                                        if ((nextMap = Geometry.nextRouteMap(Geometry.currentMap)) >= 0) {
                                            mapId = nextMap;
                                            if (leaderHere)
                                                Network.getInstance().sendChat("map " + nextMap);
                                        }
                                        targetY = -1;
                                        targetX = -1;
                                        Thread.sleep(1500L);
                                    } else {
                                        // Zone rotation: the current position is saved, the zone
                                        // is changed, and the player walks back to the same
                                        // coordinates in the new zone.
                                        targetX = me.x;
                                        targetY = me.y;
                                        rotateZone();
                                        me.moveTo(targetX, targetY);
                                    }
                                }
                                // The tick ends here whether or not the area changed.
                                Thread.sleep(100L);
                                return;
                            }
                        }
                        // When best is null, because a drop is nearby or 500 ms have not passed,
                        // moveToTarget returns at once.
                        moveToTarget(target);
                    }
                }
            }

            /* === revive dead party members with a type 4 skill === */
            if ((BaseSprite.autoAssist) && (GameData.actors.size() > 0)
                    && (me.job == 6) && (me.hp > 0)) {
                for (int i = 0; i < me.skills.size(); i++) {
                    SkillSlot slot;
                    // Only the first type 4 slot is looked at: the break below ends the loop after
                    // it, whether it was cooling down or found no dead member.
                    if (((slot = (SkillSlot) me.skills.elementAt(i)) == null)
                            || (slot.skill.type != 4)) continue;
                    if (!slot.isCoolingDown()) {
                        for (int j = 0; j < GameData.actors.size(); j++) {
                            ActorLink link;
                            // Skips this player, missing owners and living members; the first dead
                            // member found is revived.
                            if (((link = (ActorLink) GameData.actors.elementAt(j)).ownerId == me.id)
                                    || (link.owner == null) || (link.owner.hp > 0)) continue;
                            BaseSprite member = link.owner;
                            if ((Math.abs(me.x - member.x) > 50)
                                    || (Math.abs(me.y - member.y) > 50))
                                me.moveTo(member.x, member.y);
                            // Walks to within 50 when needed, waits, interacts with the member,
                            // then starts the skill's cooldown and presses its key; one revive
                            // ends the tick.
                            Thread.sleep(1500L);
                            Network.getInstance().interact(link.ownerId);
                            slot.startTime = System.currentTimeMillis();
                            slot.flashing = true;
                            me.pressKey(GameData.skillKeys[slot.skill.id], 0);
                            Thread.sleep(1000L);
                            return;
                        }
                    }
                    break;
                }
            }

            /* === prefer tracked phase 1/2 monsters that are being hunted === */
            if ((BaseSprite.autoCollect) && (!this.useMapRoute)
                    && ((target == null)
                    || (target.phase == 0) && ((huntType & 6) != 0))) {
                boolean collectNormal = (huntType & 2) != 0;
                boolean collectBoss = (huntType & 4) != 0;
                for (int i = 0; i < targets.size(); i++) {
                    Monster t;
                    if (((t = (Monster) targets.elementAt(i)).hp <= 0) || (t.status == 0)
                            || (t.status == 1)) continue;
                    if (hasTargetNear(huntType, t.cellX, t.cellY)) continue;
                    if (isNearEnemy(t.cellX, t.cellY)) continue;
                    if (!isTargetValid(t, targetType)) continue;
                    // The first tracked monster in list order with a hunted phase wins and is
                    // approached at once.
                    if (((collectNormal) && (t.phase == 1))
                            || ((collectBoss) && (t.phase == 2))) {
                        target = t;
                        moveToTarget(t);
                        break;
                    }
                }
            }

            /* === pick active skill and send attack === */
            if ((activeSkill != null) && (target != null)
                    && ((targetType == -1) || (target.typeId == targetType))
                    && hasFlag(target.phase, huntType)) {
                // Local copy: an auto-picked slot is used for this tick only, and the shared
                // default stays unchanged.
                SkillSlot activeSkill = BotBehavior.activeSkill;
                if (BaseSprite.autoSkills) {

                    /* iterate available skills, pick one off cooldown */
                    for (int i = 0; i < me.skills.size(); i++) {
                        SkillSlot slot;
                        if (((slot = (SkillSlot) me.skills.elementAt(i)) == null)
                                || (slot.isCoolingDown())) continue;
                        if (slot.skill.type == 2) {
                            if (((BaseSprite.allowSpecial)
                                    || (slot.skill.id < 67) || (slot.skill.id > 72))
                                    && ((BaseSprite.allowBlock) || (slot.skill.id != 31))) {
                                boolean skillActive = false;
                                for (int j = 0; j < me.usedSkills.size(); j++) {
                                    SkillUse state;
                                    if (((state = (SkillUse) me.usedSkills.elementAt(j)) != null)
                                            && (state.skill.kind == slot.skill.refKind)) {
                                        skillActive = true;
                                        break;
                                    }
                                }
                                if (!skillActive) {
                                    activeSkill = slot;
                                    break;
                                }
                            }
                        } else if (slot.skill.type == 3) {
                            activeSkill = slot;
                            break;
                        }
                    }
                }
                if (!(this instanceof TargetInfoScreen)) {
                    boolean needMove = false;
                    // Only type 1 and 3 skills check reach, with getBaseX and getBaseY as the
                    // horizontal and vertical limits; type 2 never moves the player.
                    if ((activeSkill.skill.type == 1) || (activeSkill.skill.type == 3))
                        needMove = (MathUtil.abs(me.x - target.x) > activeSkill.getBaseX())
                                || (MathUtil.abs(me.y - target.y) > activeSkill.getBaseY());
                    if (needMove) moveToTarget(target);
                }
                // Types 2 and 3 wait 1.5 s before the cast.
                if ((activeSkill.skill.type == 2) || (activeSkill.skill.type == 3))
                    Thread.sleep(1500L);
                Network.getInstance().castSkill(activeSkill.skill.id);
                // Both pending lists are rebuilt on every cast, and this method never adds
                // players.
                pendingTargets.removeAllElements();
                pendingPlayers.removeAllElements();
                if (activeSkill.skill.type == 2) {
                    // A type 2 skill is cancelled right after the cast and sends no area list.
                    Network.getInstance().cancelSkill();
                } else {

                    /* add primary target then nearby monsters */
                    pendingTargets.addElement(target);
                    // getBaseWidth caps the total count, primary included; example: width 3 gives
                    // the target plus at most two others within 100 horizontally and 50
                    // vertically, of a hunted phase and type, and not pinned.
                    for (int i = 0; (i < GameData.monsters.size())
                            && (pendingTargets.size() + pendingPlayers.size() < activeSkill.getBaseWidth());
                            i++) {
                        Monster mon;
                        if (((mon = (Monster) GameData.monsters.elementAt(i)).status == 1)
                                || (mon.status == 0) || (mon.equals(target))) continue;
                        if ((target.x - 100 <= mon.x) && (mon.x <= target.x + 100)
                                && (target.y - 50 <= mon.y) && (mon.y <= target.y + 50)
                                && hasFlag(mon.phase, huntType)
                                && ((targetType == -1) || (mon.typeId == targetType))
                                && (!mon.isPinned))
                            pendingTargets.addElement(mon);
                    }
                    Network.getInstance().sendAreaSkill(pendingTargets, pendingPlayers, 1);
                }
                // The cooldown and key press apply only once cooldownMs has passed since
                // startTime; noAutoUse suppresses only the key press.
                if (System.currentTimeMillis() - activeSkill.startTime >= activeSkill.cooldownMs) {
                    activeSkill.startTime = System.currentTimeMillis();
                    activeSkill.flashing = true;
                    if (!BotConfig.noAutoUse)
                        me.pressKey(GameData.skillKeys[activeSkill.skill.id], 0);
                }
                // Updated on every attack attempt, which resets the 5 s and 500 ms checks above.
                lastSkillTime = System.currentTimeMillis();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Walks to and picks up the nearest matching drop on the ground, then returns
     * to the previous position and target.
     * Respects the configured {@code targetRange} filter.
     */
    protected final void pickupNearestItem() {
        try {
            if (BotConfig.stopped) return;
            // lastRecoverTime limits pickups to one per 500 ms across all instances.
            if (System.currentTimeMillis() - lastRecoverTime >= 500L) {
                BaseSprite player;
                (player = BaseSprite.getPlayer()).pendingDrop = null;
                DropItem nearest = null;
                // Starting at targetRange means only drops strictly closer than the range qualify,
                // and a negative range removes the limit; example: range 100 rejects a drop at
                // distance 100.
                int bestDist = (BotConfig.targetRange < 0) ? -1 : BotConfig.targetRange;
                for (int i = 0; i < GameData.drops.size(); i++) {
                    DropItem drop;
                    // Drop 218 for a job 1 player is taken without the slot and enemy checks;
                    // other drops must be wanted or have template id -1, need more than two free
                    // slots, category 19 or a stack already held, and must have no enemy nearby.
                    if (!(drop = (DropItem) GameData.drops.elementAt(i)).taken
                            && ((player.job == 1) && (drop.template.id == 218)
                            || (BotConfig.isWanted(drop.template) || (drop.template.id == -1))
                            && ((player.countFreeSlots() > 2) || (drop.template.category == 19)
                            || drop.template.stackable && player.hasItem(drop.template.id))
                            && !isNearEnemy(drop.x, drop.y))) {
                        // The distance uses the drop's cell coordinates, while the walk below uses
                        // its x and y.
                        int dist = MathUtil.distance(player.x, player.y, drop.cellX, drop.cellY);
                        if ((bestDist < 0) || (dist < bestDist)) {
                            bestDist = dist;
                            nearest = drop;
                        }
                    }
                }
                if (nearest != null) {
                    int savedX = player.x;
                    int savedY = player.y;
                    Monster savedTarget = player.target;
                    // Walks to the drop and asks to pick it up, then returns to the saved spot and
                    // restores the saved target.
                    player.moveTo(nearest.x, nearest.y);
                    Network.getInstance().pickUpDrop(nearest.dropId);
                    BotConfig.clearRoute();
                    // Marked taken locally so that neither this method nor the drop check in
                    // combatTick selects it again.
                    nearest.taken = true;
                    player.moveTo(savedX, savedY);
                    player.target = savedTarget;
                    lastRecoverTime = System.currentTimeMillis();
                    Thread.sleep(50L);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected abstract void step();

    public String toString() {
        // Returns an empty string for any mode that does not override it.
        return "";
    }

    /**
     * Advances to the next path waypoint that has a monster and no conflicts, and targets it;
     * after one pass with none, it returns with no target. {@link Clock} only walks to the next
     * waypoint.
     */
    private void cycleToNextPoint(int huntType, boolean mayChangeZone) throws InterruptedException {
        // Modes other than Clock examine each waypoint at most once per call, starting after
        // pointIndex.
        if (!(this instanceof Clock)) {
            int left = BotConfig.pathX.size();
            do {
                // Wrapping to 0 may rotate the zone first, and the scan then goes on in the new
                // zone; example: 3 waypoints and pointIndex -1 try 0, 1 and 2.
                if (++BotConfig.pointIndex == BotConfig.pathX.size()) {
                    BotConfig.pointIndex = 0;
                    if (BaseSprite.autoMove && mayChangeZone) rotateZone();
                }
                int pointX = (Integer) BotConfig.pathX.elementAt(BotConfig.pointIndex);
                int pointY = (Integer) BotConfig.pathY.elementAt(BotConfig.pointIndex);
                Monster monster;
                if (((hasTargetNear(huntType, pointX, pointY)) || (isNearEnemy(pointX, pointY)))
                        || ((monster = findTargetAt(pointX, pointY)) == null)) continue;
                BaseSprite.getPlayer().moveTo(pointX, pointY);
                BaseSprite.getPlayer().target = monster;
                // selectTarget is sent with the monster's uid and followed by a 1 s pause.
                Network.getInstance().selectTarget(monster.uid);
                Thread.sleep(1000L);
                return;
            } while (--left > 0);
        } else {
            // Clock advances one waypoint per call; on a wrap with rotation allowed, it changes
            // zone and does not walk.
            if (++BotConfig.pointIndex == BotConfig.pathX.size()) {
                BotConfig.pointIndex = 0;
                if (BaseSprite.autoMove && mayChangeZone) {
                    rotateZone();
                    return;
                }
            }
            // These locals shadow the targetX and targetY fields, so the remembered position is
            // not changed.
            int targetX = (Integer) BotConfig.pathX.elementAt(BotConfig.pointIndex);
            int targetY = (Integer) BotConfig.pathY.elementAt(BotConfig.pointIndex);
            BaseSprite.getPlayer().moveTo(targetX, targetY);
            CommandHandler.sleep(1000L);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(thrown).
        throw (T) thrown;
    }
}
