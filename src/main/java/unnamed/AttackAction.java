package unnamed;

public final class AttackAction extends BotBehavior
{
    public int targetIndex;
    
    public final void setup(final int targetIndex, final int mapId, final int n) {
        super.resetState();
        this.mapId = mapId;
        this.zoneIndex = n;
        this.useMapRoute = Geometry.isRouteMap(mapId);
        this.targetIndex = targetIndex;
    }
    
    @Override
    public final void step() {
        if (BaseSprite.getPlayer().hp <= 0) {
            MapZoneLoader.currentZone = -1;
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
            if (CommandHandler.session != null && AutoSender.skipCount == 0 && !Geometry.isMapValid(Geometry.currentMap) && !Geometry.isMapBanned(Geometry.currentMap)) {
                AutoPilot.pendingCall = BotConfig.currentBehavior;
                BotConfig.stop();
                BotConfig.start();
                if (!AutoMessageTask.running) {
                    new AutoMessageTask().start();
                }
                return;
            }
            if (this.mapId == Geometry.currentMap && this.zoneIndex == Geometry.currentZone) {
                this.combatTick(this.targetIndex, (BaseSprite.skillA && BaseSprite.skillB) ? 7 : (BaseSprite.skillB ? 5 : (BaseSprite.skillA ? 3 : (this.useMapRoute ? -1 : 1))));
                this.pickupNearestItem();
                return;
            }
            if (BaseSprite.autoMove) {
                this.moveAndAttack(this.mapId, this.zoneIndex, this.targetX, this.targetY);
            }
        }
    }
    
    @Override
    public final String toString() {
        String s2 = "";
        if (AutoSender.enabled) {
            s2 = s2 + " + Lọc đá 5: " + AutoSender.readyCount + " / " + AutoSender.skipCount;
        }
        if (this.targetIndex >= 0 && this.targetIndex < Monster.monsters.length) {
            return ((CommandHandler.session != null) ? "Auto VC + " : "") + "Tàn sát " + Monster.monsters[this.targetIndex].name + s2;
        }
        return ((CommandHandler.session != null) ? "Auto VC + " : "") + "Tàn sát" + s2;
    }
}
