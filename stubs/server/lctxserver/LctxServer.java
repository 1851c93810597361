// Stand-in for the app's web server, which can't be had here: the four calls the app makes, users
// kept in memory, banners read from the PNG files of its own folder. JDK only.
// Run from the project folder: java stubs/server/lctxserver/LctxServer.java [port] [folder]
// (defaults: 8087, the port of the baseurl string, and this file's folder).
package lctxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LctxServer {

	final HttpServer server;
	final File folder;
	/** number -> password */
	final Map<String, String> users = new ConcurrentHashMap<>();

	public LctxServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/IRegister", ex -> {
			Map<String, String> form = form(ex);
			String number = form.getOrDefault("Username", "");
			boolean added = users.putIfAbsent(number, form.getOrDefault("Password", "")) == null;
			send(ex, 200, "text/plain; charset=UTF-8", (added ? "true" : "该手机号已注册").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/api/iuser", ex -> {
			Map<String, String> form = form(ex);
			String number = form.getOrDefault("Username", "");
			String password = users.get(number);
			String body = password != null && password.equals(form.get("Password"))
					? "{\"ID\":\"" + number + "\",\"Username\":\"" + number + "\"}"
					: "null";
			send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/api/banner", ex -> {
			StringBuilder json = new StringBuilder("[");
			for (String name : banners()) {
				json.append(json.length() > 1 ? "," : "").append("{\"image\":\"/img/").append(name)
						.append("\",\"url\":\"/img/").append(name).append("\"}");
			}
			send(ex, 200, "application/json; charset=UTF-8", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/img/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/img/".length());
			if (Arrays.asList(banners()).contains(name)) {
				send(ex, 200, "image/png", Files.readAllBytes(new File(folder, name).toPath()));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		});
	}

	String[] banners() {
		String[] names = folder.list((dir, name) -> name.endsWith(".png"));
		Arrays.sort(names);
		return names;
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public LctxServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
		File folder = new File(args.length > 1 ? args[1] : "stubs/server/lctxserver");
		new LctxServer(port, folder).start();
		System.out.println("listening on http://127.0.0.1:" + port + "/, banners from " + folder);
	}
}
