package unnamed;

final class FourStepSequenceTask implements Runnable {

	FourStepSequenceTask(int count) {
		this.count = count;
	}

	public final void run() {
		GameData.selectAction(33);
		Network.getInstance().sendSelectAction(33);
		// Each round sends steps 0 to 3, each followed by 20 ms; an interrupt ends the whole task,
		// not just one pause.
		try {
			for (int i = 0; i < this.count; i++) {
				Network.getInstance().sendActionStep(33, 0, 0);
				Thread.sleep(20L);
				Network.getInstance().sendActionStep(33, 0, 1);
				Thread.sleep(20L);
				Network.getInstance().sendActionStep(33, 0, 2);
				Thread.sleep(20L);
				Network.getInstance().sendActionStep(33, 0, 3);
				Thread.sleep(20L);
			}
		} catch (InterruptedException e) {
			return;
		}
	}

	private final int count;
}
