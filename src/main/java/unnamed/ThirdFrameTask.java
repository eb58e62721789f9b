package unnamed;

final class ThirdFrameTask implements Runnable {

	ThirdFrameTask(int count) {
		this.count = count;
	}

	/**
	 * Sends count copies of step (0, 3), 20 ms apart; an interrupt skips only the pause.
	 */
	public final void run() {
		GameData.selectAction(33);
		Network.getInstance().sendSelectAction(33);
		for (int i = 0; i < this.count; i++) {
			Network.getInstance().sendActionStep(33, 0, 3);
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				continue;
			}
		}
	}

	private final int count;
}
