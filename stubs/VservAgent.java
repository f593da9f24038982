// Stand-in for the Vserv analytics SDK agent: records nothing.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservAgent {
	public VservAgent(MIDlet midlet, Hashtable config) {
	}

	public void showAtEnd() {
	}
}
