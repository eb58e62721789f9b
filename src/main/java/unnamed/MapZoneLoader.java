package unnamed;

import chip.main.Game;

public final class MapZoneLoader implements Runnable {
	public static long lastLoadTime;
	private final int zoneIndex;
	private static boolean loading;
	private long requestTime;
	private boolean requested;
	public static short lastLoadMap;

	/**
	 * When idle and the last load is over 10 s old, lastLoadTime is moved to 5 s ago, so the list
	 * request fires about 5 s into run.
	 */
	public MapZoneLoader(GameData world, int targetZone) {
		this.requestTime = 0L;
		this.requested = false;
		this.zoneIndex = targetZone;
		if (!MapZoneLoader.loading
				&& System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 10000L) {
			MapZoneLoader.lastLoadTime = System.currentTimeMillis() - 5000L;
		}
	}

	public final void run() {
		// The static loading flag allows one zone change at a time; other runs return at once.
		if (MapZoneLoader.loading) {
			return;
		}
		if (Geometry.currentZone != this.zoneIndex && this.zoneIndex >= 0) {
			// Needs character 13 present; walks to it when more than 60 px across or 40 px down
			// away.
			final BaseSprite npc = GameData.findPlayer(13);
			if (npc == null) {
				return;
			}
			MapZoneLoader.loading = true;
			if (Math.abs(npc.x - BaseSprite.getPlayer().x) > 60
					|| Math.abs(npc.y - BaseSprite.getPlayer().y) > 40) {
				BaseSprite.getPlayer().moveTo(npc.x, npc.y);
			}
			Game.showWaiting();
			this.requested = false;
			// areaLoads is cleared so the loop waits for a fresh list.
			GameData.getInstance().areaLoads = null;
			while (MapZoneLoader.loading) {
				if (!this.requested && System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 10000L) {
					Network.getInstance().requestZoneList();
					this.requested = true;
					this.requestTime = System.currentTimeMillis();
				}
				if (GameData.getInstance().areaLoads != null) {
					if (this.zoneIndex >= GameData.getInstance().areaLoads.length) {
						MapZoneLoader.loading = false;
						MessageBar.show(new StringBuffer().append("Map này không có khu ").append(this.zoneIndex).toString());
						Game.closeWait();
						return;
					}
					if (this.requested && System.currentTimeMillis() - this.requestTime >= 1000L) {
						// Acts 1 s after the request; joins only zones with fewer than 20 entries,
						// and always releases the lock and wait dialog.
						if (GameData.getInstance().areaLoads[this.zoneIndex] < 20) {
							Network.getInstance().selectArea(this.zoneIndex, -1);
						} else {
							MessageBar.show(new StringBuffer().append("Khu ").append(this.zoneIndex).append(" đã đầy!").toString());
						}
						MapZoneLoader.lastLoadTime = System.currentTimeMillis();
						MapZoneLoader.loading = false;
						Game.closeWait();
						return;
					}
				}
				// Gives up 10 s after the request if no usable list arrived.
				if (this.requested && System.currentTimeMillis() - this.requestTime >= 10000L) {
					MapZoneLoader.lastLoadTime = System.currentTimeMillis();
					MapZoneLoader.loading = false;
					MessageBar.show("Có lỗi xảy ra");
					Game.closeWait();
					return;
				}
				// Polls every 100 ms until one of the exits clears loading.
				CommandHandler.sleep(100L);
			}
			return;
		}
		if (Geometry.currentZone == this.zoneIndex) {
			MessageBar.show(Strings.alreadyInZone);
		}
	}

	static {
		MapZoneLoader.lastLoadTime = 0L;
		MapZoneLoader.loading = false;
		MapZoneLoader.lastLoadMap = -1;
	}
}
