import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Loading, the sound prompt, the splash and the main menu's highlight, by touch and by keys. */
public class StartTest {

	@Test
	public void loadsThenAsksForSoundThenShowsSplashAndMenu() {
		GameDriver.start();
		assertEquals(23, Board.loadStep);
		assertEquals(150, GameConfig.labelWidth);
		// The left soft key answers the sound prompt: sound goes on, then screen 2 shows until
		// screen 3 comes with music.
		GameDriver.key(PlatformDetector.getLeftSoftKey(GameDriver.game));
		assertTrue(MenuScreen.isSoundEnabled());
		assertEquals(2, Game.getScreen());
		GameDriver.waitFor(() -> Game.getScreen() == 3 && Game.musicOn);

		// the highlight follows the pointer, then the keys
		int[] options = GameConfig.mainButtons[3];
		GameDriver.game.pointerPressed(options[0] + 5, options[1] + 5);
		assertEquals(GameConfig.mainButtonIcons[3], Game.menu.iconId);
		GameDriver.key(GameDriver.game.getKeyCode(Canvas.DOWN));
		assertEquals(GameConfig.mainButtonIcons[1], Game.menu.iconId);
		// The highlight icon sits at the button's x plus its shift.
		assertEquals(GameConfig.mainButtons[1][0] + GameConfig.mainButtonShifts[1][0], Game.menu.iconX);
		GameDriver.key(GameDriver.game.getKeyCode(Canvas.FIRE));
		assertEquals(1, Game.menu.getState());
		// Holds when the sub screen is 0 or the screen is still 3.
		assertFalse(Game.getSubScreen() != 0 && Game.getScreen() != 3);
	}
}
