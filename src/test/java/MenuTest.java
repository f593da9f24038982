import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The options pages, the score board and the exit, from the main menu of the running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	static final Vector<String> messages = new Vector<>();

	@BeforeClass
	public static void toMenu() {
		// Collects the emulator's messages, which include the address handed to the browser.
		Message.addListener((level, title, text, e) -> messages.add(text));
		GameDriver.toMenu();
	}

	static void tap(int[] r, int state) {
		GameDriver.tapRect(r);
		settled(state);
	}

	static void tapLabel(int top, int state) {
		GameDriver.tapLabel(120, top);
		settled(state);
	}

	static void settled(int state) {
		// The menu state is checked at once, and the test then waits for the screen change to
		// settle.
		assertEquals(state, Game.menu.getState());
		GameDriver.waitFor(() -> Game.getScreen() == 3 && Game.getSubScreen() == 0);
	}

	static void key(int action, int expected) {
		// Turns the action back into a key code so the game's own key mapping is used.
		GameDriver.key(GameDriver.game.getKeyCode(action));
		assertEquals(expected, ScreenRenderer.selectedIndex);
	}

	// Options: How To Play, the seven Power Ups (arrows and keys), Credits, each back to options, then the main menu
	@Test
	public void a_optionsPages() {
		int[] back = GameConfig.navButtons[0];
		tap(GameConfig.mainButtons[3], 3);
		for (int i = 0; i < 3; i++) {
			// Labels at 55, 107 and 160 open states 4, 5 and 6.
			tapLabel(20 + (int) ((i * 1.5 + 1.0) * 35), 4 + i);
			if (i == 1) {
				key(Canvas.RIGHT, 1);
				key(Canvas.LEFT, 0);
				// The seven Power Up pages wrap: LEFT from 0 gives 6, and the next arrow tap gives
				// 0.
				key(Canvas.LEFT, 6);
				GameDriver.tapRect(GameConfig.arrowButtons[1]);
				for (int k = 1; k <= 7; k++) {
					GameDriver.tapRect(GameConfig.arrowButtons[1]);
					assertEquals(k % 7, ScreenRenderer.selectedIndex);
				}
				GameDriver.tapRect(GameConfig.arrowButtons[0]);
				assertEquals(6, ScreenRenderer.selectedIndex);
			}
			tap(back, 3);
		}
		tap(back, 0);
	}

	// Score board: F Share hands the share address to the host, Personal scrolls within 0..5, back to the main menu
	@Test
	public void b_scoreBoard() {
		tap(GameConfig.mainButtons[1], 1);
		messages.clear();
		GameDriver.tapLabel(120, 20 + 70);
		GameDriver.waitFor(() -> messages.size() > 0);
		assertEquals("MIDlet requests that the device handle the following URL: http://m.facebook.com/sharer.php"
				+ "?u=http%3A%2F%2Fwww.samplestudio.example&t=I+scored+0+in+Totem+Quest%21", messages.get(0));
		// The Personal label at 142 opens state 9; its scroll stays within 0 to 5.
		tapLabel(20 + (int) (3.5 * 35), 9);
		assertEquals(0, ScreenRenderer.scrollOffset);
		for (int k = 1; k <= 6; k++) {
			GameDriver.tapRect(GameConfig.arrowButtons[3]);
			assertEquals(Math.min(k, 5), ScreenRenderer.scrollOffset);
		}
		for (int k = 1; k <= 6; k++) {
			GameDriver.tapRect(GameConfig.arrowButtons[2]);
			assertEquals(Math.max(5 - k, 0), ScreenRenderer.scrollOffset);
		}
		tap(GameConfig.navButtons[0], 1);
		tap(GameConfig.navButtons[0], 0);
	}

	// Exit: the prompt's cancel returns, OK shows the ad screen, Skip then its Exit ends the MIDlet
	@Test
	public void c_exit() {
		tap(GameConfig.mainButtons[5], 8);
		tap(GameConfig.navButtons[6], 0);
		tap(GameConfig.mainButtons[5], 8);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		GameDriver.tapRect(GameConfig.navButtons[5]);
		// OK sets screen 6 right away; the loop then shows the ad screen.
		assertEquals(6, Game.getScreen());
		GameDriver.waitFor(() -> GameDriver.current() instanceof AdCanvas);
		AdCanvas ad = (AdCanvas) GameDriver.current();
		int left = PlatformDetector.getLeftSoftKey(ad), right = PlatformDetector.getRightSoftKey(ad);
		// The right soft key leaves the MIDlet running; the left one ends it.
		ad.keyPressed(right);
		ad.keyReleased(right);
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		ad.keyPressed(left);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
