// Stand-in for the promotion server: GET /promotion/newpromotion1.aspx answers the promoted games,
// one "title|link" a line, of the category named by categories_a (all games when absent).
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PromotionServer {
	// title, category, link
	private static final String[][] GAMES = {
		{"Jewel Drop", "Puzzle", "http://example.com/games/jewel-drop"},
		{"Block Tower", "Puzzle", "http://example.com/games/block-tower"},
		{"Word Hunt", "Puzzle", "http://example.com/games/word-hunt"},
		{"Desert Racer", "Racing", "http://example.com/games/desert-racer"},
		{"Ninja Run", "Action", "http://example.com/games/ninja-run"}
	};
	private static HttpServer server;

	public static void start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/promotion/newpromotion1.aspx", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String query = ex.getRequestURI().getRawQuery(), category = null;
				String[] params = query == null ? new String[0] : query.split("&");
				for (int i = 0; i < params.length; i++)
					if (params[i].startsWith("categories_a="))
						category = URLDecoder.decode(params[i].substring(13), "UTF-8");
				StringBuffer body = new StringBuffer();
				for (int i = 0; i < GAMES.length; i++)
					if (category == null || category.equalsIgnoreCase(GAMES[i][1]))
						body.append(GAMES[i][0]).append('|').append(GAMES[i][2]).append('\n');
				byte[] bytes = body.toString().getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				ex.sendResponseHeaders(200, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8643);
	}
}
