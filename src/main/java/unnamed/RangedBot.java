/*
 * Hunts around one fixed spot. resetState records the current map, zone and player position as
 * home. Each step then fights and picks up items while the player is in that map and zone. When
 * autoHunt is on, it travels back if the player has left and resumes the hunt after death.
 */
package unnamed;

/** Hunts around the spot where it was started, in that map and zone. */
public final class RangedBot extends BotBehavior {

    /**
     * The super call runs first, so the home fields set after it are not cleared by the base
     * reset.
     */
    public final void resetState() {
        super.resetState();
        BaseSprite me = BaseSprite.getPlayer();
        this.mapId = Geometry.currentMap;
        this.zoneIndex = Geometry.currentZone;
        this.targetX = me.x;
        this.targetY = me.y;
    }

    public final void step() {
        if (BaseSprite.getPlayer().hp <= 0) {
            // On death this clears MapZoneLoader.lastLoadMap. When autoHunt is on, resumeHunt
            // follows.
            MapZoneLoader.lastLoadMap = -1;
            if (BaseSprite.autoHunt) {
                this.resumeHunt();
            }
        } else if (this.mapId == Geometry.currentMap && this.zoneIndex == Geometry.currentZone) {
            // The hunt runs only when both map and zone match home. A different zone on the same
            // map triggers travelTo instead.
            this.combatTick(-1, 1);
            this.pickupNearestItem();
        } else if (BaseSprite.autoHunt) {
            this.travelTo(this.mapId, this.zoneIndex, this.targetX, this.targetY);
        }
    }

    public final String toString() {
        return "Đánh xa tại chỗ";
    }
}
