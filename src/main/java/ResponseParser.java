/*
 * Copies the keys of a JsonObject into an array, in the order that its keys enumeration yields
 * them.
 */
import java.util.Enumeration;

public abstract class ResponseParser {

	public static String[] getKeys(JsonObject json) {

		String[] keys = null;

		int size = json.size();

		// An empty object gives null, not an empty array.
		if (size == 0) {
			return keys;
		}

		Enumeration keysEnum = json.keys();
		keys = new String[size];
		int i = 0;

		while (keysEnum.hasMoreElements()) {
			String element = (String) keysEnum.nextElement();
			keys[i] = element;
			i++;
		}
		return keys;
	}

}
