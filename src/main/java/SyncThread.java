/**
 * When started, runs fetchGlobalScores on the MenuScreen's owner on its own thread.
 */
final class SyncThread extends Thread {

	private final MenuScreen owner;

	SyncThread(MenuScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.owner.fetchGlobalScores();
	}
}
