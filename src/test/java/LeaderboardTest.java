/*
 * Runs the real game against a local leaderboard server on port 8642. Tests run in name order and
 * share one game session, so b relies on the page a leaves it on. Each game is won by a prepared
 * board, then its time is run out so the game-over upload can be checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The global leaderboard: finished games' uploads, the fetch, the ranked page; the connection error. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardTest {

	@BeforeClass
	public static void start() throws Exception {
		LeaderboardServer.start(8642);
		GameDriver.toMenu();
	}

	static void playGame(int rows) {
		GameDriver.play();
		// Fills the top rows row by row. For 4 rows that is 24 cells, and the wait expects a total
		// bonus of 4 * 60 = 240.
		int[][] group = new int[rows * 6][];
		for (int i = 0; i < group.length; i++)
			group[i] = new int[] {8 + i / 6, i % 6};
		GameDriver.layBoard(group);
		GameDriver.tapCell(8, 0);
		GameDriver.waitFor(() -> GameScore.getTotalBonus() == rows * 60);
		// Backdating the last update by the deadline plus one second leaves no time, so the next
		// round check ends the game.
		GameScore.setLastUpdate(System.currentTimeMillis() - (GameScore.getDeadline() + 1) * 1000L);
		// Passing null only waits, here for the game-over sub screen 5.
		tap(null, 4, 5);
		GameDriver.waitFor(() -> uploaded() == rows * 60);
	}

	static int uploaded() {
		try {
			Vector v = new AppApiClient("totemquest-key", "totemquest-secret").buildApiService()
					.getUserRank("TotemQuest", ScoreStore.getTotemId()).entries;
			// -1 stands for no entry or a failed request, so the waits above keep polling.
			return v.isEmpty() ? -1 : ((ScoreEntry) v.elementAt(0)).score.intValue();
		} catch (Exception e) {
			return -1;
		}
	}

	static void tap(int[] r, int screen, int sub) {
		if (r != null)
			GameDriver.tapRect(r);
		GameDriver.waitFor(() -> Game.getScreen() == screen && Game.getSubScreen() == sub);
	}

	static int[] label(int x, int top) {
		// The rectangle is 2 pixels wide and centred on x, so tapRect hits (x, top + labelHeight /
		// 2).
		return new int[] {x - 1, top, 2, GameConfig.labelHeight};
	}

	static void fetched(int state) {
		assertEquals(state, Game.menu.getState());
		// The flag must still be false just after the tap, so the wait sees a fetch that this page
		// started.
		assertFalse(MenuScreen.scoresFetched);
		GameDriver.waitFor(() -> MenuScreen.scoresFetched);
	}

	static void ranked(int state, String best) {
		fetched(state);
		GameDriver.waitFor(() -> ScreenRenderer.personalScoreFound);
		synchronized (GameDriver.game) {
			String[] list = RankingManager.getRankings();
			assertEquals(best, RankingManager.topEntry[1]);
			// The player's best must appear at their rank in the top-ten list, and the list must
			// not increase.
			assertEquals(best, list[Integer.parseInt(RankingManager.topEntry[0]) - 1]);
			for (int i = 1; i < 10; i++)
				assertTrue(Long.parseLong(list[i - 1]) >= Long.parseLong(list[i]));
		}
	}

	// two finished games uploaded: the result screen's Leaderboard -> Global and the score board's Global rank the best
	@Test
	public void a_globalPagesRankTheUploadedScores() {
		int[] back = GameConfig.navButtons[0];
		playGame(4);
		tap(label(109, 195), 3, 0);
		playGame(5);
		tap(label(109, 160), 4, 12);
		tap(label(120, 160), 4, 13);
		// The two games scored 240 and 300, so 300 is the best ranked.
		ranked(2, "300");
		tap(back, 4, 12);
		tap(back, 4, 5);
		tap(label(109, 195), 3, 0);
		tap(GameConfig.mainButtons[1], 3, 0);
		tap(label(120, 195), 3, 0);
		ranked(10, "300");
	}

	// with the server gone the Global page shows the connection error
	@Test
	public void b_noServerShowsTheConnectionError() {
		// With the server stopped, the next fetch fails and sets RankingManager.failed.
		LeaderboardServer.stop();
		tap(GameConfig.navButtons[0], 3, 0);
		tap(label(120, 195), 3, 0);
		fetched(10);
		assertTrue(RankingManager.failed);
		assertFalse(ScreenRenderer.personalScoreFound);
	}
}
