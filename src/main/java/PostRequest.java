/*
 * Adds saving a score to ApiService. The signed params carry gameName, userName and value, and the
 * POST body sends userName and value form-encoded. gameName travels only in the path.
 */
import java.io.IOException;
import java.util.Hashtable;

public class PostRequest extends ApiService {

	public PostRequest(String apiKey, String secretKey, String baseUrl) {
		super(apiKey, secretKey, baseUrl);
	}

	public ScoreBoard saveUserScore(String gameName, String userName, int score) throws IOException {
		ByteBlob.validateNotEmpty(gameName, "Game Name");
		ByteBlob.validateNotEmpty(userName, "User Name");
		Hashtable params = new Hashtable();
		params.put("gameName", gameName);
		params.put("userName", userName);
		params.put("value", Integer.toString(score));
		// The score appears twice: as a decimal string in params and as the value field of the
		// body.
		return send("POST", "game/score/" + AppApiClient.urlEncode(gameName),
				params, "userName=" + AppApiClient.urlEncode(userName) + "&value=" + score);
	}
}
