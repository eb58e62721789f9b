package unnamed;

/**
 * Receives a text with its description, and a dismiss notice.
 */
public interface StatusListener {
	public void onMessage(final String text, final String description);

	public void onDismiss();
}
