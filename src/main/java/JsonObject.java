/*
 * Minimal recursive JSON reader. A one-element int array is the cursor shared by JsonObject,
 * JsonArray and value. Each consumes its own text and leaves pos at the next non-blank character.
 * Values become String, Long, Double, Boolean, nested objects or arrays, or a NullMarker.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class JsonObject {

	private Hashtable map = new Hashtable();

	public JsonObject(String json) {
		this(json, new int[1]);
	}

	/**
	 * Starts at or before '{'. The loop condition consumes each ',' and finally the closing '}',
	 * so pos ends just past the object.
	 */
	JsonObject(String s, int[] pos) {
		skip(s, pos);
		pos[0]++;
		if (skip(s, pos) == '}') {
			pos[0]++;
			return;
		}
		do {
			// Keys are read through value, so a quoted string is expected here.
			String key = (String) value(s, pos);
			skip(s, pos);
			// Steps over the ':' between key and value.
			pos[0]++;
			map.put(key, value(s, pos));
		} while (s.charAt(pos[0]++) == ',');
	}

	// skips blanks, returns the next character (position unchanged after it)
	static char skip(String s, int[] pos) {
		// Every character up to and including space counts as blank. Running past the end, for
		// example on an empty string, throws StringIndexOutOfBoundsException.
		while (s.charAt(pos[0]) <= ' ') {
			pos[0]++;
		}
		return s.charAt(pos[0]);
	}

	static Object value(String s, int[] pos) {
		char c = skip(s, pos);
		Object v;
		if (c == '{') {
			v = new JsonObject(s, pos);
		} else if (c == '[') {
			v = new JsonArray(s, pos);
		} else if (c == '"') {
			StringBuffer b = new StringBuffer();
			pos[0]++;
			while ((c = s.charAt(pos[0]++)) != '"') {
				if (c == '\\') {
					c = s.charAt(pos[0]++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
						pos[0] += 4;
					} else if ("btnfr".indexOf(c) >= 0) {
						c = "\b\t\n\f\r".charAt("btnfr".indexOf(c));
					}
				}
				b.append(c);
			}
			v = b.toString();
		} else {
			int start = pos[0];
			// A bare token runs up to a comma, closer or blank. For example "12," yields "12" and
			// "1.5e3]" yields "1.5e3".
			while (",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
				pos[0]++;
			}
			String t = s.substring(start, pos[0]);
			if (t.equals("null")) {
				v = new NullMarker();
			} else if (t.equals("true") || t.equals("false")) {
				v = t.equals("true") ? Boolean.TRUE : Boolean.FALSE;
			} else if (t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0) {
				v = new Long(Long.parseLong(t));
			} else {
				v = Double.valueOf(t);
			}
		}
		// Trailing blanks are skipped so the caller sees the ',' or closer next.
		skip(s, pos);
		return v;
	}

	public JsonObject getJsonObject(String key) {
		return (JsonObject) map.get(key);
	}

	public JsonArray getJsonArray(String key) {
		return (JsonArray) map.get(key);
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public Object get(String key) {
		return map.get(key);
	}

	public boolean getBoolean(String key) {
		return ((Boolean) map.get(key)).booleanValue();
	}

	public int size() {
		return map.size();
	}

	public Enumeration keys() {
		return map.keys();
	}
}
