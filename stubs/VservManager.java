// Stand-in for the Vserv ad SDK manager: shows no ad; showAtEnd ends the MIDlet (the exit the user chose).
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
