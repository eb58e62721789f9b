package unnamed;

final class FlashSequenceTaskAlt implements Runnable {

	FlashSequenceTaskAlt(int count) {
		this.count = count;
	}

	/**
	 * Same as FlashSequenceTask but with last argument 0; an interrupt never ends the loop.
	 */
	public final void run() {
		GameData.selectAction(33);
		Network.getInstance().sendSelectAction(33);
		for (int i = 0; i < this.count; i++) {
			Network.getInstance().sendActionStep(33, 1, 0);
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				continue;
			}
		}
	}

	private final int count;
}
