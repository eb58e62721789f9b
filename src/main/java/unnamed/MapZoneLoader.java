package unnamed;

public final class MapZoneLoader implements Runnable {
	public static long lastLoadTime;
	private final int zoneIndex;
	private static boolean loading;
	private long startTime;
	private boolean timedOut;
	public static short currentZone;

	/**
	 * When idle and the last load is over 10 s old, lastLoadTime is moved to 5 s ago, so the list
	 * request fires about 5 s into run.
	 */
	public MapZoneLoader(GameWorld world, int targetZone) {
		this.startTime = 0L;
		this.timedOut = false;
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
		if (Global.zoneId != this.zoneIndex && this.zoneIndex >= 0) {
			// Needs character 13 present; walks to it when more than 60 px across or 40 px down
			// away.
			final Player npc = GameWorld.findCharacter(13);
			if (npc == null) {
				return;
			}
			MapZoneLoader.loading = true;
			if (Math.abs(npc.x - Player.getMyPlayer().x) > 60
					|| Math.abs(npc.y - Player.getMyPlayer().y) > 40) {
				Player.getMyPlayer().moveTo(npc.x, npc.y);
			}
			WaitDialog.show();
			this.timedOut = false;
			// zoneCounts is cleared so the loop waits for a fresh list.
			GameWorld.getInstance().zoneCounts = null;
			while (MapZoneLoader.loading) {
				if (!this.timedOut && System.currentTimeMillis() - MapZoneLoader.lastLoadTime > 10000L) {
					Network.getInstance().requestZoneList();
					this.timedOut = true;
					this.startTime = System.currentTimeMillis();
				}
				if (GameWorld.getInstance().zoneCounts != null) {
					if (this.zoneIndex >= GameWorld.getInstance().zoneCounts.length) {
						MapZoneLoader.loading = false;
						MessageBar.show(new StringBuffer().append("Map này không có khu ").append(this.zoneIndex).toString());
						GameWorld.getInstance().closeWait();
						return;
					}
					if (this.timedOut && System.currentTimeMillis() - this.startTime >= 1000L) {
						// Acts 1 s after the request; joins only zones with fewer than 20 entries,
						// and always releases the lock and wait dialog.
						if (GameWorld.getInstance().zoneCounts[this.zoneIndex] < 20) {
							Network.getInstance().requestChangeZone(this.zoneIndex, -1);
						} else {
							MessageBar.show(new StringBuffer().append("Khu ").append(this.zoneIndex).append(" đã đầy!").toString());
						}
						MapZoneLoader.lastLoadTime = System.currentTimeMillis();
						MapZoneLoader.loading = false;
						GameWorld.getInstance().closeWait();
						return;
					}
				}
				// Gives up 10 s after the request if no usable list arrived.
				if (this.timedOut && System.currentTimeMillis() - this.startTime >= 10000L) {
					MapZoneLoader.lastLoadTime = System.currentTimeMillis();
					MapZoneLoader.loading = false;
					MessageBar.show("Có lỗi xảy ra");
					GameWorld.getInstance().closeWait();
					return;
				}
				// Polls every 100 ms until one of the exits clears loading.
				Utils.sleep(100L);
			}
			return;
		}
		if (Global.zoneId == this.zoneIndex) {
			MessageBar.show(Strings.alreadyInZone);
		}
	}

	static {
		MapZoneLoader.lastLoadTime = 0L;
		MapZoneLoader.loading = false;
		MapZoneLoader.currentZone = -1;
	}
}
