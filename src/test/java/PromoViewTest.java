import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.elmerio.promotion.PromoView;

public class PromoViewTest {
	public static class M extends MIDlet {
		static M last;

		protected void startApp() {
			last = this;
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean u) {
		}
	}

	@Test
	public void listsTheCategoryAndBackReturns() throws Exception {
		PromotionServer.start(8650);
		try {
			org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "PromoViewTest$M"});
			while (M.last == null)
				Thread.sleep(50);
			Canvas back = new Canvas() {
				protected void paint(Graphics g) {
				}
			};
			PromoView v = new PromoView("http://127.0.0.1:8650/promotion/newpromotion1.aspx?categories_a=Puzzle&app_store=", back, M.last, "3");
			Display.getDisplay(M.last).setCurrent(v);
			Field state = PromoView.class.getDeclaredField("state"), titles = PromoView.class.getDeclaredField("titles");
			state.setAccessible(true);
			titles.setAccessible(true);
			while (state.getInt(v) == 0)
				Thread.sleep(50);
			assertEquals("[Jewel Drop, Block Tower, Word Hunt]", titles.get(v).toString());
			Method tap = PromoView.class.getDeclaredMethod("pointerPressed", int.class, int.class);
			tap.setAccessible(true);
			tap.invoke(v, 200, 300);
			for (int i = 0; i < 40 && Display.getDisplay(M.last).getCurrent() != back; i++)
				Thread.sleep(50);
			assertSame(back, Display.getDisplay(M.last).getCurrent());
		} finally {
			PromotionServer.stop();
		}
	}
}
