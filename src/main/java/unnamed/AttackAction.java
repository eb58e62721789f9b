package unnamed;

public final class AttackAction extends BotBehavior
{
    public int targetIndex;
    
    public final void setup(final int targetIndex, final int mapId, final int zone) {
        super.resetState();
        this.mapId = mapId;
        this.zoneIndex = zone;
        this.useMapRoute = Geometry.isRouteMap(mapId);
        this.targetIndex = targetIndex;
    }
    
    @Override
    public final void step() {
        if (BaseSprite.getPlayer().hp <= 0) {
            MapZoneLoader.lastLoadMap = -1;
            if (BaseSprite.autoMove) {
                this.resumeHunt();
                return;
            }
        }
        else {
            if (AutoSender.enabled && System.currentTimeMillis() - AutoSender.lastTime > 60000L) {
                AutoSender.start();
                AutoSender.lastTime = System.currentTimeMillis();
            }
            if (CommandHandler.session != null && AutoSender.skipCount == 0 && !Geometry.isBlockedMap(Geometry.currentMap) && !Geometry.isSpecialMap(Geometry.currentMap)) {
                AutoPilot.pendingCall = BotConfig.currentBehavior;
                BotConfig.stop();
                BotConfig.start();
                if (!AutoMessageTask.running) {
                    new AutoMessageTask().start();
                }
                return;
            }
            if (this.mapId == Geometry.currentMap && this.zoneIndex == Geometry.currentZone) {
                this.combatTick(this.targetIndex, (BaseSprite.huntPhase1 && BaseSprite.huntPhase2) ? 7 : (BaseSprite.huntPhase2 ? 5 : (BaseSprite.huntPhase1 ? 3 : (this.useMapRoute ? -1 : 1))));
                this.pickupNearestItem();
                return;
            }
            if (BaseSprite.autoMove) {
                this.travelTo(this.mapId, this.zoneIndex, this.targetX, this.targetY);
            }
        }
    }
    
    @Override
    public final String toString() {
        String filterText = "";
        if (AutoSender.enabled) {
            filterText = filterText + " + Lọc đá 5: " + AutoSender.readyCount + " / " + AutoSender.skipCount;
        }
        if (this.targetIndex >= 0 && this.targetIndex < Monster.monsters.length) {
            return ((CommandHandler.session != null) ? "Auto VC + " : "") + "Tàn sát " + Monster.monsters[this.targetIndex].name + filterText;
        }
        return ((CommandHandler.session != null) ? "Auto VC + " : "") + "Tàn sát" + filterText;
    }
}
