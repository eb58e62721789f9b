package unnamed;

public final class TargetInfoScreen extends PendingCall {

	public final void resetState() {
		super.resetState();
		// Remembers the map and zone current at reset; step fights in place only while still
		// there.
		this.mapId = Global.mapId;
		this.zoneIndex = Global.zoneId;
	}

	/**
	 * Dead: clears currentZone and may resume hunting. Alive: runs the sender at most once per 60
	 * s, then hands off, fights here or travels back.
	 */
	public final void step() {
		if (Player.getMyPlayer().hp <= 0) {
			MapZoneLoader.currentZone = -1;
			if (Player.autoHunt) {
				this.resumeHunt();
			}
		} else {
			if (AutoSender.enabled && System.currentTimeMillis() - AutoSender.lastTime > 60000L) {
				AutoSender.process();
				AutoSender.lastTime = System.currentTimeMillis();
			}
			if (Utils.autoVcConfig != null && AutoSender.skipCount == 0 && !Global.isBlockedMap(Global.mapId) && !Global.isSpecialMap(Global.mapId)) {
				AutoPilot.pendingCall = Session.vcCall;
				Session.clearTasks();
				Session.resumeTasks();
				if (!AutoMessageTask.running) {
					new AutoMessageTask().launch();
				}
			} else if (this.mapId == Global.mapId && this.zoneIndex == Global.zoneId) {
				this.stopMoving();
				this.combatTick(-1, Player.primaryMode ? 5 : (Player.secondaryMode ? 3 : (Player.secondaryMode && Player.primaryMode ? 7 : (this.useMapRoute ? -1 : 1))));
			} else if (Player.autoHunt) {
				this.moveAndAttack(this.mapId, this.zoneIndex, this.targetX, this.targetY);
			}
		}
	}

	public final String toString() {
		return (
			new StringBuffer()).append(
			(Utils.autoVcConfig != null) ? "Auto VC + " : ""
		).append(
			"T\u1ef1 \u0111\u00e1nh"
		).append(
			AutoSender.enabled
			? new StringBuffer().append(" + L\u1ecdc \u0111\u00e1 5: ").append(
			AutoSender.readyCount).append(" / ").append(AutoSender.skipCount).toString() : ""
		).toString();
	}
}
