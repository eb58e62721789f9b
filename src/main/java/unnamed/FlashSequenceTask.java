package unnamed;

final class FlashSequenceTask implements Runnable {

	FlashSequenceTask(int count) {
		this.count = count;
	}

	/**
	 * Sends count steps of action 33, 20 ms apart; an interrupt skips only the pause.
	 */
	public final void run() {
		GameData.selectAction(33);
		Network.getInstance().sendSelectAction(33);
		for (int i = 0; i < this.count; i++) {
			Network.getInstance().sendActionStep(33, 1, 1);
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				continue;
			}
		}
	}

	private final int count;
}
