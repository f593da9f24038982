/*
 * Talks to a signed score web service over a MIDP HttpConnection. Each public call checks its
 * names, puts its inputs into a fresh params Hashtable and builds a path from URL-encoded names.
 * It then calls send. send adds the key, version and time to params, signs the table and sends the
 * same values as request headers. It writes an optional form body, reads the whole reply, decodes
 * it as UTF-8 and hands it to ScoreParser. PostRequest reuses send for the one POST call.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ApiService {

	/**
	 * Sent both inside the signed params and as a header, so the two copies always match.
	 */
	private static final String VERSION = "1.0";
	private String apiKey;
	private String secretKey;
	private String baseUrl;

	public ApiService(String apiKey, String secretKey, String baseUrl) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
		this.baseUrl = baseUrl;
	}

	/**
	 * Example: gameName "Jungle", max 10 gives the path "game/score/Jungle/top/10". The path is
	 * appended to baseUrl with no separator, so baseUrl must end with "/". params hold the raw
	 * name, not the encoded one, so the signature covers the raw values.
	 */
	public ScoreBoard getTopScores(String gameName, int max) throws IOException {
		ByteBlob.validateNotEmpty(gameName, "Game Name");
		Hashtable params = new Hashtable();
		params.put("gameName", gameName);
		params.put("max", Integer.toString(max));
		return send("GET", "game/score/" + AppApiClient.urlEncode(gameName) + "/top/" + max, params, null);
	}

	public ScoreBoard getUserRank(String gameName, String userName) throws IOException {
		ByteBlob.validateNotEmpty(gameName, "Game Name");
		ByteBlob.validateNotEmpty(userName, "User Name");
		Hashtable params = new Hashtable();
		params.put("gameName", gameName);
		params.put("userName", userName);
		return send("GET", "game/score/" + AppApiClient.urlEncode(gameName) + "/rank/" + AppApiClient.urlEncode(userName), params, null);
	}

	// signs the params with apiKey, version and timeStamp, sends them as headers (body: form data), parses the answer
	ScoreBoard send(String method, String path, Hashtable params, String body) throws IOException {
		// One timestamp is read once and used for both the signed params and the header, so the
		// server sees the same value the signature covers.
		String timeStamp = ByteBlob.utcTimestamp();
		// The caller's table is changed in place. After send it also holds apiKey, version and
		// timeStamp.
		params.put("apiKey", apiKey);
		params.put("version", VERSION);
		params.put("timeStamp", timeStamp);
		String signature = ByteBlob.signRequest(secretKey, params);
		HttpConnection c = (HttpConnection) Connector.open(baseUrl + path);
		try {
			c.setRequestMethod(method);
			c.setRequestProperty("apiKey", apiKey);
			c.setRequestProperty("version", VERSION);
			c.setRequestProperty("timeStamp", timeStamp);
			c.setRequestProperty("signature", signature);
			// Only PostRequest passes a body. GET calls pass null and never open an output stream.
			if (body != null) {
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.openOutputStream();
				out.write(body.getBytes());
				out.close();
			}
			// The response code is read before any body is read. Any status other than 200 throws
			// ApiHttpException with the server message and code, so nothing is parsed.
			int code = c.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new ApiHttpException(c.getResponseMessage(), code, 0);
			}
			InputStream in = c.openInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int ch;
			// Every byte is collected until end of stream before decoding, so a multi-byte UTF-8
			// character is never split.
			while ((ch = in.read()) >= 0) {
				b.write(ch);
			}
			in.close();
			return new ScoreParser().parseScores(new String(b.toByteArray(), "UTF-8"));
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			c.close();
		}
	}
}
