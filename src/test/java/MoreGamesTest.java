import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.elmerio.promotion.PromoView;
import com.elmerio.promotion.TrigTable;

/** More Games: the promotion list from the promotion server, and back into the running game. */
public class MoreGamesTest {

	static Object field(PromoView v, String name) {
		try {
			Field f = PromoView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(v);
		} catch (ReflectiveOperationException e) {
			// Unchecked, so the lambdas given to waitFor need no exception handling.
			throw new RuntimeException(e);
		}
	}

	// the loading spinner places its dots by these, in thousandths, from 0 degrees on
	@Test
	public void spinnerSineAndCosineStartAtZeroDegrees() {
		assertEquals(0, TrigTable.sin(0));
		assertEquals(1000, TrigTable.sin(90));
		assertEquals(1000, TrigTable.cos(0));
		assertEquals(-1000, TrigTable.cos(180));
	}

	// the main menu's More Games lists the server's Puzzle games; Back returns to the menu, which carries on
	@Test
	public void moreGamesListsThePromotedGamesAndBackReturnsToTheGame() throws Exception {
		PromotionServer.start(8643);
		try {
			GameDriver.toMenu();
			GameDriver.tapRect(GameConfig.mainButtons[2]);
			assertTrue(GameDriver.game.promoActive);
			GameDriver.waitFor(() -> GameDriver.current() instanceof PromoView);
			PromoView v = (PromoView) GameDriver.current();
			// After the view leaves state 0, any state but 1 fails the next assertion.
			GameDriver.waitFor(() -> !field(v, "state").equals(0));
			assertEquals(1, field(v, "state"));
			// These are PromotionServer's Puzzle games in its order; its Racing and Action games
			// must be left out.
			assertEquals("[Jewel Drop, Block Tower, Word Hunt]", field(v, "titles").toString());
			MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess()
					.pointerPressed(v.getWidth() - 40, v.getHeight() - 20);
			GameDriver.waitFor(() -> GameDriver.current() == GameDriver.game && !GameDriver.game.promoActive);
			assertEquals(3, Game.getScreen());
			GameDriver.tapRect(GameConfig.mainButtons[3]);
			GameDriver.waitFor(() -> Game.getSubScreen() == 0 && Game.menu.getState() == 3);
		} finally {
			// In finally, so a failed assertion still frees the port.
			PromotionServer.stop();
		}
	}
}
