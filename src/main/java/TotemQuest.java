/*
 * Entry point. The first startApp creates the Game and runs it on its own thread; each later call
 * only makes it current again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class TotemQuest extends MIDlet {

	private Game game;

	protected final void startApp() {
		if (game == null) {
			game = new Game(this);
			new Thread(game).start();
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
