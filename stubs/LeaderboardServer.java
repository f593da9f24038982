// Stand-in for the leaderboard web service: keeps the scores it is sent in memory, answers top scores and a
// user's rank as the JSON ScoreParser reads, refuses requests whose HMAC-SHA1 signature does not match.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LeaderboardServer {

	private static HttpServer server;
	private static final Map games = new HashMap(); // game name -> List of {userName, Double value, createdOn}

	public static void start(int port) throws IOException {
		final Properties settings = new Properties();
		settings.load(LeaderboardServer.class.getResourceAsStream("/settings.properties"));
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				try {
					answer(x, settings.getProperty("secretKey"));
				} catch (Exception e) {
					reply(x, 400, fault(400, String.valueOf(e)));
				}
			}
		});
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
	}

	// POST game/score/{game} (form: userName, value); GET game/score/{game}/top/{max}; GET game/score/{game}/rank/{user}
	private static void answer(HttpExchange x, String secret) throws Exception {
		String[] path = x.getRequestURI().getRawPath().substring(1).split("/");
		TreeMap params = new TreeMap();
		String[] headers = {"apiKey", "version", "timeStamp"};
		for (int i = 0; i < headers.length; i++) {
			params.put(headers[i], x.getRequestHeaders().getFirst(headers[i]));
		}
		String[] form = new String(x.getRequestBody().readAllBytes(), "UTF-8").split("&");
		for (int i = 0; i < form.length; i++) {
			int eq = form[i].indexOf('=');
			if (eq > 0) {
				params.put(decode(form[i].substring(0, eq)), decode(form[i].substring(eq + 1)));
			}
		}
		String game = decode(path[2]);
		params.put("gameName", game);
		if (path.length > 4) {
			params.put(path[3].equals("top") ? "max" : "userName", decode(path[4]));
		}
		StringBuffer message = new StringBuffer();
		for (Iterator i = params.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			message.append(key).append(params.get(key));
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(message.toString().getBytes("UTF-8")));
		if (!signature.equals(x.getRequestHeaders().getFirst("signature"))) {
			reply(x, 401, fault(401, "Signature does not match"));
			return;
		}
		List scores = (List) games.get(game);
		if (scores == null) {
			games.put(game, scores = new ArrayList());
		}
		String user = (String) params.get("userName");
		if (x.getRequestMethod().equals("POST")) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			scores.add(new Object[] {user, Double.valueOf((String) params.get("value")), f.format(new Date())});
		}
		// best score of each user, highest first
		List sorted = new ArrayList(scores);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Double) ((Object[]) b)[1]).compareTo((Double) ((Object[]) a)[1]);
			}
		});
		List best = new ArrayList();
		HashSet seen = new HashSet();
		for (int i = 0; i < sorted.size(); i++) {
			if (seen.add(((Object[]) sorted.get(i))[0])) {
				best.add(sorted.get(i));
			}
		}
		StringBuffer items = new StringBuffer();
		int count = 0;
		for (int i = 0; i < best.size(); i++) {
			Object[] s = (Object[]) best.get(i);
			if (path.length > 4 && path[3].equals("top") ? i < Integer.parseInt((String) params.get("max")) : s[0].equals(user)) {
				items.append(count++ > 0 ? "," : "").append("{\"userName\":").append(quote((String) s[0])).append(",\"value\":")
						.append(s[1]).append(",\"rank\":").append(i + 1).append(",\"createdOn\":\"").append(s[2]).append("\"}");
			}
		}
		reply(x, 200, "{\"app42\":{\"response\":{\"success\":true,\"games\":{\"game\":{\"name\":" + quote(game)
				+ ",\"scores\":{\"score\":" + (count == 1 ? items : "[" + items + "]") + "}}}}}}");
	}

	private static String decode(String s) throws IOException {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String fault(int code, String message) {
		return "{\"app42Fault\":{\"httpErrorCode\":" + code + ",\"message\":" + quote(message) + "}}";
	}

	private static void reply(HttpExchange x, int code, String json) throws IOException {
		byte[] b = json.getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", "application/json");
		x.sendResponseHeaders(code, b.length);
		OutputStream out = x.getResponseBody();
		out.write(b);
		out.close();
	}
}
