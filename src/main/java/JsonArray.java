/*
 * Reads a JSON array from the shared cursor, one value per comma. get casts each element to
 * JsonObject.
 */
import java.util.Vector;

public class JsonArray {

	private Vector items = new Vector();

	JsonArray(String s, int[] pos) {
		pos[0]++;
		if (JsonObject.skip(s, pos) == ']') {
			pos[0]++;
			return;
		}
		do {
			items.addElement(JsonObject.value(s, pos));
		} while (s.charAt(pos[0]++) == ',');
	}

	public int size() {
		return items.size();
	}

	public JsonObject get(int i) {
		return (JsonObject) items.elementAt(i);
	}
}
