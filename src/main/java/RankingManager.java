/*
 * Reaches the leaderboard service through AppApiClient, using keys from AppSettings and one game
 * name. fetch fills the top-ten list and the player's rank and best score, and submitScore uploads
 * a finished game's score. Both use one player id, made once and kept in ScoreStore.
 */
import java.util.Random;
import java.util.Vector;

public class RankingManager {

	private static final String GAME_NAME = "TotemQuest";
	public static boolean listShown, failed;
	public static String[] topEntry;
	private static String[] rankings = new String[10];

	public static String[] getRankings() {
		return rankings;
	}

	private static AppApiClient client() {
		AppSettings settings = AppSettings.getInstance();
		return new AppApiClient(settings.getSetting("apiKey"), settings.getSetting("secretKey"));
	}

	private static synchronized String playerId() {
		String id = ScoreStore.getTotemId();
		if (id == null) {
			// The id is "T", the current millis and a random 0 to 9999, saved so later runs reuse
			// it. The method is synchronized so concurrent calls make only one id.
			id = "T" + System.currentTimeMillis() + new Random().nextInt(10000);
			ScoreStore.setTotemId(id);
		}
		return id;
	}

	private static String format(Double value) {
		// The cast truncates, so 1250.7 becomes "1250".
		return Long.toString((long) value.doubleValue());
	}

	// fills the top ten and the player's rank and best score; failed when the server cannot be reached
	public static void fetch() {
		listShown = false;
		try {
			AppApiClient client = client();
			Vector top = client.buildApiService().getTopScores(GAME_NAME, 10).entries;
			String[] list = new String[10];
			for (int i = 0; i < top.size() && i < 10; i++) {
				list[i] = format(((ScoreEntry) top.elementAt(i)).score);
			}
			Vector mine = client.buildApiService().getUserRank(GAME_NAME, playerId()).entries;
			String[] entry = new String[2];
			if (mine.size() > 0) {
				ScoreEntry e = (ScoreEntry) mine.elementAt(0);
				entry[0] = e.rank;
				entry[1] = format(e.score);
			}
			// The lists are replaced only after both requests succeed, so a failure keeps the
			// previous ones. Slots past the entries returned stay null.
			rankings = list;
			topEntry = entry;
			failed = false;
		} catch (Exception e) {
			failed = true;
		}
	}

	public static void submitScore(int score) {
		try {
			client().buildPostRequest().saveUserScore(GAME_NAME, playerId(), score);
		} catch (Exception e) {
		}
	}
}
