/*
 * Runs the game on one canvas. A thread in run repaints it about every 60 ms, and paint both draws
 * and advances a state machine held in the static screen and subScreen numbers. Input handlers
 * mostly record a choice through MenuScreen, Board or tapX/tapY, and the next paint settles it, so
 * most screen changes happen during painting. paint and the input handlers are synchronized on the
 * canvas, so a frame never interleaves with a key or pointer event. Once screen is 6 the loop
 * ends, sounds stop and an AdCanvas takes the display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.elmerio.promotion.PromotionCanvas;

// ═══════════════════════════════════════════════════════
//  The game canvas and its loop
//  Screens: 0 loading, 1 sound prompt, 2 splash, 3 menus,
//  4 in game, 5 pause, 6 exit
// ═══════════════════════════════════════════════════════

public final class Game extends Canvas implements Runnable {

	MIDlet midlet;
	PromotionCanvas promo;
	boolean promoActive;
	Loader sound = new Loader();

	static MenuScreen menu;
	private static Board board;

	/**
	 * The sub screen's meaning depends on the screen; paint and paintGame read it for screens 5
	 * and 4.
	 */
	private static int screen;
	private static int subScreen;

	static boolean inGame, extendedTime, hardMode, keyboardInput, fastMode;
	static boolean musicOn, splashShown, needsRefresh;
	/**
	 * Cleared by the pause case in paint, and by resetLevel on a first launch. endPause and
	 * leavePause set it again.
	 */
	static boolean clockRunning = true;

	/**
	 * Time the current pause or the new game began; getElapsedTime measures from it.
	 */
	private static long pauseStart;
	/**
	 * When the splash ends. A tap or key sets it to 0, so the next frame leaves the splash.
	 */
	private long splashEnd;
	/**
	 * A board tap waiting for the next playRound; -1 means none is pending.
	 */
	private int tapX = -1, tapY = -1;

	Game(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		PlatformDetector.initialize(this);
		promo = new PromotionCanvas(midlet);
		menu = new MenuScreen(this);
		board = new Board(this);
		ScreenRenderer.loadLogoImage();
	}

	public static void setScreen(int s) {
		screen = s;
	}

	public static int getScreen() {
		return screen;
	}

	public static void setSubScreen(int s) {
		subScreen = s;
	}

	public static int getSubScreen() {
		return subScreen;
	}

	// A new game: a fresh board at level 1
	public static void resetLevel() {
		board.reset();
		GameScore.advance();
		board.startHintTimer(System.currentTimeMillis());
		// The first-launch tutorial pages count as a pause: the countdown credits their time
		clockRunning = ScoreStore.getFirstLaunch() != 0;
		// Stamping now here also lets getElapsedTime count from the start of the new game.
		pauseStart = System.currentTimeMillis();
	}

	public static void restartHintTimer() {
		board.startHintTimer(System.currentTimeMillis());
	}

	// Leaves a paused game for the main menu
	public static void leavePause() {
		clockRunning = true;
	}

	// Ends the pause: the countdown that resumes a game calls it
	public static void endPause() {
		clockRunning = true;
	}

	public static long getElapsedTime() {
		return System.currentTimeMillis() - pauseStart;
	}

	public static void update() {
		needsRefresh = true;
	}

	public final void run() {
		while (screen != 6) {
			long start = System.currentTimeMillis();
			if (!promoActive) {
				repaint();
				serviceRepaints();
			}
			// The frame budget is 60 ms. A paint of 20 ms sleeps 40 ms, while one of 58 ms would
			// leave 2 ms, which is raised to the 5 ms floor.
			long wait = 60L - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5L ? wait : 5L);
			} catch (InterruptedException e) {
			}
		}
		// Reached only once screen is 6. Sounds stop, then the ad screen gets its own thread and
		// the display.
		Loader.stopAll();
		AdCanvas ad = new AdCanvas(midlet);
		new Thread(ad).start();
		Display.getDisplay(midlet).setCurrent(ad);
	}

	// "F Share": hands Facebook's share address with the score to the phone's browser
	final void shareScore() {
		// During a game the current total bonus is shared; elsewhere the best stored high score is
		// shared, or "0" when there is none.
		String score = screen == 4 ? String.valueOf(GameScore.getTotalBonus()) : ScoreStore.getHighScores()[0];
		try {
			midlet.platformRequest("http://m.facebook.com/sharer.php?u=http%3A%2F%2Fwww.samplestudio.example&t="
					+ AppApiClient.urlEncode("I scored " + (score == null ? "0" : score) + " in Totem Quest!"));
		} catch (Exception e) {
		}
	}

	// What the score threads run: fetch the global list
	final void fetchGlobalScores() {
		RankingManager.fetch();
		// Set once fetch returns, whether or not it succeeded, because fetch catches its own
		// exceptions; RankingManager.failed tells which.
		MenuScreen.scoresFetched = true;
	}

	// Moves the highlight onto the item at (x, y) of the current screen
	final void moveCursorTo(int x, int y) {
		menu.clearMarker();
		switch (screen) {
		case 3:
			menu.updateCursorPosition(x, y);
			break;
		case 4:
			if (subScreen == 3) {
				menu.updateFocusPauseButton(x, y);
			} else if (subScreen == 5) {
				menu.updateFocusGameOver(x, y);
			} else {
				menu.updateFocusMenu(x, y);
			}
			break;
		case 5:
			menu.updateFocus(x, y);
			break;
		}
	}

	// Settles a screen change that a handler asked for through its sub screen
	private void settle(int nextScreen, int nextSub) {
		screen = nextScreen;
		subScreen = nextSub;
		menu.clearMarker();
		menu.resetSelectionBlock();
	}

	private void gameOver() {
		final int score = GameScore.getTotalBonus();
		// Both local records are written before the upload, so they are kept even when the upload
		// fails.
		ScoreStore.addHighScore(score);
		ScoreStore.addLastTotem(score);
		// The upload runs on its own thread, so the network call does not run inside paint, which
		// holds the canvas lock.
		new Thread() {
			public void run() {
				RankingManager.submitScore(score);
			}
		}.start();
		settle(4, 5);
	}

	protected final synchronized void paint(Graphics g) {
		// update() asks for this, and the whole 240 by 320 screen is then blanked for one frame.
		if (needsRefresh) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			needsRefresh = false;
		}
		switch (screen) {
		case 0:
			ScreenRenderer.drawLogoScreen(g);
			// Loads one asset per frame, so the logo keeps repainting during loading. Past step 22
			// the prompt and splash images load and the sound prompt follows.
			if (Board.loadStep > 22) {
				ScreenRenderer.loadSoundPromptImages();
				ScreenRenderer.loadSplashImage();
				screen = 1;
			} else {
				board.loadNextAsset();
			}
			break;
		case 1:
			ScreenRenderer.drawSoundPrompt(g);
			break;
		case 2:
			ScreenRenderer.drawSplashScreen(g);
			if (System.currentTimeMillis() > splashEnd) {
				menu.setState(0);
				settle(3, 0);
			}
			break;
		case 3:
			// The menu screen always runs with sub screen 0, so any other value is settled back to
			// it.
			if (subScreen != 0) {
				settle(3, 0);
			}
			// play(0, false) loops the music. The flag makes it start only once, until
			// Loader.stopAll clears it.
			if (!musicOn && MenuScreen.isSoundEnabled()) {
				sound.play(0, false);
				musicOn = true;
			}
			menu.paint(g, 0, 0);
			break;
		case 4:
			paintGame(g);
			break;
		case 5:
			// Pause requests arrive as sub screens. 1 starts the pause and stamps pauseStart, 2
			// resumes through the countdown, 3 restarts the level and 4 quits to the menu. Cases 2
			// to 4 return without drawing the overlay for that frame.
			switch (subScreen) {
			case 1:
				clockRunning = false;
				pauseStart = System.currentTimeMillis();
				settle(5, 0);
				break;
			case 2:
				settle(4, 3);
				ScreenRenderer.startLevel(2);
				return;
			case 3:
				resetLevel();
				settle(4, 0);
				return;
			case 4:
				Loader.stopAll();
				settle(3, 0);
				return;
			}
			menu.paintOverlay(g, 0, 0);
			break;
		}
	}

	private void paintGame(Graphics g) {
		switch (subScreen) {
		case 0:
			// The two tutorial pages show only while the first-launch flag is 0, and the flag is
			// saved as 1 once both are done.
			if (ScoreStore.getFirstLaunch() == 0 && ScreenRenderer.tutorialAPending) {
				ScreenRenderer.drawTutorialA(g);
				return;
			}
			if (ScoreStore.getFirstLaunch() == 0 && ScreenRenderer.tutorialBPending) {
				ScreenRenderer.drawTutorialB(g);
				return;
			}
			if (ScoreStore.getFirstLaunch() == 0) {
				ScoreStore.saveFirstLaunch(1);
			}
			// Stage 1 makes the round wait; playRound decides nothing until readyStage reaches 2.
			ScreenRenderer.readyStage = 1;
			settle(4, 3);
			break;
		case 3:
			playRound(g);
			break;
		case 5:
			ScreenRenderer.drawGameOverScreen(g, 0, 0);
			ScreenRenderer.drawCenteredSprite(g, menu.iconX, menu.iconY, menu.iconId);
			ScreenRenderer.drawMarker(g, menu.markerX, menu.markerY, menu.markerFrame);
			break;
		case 6:
			Loader.stopAll();
			resetLevel();
			settle(4, 0);
			break;
		case 8:
			settle(3, 0);
			break;
		case 10:
		case 14:
			settle(4, 12);
			break;
		case 11:
			settle(4, 5);
			break;
		default:
			menu.paintSecondary(g, 0, 0);
		}
	}

	private void playRound(Graphics g) {
		// A tap counts only while no countdown runs. Otherwise update(-1, -1) advances the board
		// without input.
		if (tapX >= 0 && !ScreenRenderer.roundActive) {
			Board.needsRefresh = true;
			board.update(tapX, tapY);
			board.startHintTimer(System.currentTimeMillis());
		} else {
			board.update(-1, -1);
		}
		// The tap is used up, so each tap reaches the board at most once.
		tapX = -1;
		board.paint(g, 0, 0);
		ScreenRenderer.drawCenteredSprite(g, menu.iconX, menu.iconY, menu.iconId);
		if (ScreenRenderer.roundActive) {
			// While the countdown animation runs, the rest of the round waits; the animation's
			// false result ends it.
			ScreenRenderer.roundActive = ScreenRenderer.playCountdownAnimation(g, 0, 0);
			return;
		}
		if (Board.lastScore >= 130) {
			ScreenRenderer.finishRound();
		}
		if (ScreenRenderer.stateChanged && !ScreenRenderer.playStateAnimation(g, 0, 0)) {
			ScreenRenderer.stopCurrentAnimation();
		}
		// The round is judged only when readyStage is 2 or more and the board is idle.
		if (ScreenRenderer.readyStage < 2 || !board.isIdle()) {
			return;
		}
		// The target is checked before the time, so a target met just as time runs out still
		// advances the level.
		if (GameScore.getTotalBonus() >= GameScore.getScore()) {
			ScreenRenderer.evaluateRound();
			GameScore.advance();
			ScreenRenderer.startLevel(0);
			board.startHintTimer(System.currentTimeMillis());
		} else if (GameScore.getTimeLeft() <= 0L) {
			gameOver();
		}
	}

	protected final synchronized void pointerPressed(int x, int y) {
		keyboardInput = false;
		moveCursorTo(x, y);
	}

	protected final synchronized void pointerDragged(int x, int y) {
		moveCursorTo(x, y);
	}

	protected final synchronized void pointerReleased(int x, int y) {
		switch (screen) {
		case 1:
			if (menu.handleSoundChoice(x, y)) {
				showSplash();
			}
			break;
		case 2:
			splashEnd = 0L;
			break;
		case 3:
			menu.onPointerPressed(x, y);
			break;
		case 4:
			if (subScreen == 0) {
				menu.handleScreenTap(x, y);
			} else if (subScreen == 3) {
				// Kept for the next frame's playRound, which applies it to the board under the
				// same lock.
				tapX = x;
				tapY = y;
				menu.handlePauseButton(x, y);
			} else if (subScreen == 5) {
				menu.handleGameOverMenu(x, y);
			} else {
				menu.handleSelection(x, y);
			}
			break;
		case 5:
			menu.handlePointer(x, y);
			break;
		}
		menu.clearMarker();
	}

	protected final synchronized void keyPressed(int keyCode) {
		keyboardInput = true;
		int action = getGameAction(keyCode);
		switch (screen) {
		case 1:
			if (menu.handleSoundChoiceKey(keyCode)) {
				showSplash();
			}
			break;
		case 2:
			splashEnd = 0L;
			break;
		case 3:
			menu.moveMarker(action, true);
			menu.handleMenuKey(keyCode);
			break;
		case 4:
			if (subScreen == 0) {
				menu.tapCenter(keyCode);
			} else if (subScreen == 3) {
				// The key press moves the board, and the key release in keyReleased acts on it.
				board.handleKey(action, true);
				menu.handlePauseButtonKey(keyCode);
			} else if (subScreen == 5) {
				menu.handleGameOverKey(keyCode);
			} else {
				menu.handleRankKey(keyCode);
			}
			break;
		case 5:
			menu.handleKeyTap(keyCode);
			break;
		}
	}

	protected final synchronized void keyReleased(int keyCode) {
		if (screen == 4 && subScreen == 3 && !ScreenRenderer.roundActive) {
			Board.needsRefresh = true;
			// A move the board accepts restarts the hint timer.
			if (board.handleKey(getGameAction(keyCode), false)) {
				board.startHintTimer(System.currentTimeMillis());
			}
		}
	}

	// The keypad's 2, 4, 5, 6 and 8 steer and fire where the host gives them no game action
	public final int getGameAction(int keyCode) {
		int action = super.getGameAction(keyCode);
		// KEY_NUM2 to KEY_NUM8 are the consecutive codes of '2' to '8', so '2' gives UP, '4' LEFT,
		// '5' FIRE, '6' RIGHT and '8' DOWN, while '3' and '7' stay 0.
		if (action == 0 && keyCode >= KEY_NUM2 && keyCode <= KEY_NUM8) {
			action = new int[] {UP, 0, LEFT, FIRE, RIGHT, 0, DOWN}[keyCode - KEY_NUM2];
		}
		return action;
	}

	private void showSplash() {
		splashShown = true;
		splashEnd = System.currentTimeMillis() + 2000L;
		screen = 2;
	}

	// The phone hid the game: a running game pauses
	protected final void hideNotify() {
		if (screen == 4 && subScreen == 3) {
			// Presses the pause button one pixel inside its corner, the same path a tap would
			// take.
			menu.handlePauseButton(GameConfig.navButtons[1][0] + 1, GameConfig.navButtons[1][1] + 1);
		}
	}

	protected final void showNotify() {
		// Clearing the flag lets run repaint again.
		promoActive = false;
	}
}
