package unnamed;

public final class TargetInfoScreen extends BotBehavior {

	public final void resetState() {
		super.resetState();
		// Remembers the map and zone current at reset; step fights in place only while still
		// there.
		this.mapId = Geometry.currentMap;
		this.zoneIndex = Geometry.currentZone;
	}

	/**
	 * Dead: clears currentZone and may resume hunting. Alive: runs the sender at most once per 60
	 * s, then hands off, fights here or travels back.
	 */
	public final void step() {
		if (BaseSprite.getPlayer().hp <= 0) {
			MapZoneLoader.lastLoadMap = -1;
			if (BaseSprite.autoHunt) {
				this.resumeHunt();
			}
		} else {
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
			} else if (this.mapId == Geometry.currentMap && this.zoneIndex == Geometry.currentZone) {
				Network.getInstance().cancelMove();
				this.combatTick(-1, BaseSprite.huntPhase1 && BaseSprite.huntPhase2 ? 7 : (BaseSprite.huntPhase2 ? 5 : (BaseSprite.huntPhase1 ? 3 : (this.useMapRoute ? -1 : 1))));
			} else if (BaseSprite.autoHunt) {
				this.travelTo(this.mapId, this.zoneIndex, this.targetX, this.targetY);
			}
		}
	}

	public final String toString() {
		return (
			new StringBuffer()).append(
			(CommandHandler.session != null) ? "Auto VC + " : ""
		).append(
			"T\u1ef1 \u0111\u00e1nh"
		).append(
			AutoSender.enabled
			? new StringBuffer().append(" + L\u1ecdc \u0111\u00e1 5: ").append(
			AutoSender.readyCount).append(" / ").append(AutoSender.skipCount).toString() : ""
		).toString();
	}
}
