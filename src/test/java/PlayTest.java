/*
 * Drives the one running game through GameDriver taps, keys and waits, and checks its state in the
 * static fields of Game, Board, GameScore, ScoreStore and ScreenRenderer, reaching private fields
 * by reflection. The tests run in name order and share that game, so the letter prefixes matter: a
 * leaves level 1 in play for b to d, e ends at the main menu, f plays a fresh game whose stored 30
 * zRules then expects among the high scores. The helpers wait under the game's lock, so each
 * condition is read in one consistent state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playing: board, levels and power-ups, pause, game over, first launch, and the rules under them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	/** Reads a field, after setting it when value is not null, under the game's lock. */
	static Object reflect(Class<?> c, Object target, String name, Object value) {
		// The set and the read both happen while holding the lock on GameDriver.game, so code
		// synchronized on the game sees neither half done; target is null for static fields.
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			synchronized (GameDriver.game) {
				if (value != null) f.set(target, value);
				return f.get(target);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The null target means name must be a static field of GameScore; a null value only reads it.
	 */
	static void setScore(String name, Object value) {
		reflect(GameScore.class, null, name, value);
	}

	/**
	 * Also waits for Board.inputReady, so a condition on the score is only taken once the board
	 * takes taps again.
	 */
	static void waitIdle(BooleanSupplier condition) {
		GameDriver.waitFor(() -> {
			synchronized (GameDriver.game) {
				return Board.inputReady && condition.getAsBoolean();
			}
		});
	}

	/**
	 * Besides screen 4, sub-screen 3 and readyStage 2 or more, roundActive must be false, which d
	 * shows is true right after a level up.
	 */
	static void playing() {
		GameDriver.waitFor(() -> Game.getScreen() == 4 && Game.getSubScreen() == 3 && ScreenRenderer.readyStage >= 2
				&& !ScreenRenderer.roundActive);
	}

	/**
	 * Lands on screen 5, sub-screen 0, the list that item then taps into.
	 */
	static void pauseGame() {
		GameDriver.tapRect(GameConfig.navButtons[1]);
		GameDriver.waitFor(() -> Game.getScreen() == 5 && Game.getSubScreen() == 0);
	}

	/**
	 * Taps the middle of list row i, rows being 35 pixels apart: row 3 is at listOffsetY + 105 +
	 * labelHeight / 2.
	 */
	static void item(int i) {
		GameDriver.tap(GameConfig.listOffsetX + 120, GameConfig.listOffsetY + i * 35 + GameConfig.labelHeight / 2);
	}

	/**
	 * Row 3 puts the menu in state 3, which navButtons[5] then confirms.
	 */
	static void home() {
		item(3);
		assertEquals(3, Game.menu.getState());
		GameDriver.tapRect(GameConfig.navButtons[5]);
		GameDriver.waitFor(() -> Game.getScreen() == 3);
	}

	/** The first board cell (row * 6 + col) holding the kind, or -1. */
	static int find(int kind) {
		synchronized (GameDriver.game) {
			for (int i = 0; i < 96; i++) {
				if (Board.cells[i / 6][i % 6].pendingCount == kind) {
					return i;
				}
			}
		}
		return -1;
	}

	// First launch: two tutorial screens, each cleared by a tap or a key, then never again; level 1's clock waits for them
	@Test
	public void aFirstLaunchShowsTutorialsOnce() {
		GameDriver.toMenu();
		// 0 before the first game is played.
		assertEquals(0, ScoreStore.getFirstLaunch());
		GameDriver.tapRect(GameConfig.mainButtons[0]);
		GameDriver.waitFor(() -> ScreenRenderer.tutorialImageA != null);
		GameDriver.tap(120, 160);
		GameDriver.waitFor(() -> ScreenRenderer.tutorialImageB != null);
		assertTrue(Game.getSubScreen() == 0 && !ScreenRenderer.tutorialAPending && ScreenRenderer.tutorialBPending);
		// Five seconds on tutorial B; the check below allows only 4 off the deadline, so the clock
		// must not have run.
		GameDriver.pause(5000);
		GameDriver.key(GameDriver.game.getKeyCode(Canvas.FIRE));
		playing();
		assertTrue("the tutorial's time is not taken from level 1",
				GameScore.getTimeLeft() >= GameScore.getDeadline() - 4);
		assertFalse(ScreenRenderer.tutorialBPending);
		assertEquals("the version the game saves", 1, ScoreStore.getFirstLaunch());
		pauseGame();
		home();
		// Set back by hand: it stays true after the next start because the tutorial is not shown
		// again.
		ScreenRenderer.tutorialAPending = true;
		GameDriver.tapRect(GameConfig.mainButtons[0]);
		playing();
		assertTrue(ScreenRenderer.tutorialAPending);
	}

	// Play: a fresh board, groups clear and refill for 10 a totem, pairs and singles cost, a hint after 4 idle s
	@Test
	public void bBoardTapsAndHint() {
		assertEquals(1, GameScore.getRound());
		assertEquals(0, GameScore.getTotalBonus());
		// A fresh board at round 1 holds only kinds 0 to 2, three kinds, as zRules expects
		// getDifficulty to give for round 1.
		for (int i = 0; i < 96; i++) {
			int kind = Board.cells[i / 6][i % 6].pendingCount;
			assertTrue(kind >= 0 && kind < 3);
		}
		// A long deadline, so time-up does not end the level during this test.
		setScore("deadline", 600L);
		GameDriver.layBoard(new int[][] {{15, 0}, {15, 1}, {15, 2}});
		GameDriver.tapCell(15, 1);
		// Three cells cleared give 30, 10 each.
		waitIdle(() -> GameScore.getTotalBonus() == 30);
		assertEquals(1, Board.cells[15][0].pendingCount);
		assertEquals(2, Board.cells[15][1].pendingCount);
		// No cell is left at -1 once the refill is done.
		assertEquals(-1, find(-1));
		GameDriver.layBoard(new int[][] {{15, 0}, {15, 1}, {8, 3}, {8, 4}, {8, 5}});
		GameDriver.tapCell(15, 0);
		waitIdle(() -> GameScore.getTotalBonus() < 30);
		int afterPair = GameScore.getTotalBonus();
		GameDriver.tapCell(12, 2);
		waitIdle(() -> GameScore.getTotalBonus() < afterPair);
		GameDriver.tapCell(12, 2);
		// The second single takes pendingBonus below -10 while the total ends at 0.
		waitIdle(() -> GameScore.getPendingBonus() < -10);
		assertEquals(0, GameScore.getTotalBonus());
		long lastTap = System.currentTimeMillis();
		Object board = reflect(Game.class, null, "board", null);
		GameDriver.waitFor(() -> (Boolean) reflect(Board.class, board, "hintActive", null));
		// The idle wait is 4 s; 3900 ms leaves 100 ms for timing.
		assertTrue(System.currentTimeMillis() - lastTap >= 3900);
	}

	// Keypad: arrows and 2/4/6/8 move the board cursor, 5 clears the group under it
	@Test
	public void cKeypadMovesCursorAndFires() {
		// Zeroing the pending bonus lets the total reach exactly 30 from this clear alone.
		setScore("pendingBonus", 0);
		GameDriver.layBoard(new int[][] {{10, 2}, {10, 3}, {10, 4}});
		GameDriver.key(GameDriver.game.getKeyCode(Canvas.DOWN));
		GameDriver.key(GameDriver.game.getKeyCode(Canvas.RIGHT));
		// 8, 2, 8 move one row down in all and 4, 6, 6 one column right, then 5 fires.
		for (int key : new int[] {Canvas.KEY_NUM8, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6,
				Canvas.KEY_NUM6, Canvas.KEY_NUM5}) {
			GameDriver.key(key);
		}
		waitIdle(() -> GameScore.getTotalBonus() == 30);
	}

	// Levels and power-ups: the target advances the level with more time; 5 alike at round 3 lays a power-up
	@Test
	public void dLevelUpAndPowerUp() {
		setScore("pendingBonus", 0);
		// Leaves the total 30 short of the score, so this one clear of three crosses it and starts
		// round 2.
		setScore("totalBonus", GameScore.getScore() - 30);
		long timeLeft = GameScore.getTimeLeft();
		GameDriver.layBoard(new int[][] {{15, 0}, {15, 1}, {15, 2}});
		GameDriver.tapCell(15, 1);
		GameDriver.waitFor(() -> GameScore.getRound() == 2);
		assertTrue(ScreenRenderer.roundActive);
		// The new deadline is at least 18 s above the time that was left.
		assertTrue(GameScore.getDeadline() >= timeLeft + 18);
		playing();

		setScore("round", 3);
		GameDriver.layBoard(new int[][] {{15, 0}, {15, 1}, {15, 2}, {15, 3}, {15, 4}});
		GameDriver.tapCell(15, 0);
		// The power-up, kind 6, lands at cell 48 or later, that is in rows 8 to 15.
		waitIdle(() -> find(6) >= 48);
		int cell = find(6);
		int bonus = GameScore.getTotalBonus();
		GameDriver.tapCell(cell / 6, cell % 6);
		// Tapping the power-up earns at least 90 and removes it, as the next line checks.
		waitIdle(() -> GameScore.getTotalBonus() >= bonus + 90);
		assertEquals(-1, find(6));
	}

	// Pause: the list opens from the button, pausing keeps the time; Restart, hideNotify and Home
	@Test
	public void ePauseResumeRestartHome() {
		playing();
		long timeLeft = GameScore.getTimeLeft();
		pauseGame();
		GameDriver.pause(4000);
		item(0);
		// An array so the lambda can hand back the time it read under the lock.
		long[] resumed = new long[1];
		GameDriver.waitFor(() -> {
			synchronized (GameDriver.game) {
				resumed[0] = GameScore.getTimeLeft();
				return Game.getScreen() == 4 && Game.clockRunning;
			}
		});
		// After 4 s paused the time left differs by at most 1, so the pause was not counted.
		assertEquals(timeLeft, resumed[0], 1);
		playing();

		pauseGame();
		// Row 1 is Restart: menu state 1, confirmed by navButtons[5], puts the round back to 1.
		item(1);
		assertEquals(1, Game.menu.getState());
		GameDriver.tapRect(GameConfig.navButtons[5]);
		playing();
		assertEquals(1, GameScore.getRound());

		// Pauses like the button, to the same screen 5, sub-screen 0.
		GameDriver.game.hideNotify();
		GameDriver.waitFor(() -> Game.getScreen() == 5 && Game.getSubScreen() == 0);
		home();
		assertEquals(0, Game.menu.getState());
	}

	// Game over at time-up: the result screen, the stored scores, the leaderboard pages and Home
	@Test
	public void fGameOverResultScreen() {
		GameDriver.play();
		GameDriver.layBoard(new int[][] {{15, 0}, {15, 1}, {15, 2}});
		GameDriver.tapCell(15, 1);
		waitIdle(() -> GameScore.getTotalBonus() == 30);
		synchronized (GameDriver.game) {
			// Backdating the last update by deadline + 1 seconds runs the clock out: a deadline of
			// 60 moves it 61000 ms back.
			GameScore.setLastUpdate(System.currentTimeMillis() - 1000L * (GameScore.getDeadline() + 1));
		}
		GameDriver.waitFor(() -> Game.getScreen() == 4 && Game.getSubScreen() == 5);
		assertEquals("30", ScoreStore.getHighScores()[0]);
		assertEquals("30", ScoreStore.getLastTotems()[0]);

		int h = GameConfig.labelHeight / 2;
		// Result list rows sit at y = 20 + row * 35 + half a label: row 4 opens sub-screen 12, row
		// 2 there opens 13, and navButtons[0] steps back each time.
		GameDriver.tap(109, 20 + 4 * 35 + h);
		GameDriver.waitFor(() -> Game.getSubScreen() == 12);
		GameDriver.tap(120, 20 + 2 * 35 + h);
		GameDriver.waitFor(() -> Game.getSubScreen() == 13 && Game.menu.getState() == 1);
		GameDriver.tapRect(GameConfig.navButtons[0]);
		GameDriver.waitFor(() -> Game.getSubScreen() == 12 && Game.menu.getState() == 0);
		GameDriver.tapRect(GameConfig.navButtons[0]);
		GameDriver.waitFor(() -> Game.getSubScreen() == 5);
		GameDriver.tap(109, 20 + 5 * 35 + h);
		GameDriver.waitFor(() -> Game.getScreen() == 3);
		assertEquals(0, Game.menu.getState());
	}

	// Rules: high score order, bonus sign, difficulty by round, paused time added once by the countdown
	@Test
	public void zRules() {
		for (int score : new int[] {300000, 100000, 200000, 200000}) {
			ScoreStore.addHighScore(score);
		}
		// The 30 from f is fourth, and the repeated 200000 is stored once.
		assertEquals("300000,200000,100000,30", String.join(",", Arrays.copyOf(ScoreStore.getHighScores(), 4)));
		for (int i = 4; i <= 11; i++) {
			ScoreStore.addHighScore(i * 100000);
		}
		assertEquals("1100000", ScoreStore.getHighScores()[0]);
		// With eight more added, highest first, 200000 falls to index 9.
		assertEquals("200000", ScoreStore.getHighScores()[9]);

		int pending = GameScore.getPendingBonus();
		GameScore.adjustBonus(3);
		// 3 cleared adds 30; the cost of 2 and 1 together takes the same 30 back.
		assertEquals(pending + 30, GameScore.getPendingBonus());
		GameScore.adjustBonus(2);
		GameScore.adjustBonus(1);
		assertEquals(pending, GameScore.getPendingBonus());

		int[] rounds = {0, 1, 2, 5, 6, 11, 12, 20};
		// Kinds by round: 3 up to round 1, 4 for 2 to 5, 5 for 6 to 11, 6 from 12.
		int[] kinds = {3, 3, 4, 4, 5, 5, 6, 6};
		for (int i = 0; i < rounds.length; i++) {
			setScore("round", rounds[i]);
			assertEquals(kinds[i], GameScore.getDifficulty());
		}

		Graphics g = Image.createImage(240, 320).getGraphics();
		synchronized (GameDriver.game) {
			// With the clock stopped, one countdown frame adds the elapsed time to lastUpdate and
			// a second frame adds nothing, so paused time counts once.
			GameScore.setLastUpdate(1000L);
			Game.clockRunning = false;
			ScreenRenderer.playCountdownAnimation(g, 0, 0);
			long once = GameScore.getLastUpdate();
			assertEquals(1000L + Game.getElapsedTime(), once, 100);
			ScreenRenderer.playCountdownAnimation(g, 0, 0);
			assertEquals(once, GameScore.getLastUpdate());
		}
	}
}
