import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// ═══════════════════════════════════════════════════════
//  Sound players of SoundTable, made at load step 22
// ═══════════════════════════════════════════════════════

public final class Loader {

	/**
	 * A sound whose player cannot be made stays null and play skips it.
	 */
	private static Player[] players = new Player[SoundTable.soundFiles.length];

	public static void load() {
		for (int i = 0; i < players.length; i++) {
			try {
				players[i] = Manager.createPlayer(Loader.class.getResourceAsStream(SoundTable.soundFiles[i][0]), SoundTable.soundFiles[i][1]);
				players[i].realize();
			} catch (Throwable t) {
				players[i] = null;
			}
		}
	}

	// Stops whatever plays
	public static void stopAll() {
		for (int i = 0; i < players.length; i++) {
			try {
				if (players[i] != null) {
					players[i].stop();
				}
			} catch (Throwable t) {
			}
		}
		// Clearing the flag makes the next menu frame start the music again.
		Game.musicOn = false;
	}

	// Plays a sound of SoundTable once, or the music looping, when sound is on
	public final void play(int soundIndex, boolean once) {
		Player player = players[soundIndex];
		if (player == null || !MenuScreen.isSoundEnabled()) {
			return;
		}
		try {
			// Stopping and rewinding first makes a sound that is already playing restart from the
			// beginning; a loop count of -1 loops without end.
			player.stop();
			player.setMediaTime(0L);
			player.setLoopCount(once ? 1 : -1);
			player.start();
		} catch (Throwable t) {
		}
	}
}
