package unnamed;

/**
 * Walks the path in BotConfig.pathX/pathY on one map and zone. In path mode the bot only walks
 * and fights a target it already has.
 */
public final class Clock extends BotBehavior {

    public final void setup(int mapId, int zone) {
        super.resetState();
        this.mapId = mapId;
        this.zoneIndex = zone;
        BotConfig.pathMode = true;
    }

    public final void step() {
        if (BaseSprite.getPlayer().hp <= 0) {
            MapZoneLoader.lastLoadMap = -1;
            if (BaseSprite.autoMove) {
                this.resumeHunt();
            }
        } else if (this.mapId == Geometry.currentMap && this.zoneIndex == Geometry.currentZone) {
            // The number passed is 5 with huntPhase2, 3 with huntPhase1 only, and 1 otherwise;
            // huntPhase2 wins.
            this.combatTick(-1, BaseSprite.huntPhase2 ? 5 : (BaseSprite.huntPhase1 ? 3 : 1));
            this.pickupNearestItem();
        } else if (BaseSprite.autoMove) {
            // The bot travels to the path's map and zone only when autoMove is on.
            this.travelTo(this.mapId, this.zoneIndex, -1, -1);
        }
    }

    public final String toString() {
        return "Đi đường " + (BotConfig.pointIndex + 1) + "/" + BotConfig.pathX.size();
    }
}
