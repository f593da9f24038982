import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless mode and drives the game's own handlers. */
final class GameDriver {

	static Game game;

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Starts the MIDlet and waits for the sound prompt. */
	static void start() {
		// The screen size matches the 240x320 area the game paints, and the in-memory record store
		// starts each run as a first launch.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", "TotemQuest.jad",
				"--resizableDevice", "240", "320", "TotemQuest"});
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && current() instanceof Game);
		game = (Game) current();
		waitFor(() -> Game.getScreen() == 1);
	}

	/** Starts the MIDlet, answers the sound prompt No and skips the splash. */
	static void toMenu() {
		start();
		tapRect(GameConfig.soundButtons[1]);
		waitFor(() -> Game.getScreen() == 2);
		tap(120, 160);
		waitFor(() -> Game.getScreen() == 3);
	}

	/** From the main menu: Play, through the tutorials of a first launch, until the countdown is over. */
	static void play() {
		tapRect(GameConfig.mainButtons[0]);
		waitFor(() -> Game.getScreen() == 4);
		while (Game.getSubScreen() == 0) {
			tap(120, 160);
			pause(150);
		}
		waitFor(() -> ScreenRenderer.readyStage >= 2 && !ScreenRenderer.roundActive && Game.getSubScreen() == 3);
	}

	/**
	 * Polls every 20 ms and fails after 15 seconds.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls the handlers on the test thread; they are synchronized, so they run between frames.
	 */
	static void tap(int x, int y) {
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	static void tapRect(int[] r) {
		tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
	}

	/** Taps the middle of the menu label whose top is at `top`. */
	static void tapLabel(int x, int top) {
		tap(x, top + GameConfig.labelHeight / 2);
	}

	static void key(int keyCode) {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	/** Taps the board cell at row (8..15) and column (0..5). */
	static void tapCell(int row, int col) {
		// 35 px cells from (7, 6), aimed 17 px in at the centre: row 8, column 0 is (24, 23).
		tap(7 + col * 35 + 17, 6 + (row - 8) * 35 + 17);
	}

	/** Lays a board with no group but the given cells of kind 0, under the game's lock. */
	static void layBoard(int[][] groupCells) {
		synchronized (game) {
			for (int row = 8; row < 16; row++) {
				for (int col = 0; col < 6; col++) {
					Board.cells[row][col].pendingCount = 1 + (row + col) % 2;
				}
			}
			for (int i = 0; i < groupCells.length; i++) {
				Board.cells[groupCells[i][0]][groupCells[i][1]].pendingCount = 0;
			}
			Board.needsRefresh = true;
		}
	}
}
