/**
 * When started, calls fetchGlobalScores on the MenuScreen's owner on a separate thread.
 */
final class RefreshThread extends Thread {

	private final MenuScreen owner;

	RefreshThread(MenuScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.owner.fetchGlobalScores();
	}
}
