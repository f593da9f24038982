/*
 * Holds score entries in a public Vector plus raw JSON text.
 */
import java.util.Vector;

public class ScoreBoard {

	public Vector entries = new Vector();
	private String jsonResponse;

	public void setJsonResponse(String json) {
		jsonResponse = json;
	}
}
