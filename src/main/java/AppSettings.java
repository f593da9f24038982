/*
 * Loads the settings resource once, on the first getInstance call, into a table of trimmed
 * key/value pairs. Other classes look values up by key, and an absent key gives null.
 */
import java.util.Hashtable;

public class AppSettings {

	private static AppSettings instance;
	private Hashtable values = new Hashtable();

	private AppSettings() {
		// The appended newline lets the loop read a final line that has no newline of its own.
		String s = new String(SpriteSheet.readResource("/settings.properties")) + '\n';
		for (int start = 0, end; (end = s.indexOf('\n', start)) >= 0; start = end + 1) {
			String line = s.substring(start, end);
			int eq = line.indexOf('=');
			// A line such as "baseUrl = x" stores key "baseUrl" and value "x". A line with no '='
			// or an empty key is skipped, and so is one whose first character is '#'.
			if (eq > 0 && !line.startsWith("#")) {
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public String getSetting(String name) {
		return (String) values.get(name);
	}

	public String getBaseUrl() {
		return getSetting("baseUrl");
	}
}
