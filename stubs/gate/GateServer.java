/*
 * Stand-in for the gate server that the app synchronizes from (stubs/gate, see README). It serves
 * its own data files, one per location (data/<ID>.json, the document that "fetch?id=<ID>"
 * answers):
 *   GET /list          {"LocationIDList":[{"ID":..,"Version":..},..]} of the files present
 *   GET /fetch?id=N    the file of location N; 404 when there is none
 * Start: java stubs/gate/GateServer.java [port] [data folder]   (defaults 8080, stubs/gate/data)
 */
package gate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GateServer {
	private static final Pattern VERSION = Pattern.compile("\"Version\"\\s*:\\s*(\\d+)");
	private static final Pattern FETCH = Pattern.compile("id=(\\d+)");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/gate/data");
		start(port, data);
		System.out.println("Gate listening on http://localhost:" + port + "/ with " + data);
	}

	/**
	 * Starts the gate on localhost; port 0 takes a free one (see getAddress().getPort()).
	 */
	public static HttpServer start(int port, final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/list", exchange -> answer(exchange, list(data)));
		server.createContext("/fetch", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			Matcher id = FETCH.matcher(query == null ? "" : query);
			File file = id.matches() ? new File(data, id.group(1) + ".json") : null;
			answer(exchange, file != null && file.isFile() ? Files.readString(file.toPath()) : null);
		});
		server.start();
		return server;
	}

	/**
	 * The ID and Version (the first one in the document, that of "Location") of each file.
	 */
	private static String list(File data) throws IOException {
		Map<Long, String> versions = new TreeMap<Long, String>();
		File[] files = data.listFiles((dir, name) -> name.matches("\\d+\\.json"));
		for (File file : files == null ? new File[0] : files) {
			Matcher version = VERSION.matcher(Files.readString(file.toPath()));
			if (version.find()) {
				versions.put(Long.parseLong(file.getName().replace(".json", "")), version.group(1));
			}
		}
		StringBuilder body = new StringBuilder("{\"LocationIDList\":[");
		for (Map.Entry<Long, String> entry : versions.entrySet()) {
			if (body.charAt(body.length() - 1) == '}') {
				body.append(',');
			}
			body.append("{\"ID\":").append(entry.getKey()).append(",\"Version\":").append(entry.getValue()).append('}');
		}
		return body.append("]}").toString();
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = (body == null ? "{\"Error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}
}
