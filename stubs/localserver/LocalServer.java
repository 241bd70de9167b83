package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers (app API, config file, weather, place search, breadcrumbs, token
 * vending, S3 uploads, web pages and images): one local HTTP/1.1 server answering every request
 * from an in-memory store seeded from seed.json. Not the real service. It reads and writes HTTP
 * on plain sockets, one request per connection, because the JDK's httpserver rewrites header
 * names (ETag becomes Etag) and the app's S3 client looks for "ETag" as written.
 */
public final class LocalServer {

	interface Handler {
		Res handle(Req req) throws Exception;
	}

	/** Thrown by a handler to answer with an app status and its description. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	static final class Res {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new HashMap<>();

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	final class Req {
		final String method;
		final String path;
		final Map<String, String> query = new HashMap<>();
		final Map<String, String> headers;
		final byte[] body;
		Matcher m;
		private JsonNode json;

		Req(String method, String target, Map<String, String> headers, byte[] body) {
			this.method = method;
			int q = target.indexOf('?');
			this.path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"));
			this.headers = headers;
			this.body = body;
			String raw = q < 0 ? null : target.substring(q + 1);
			if (raw != null) {
				for (String kv : raw.split("&")) {
					int eq = kv.indexOf('=');
					query.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
				}
			}
		}

		String q(String name) {
			return query.get(name);
		}

		String group(int i) {
			return m.group(i);
		}

		int intGroup(int i) {
			return Integer.parseInt(m.group(i));
		}

		String header(String name) {
			return headers.get(name);
		}

		/** http://host:port of this server as the client reached it. */
		String base() {
			return "http://" + header("Host");
		}

		/** The JSON body; an empty body reads as an empty object. */
		JsonNode json() {
			if (json == null) {
				try {
					json = body.length == 0 ? Store.M.createObjectNode() : Store.M.readTree(body);
				} catch (IOException e) {
					throw new Fail(400, "Malformed JSON body");
				}
			}
			return json;
		}

		/** The session token: the Bearer header, or the token query value of the web pages. */
		String token() {
			String auth = header("Authorization");
			return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : q("token");
		}

		/** The session's account: 508 for a bad or expired token, or for none when required. */
		Store.Account account(boolean required) {
			String token = token();
			if (token == null || token.isEmpty()) {
				if (required) {
					throw new Fail(508, "Please login");
				}
				return null;
			}
			Store.Account account = store.accountForToken(token);
			if (account == null) {
				throw new Fail(508, "Bad or expired token");
			}
			return account;
		}
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final Handler handler;

		Route(String method, Pattern pattern, Handler handler) {
			this.method = method;
			this.pattern = pattern;
			this.handler = handler;
		}
	}

	private static final Map<Integer, LocalServer> RUNNING = new HashMap<>();

	private final List<Route> handlers = new ArrayList<>();
	private ServerSocket socket;
	final Store store;
	final int port;
	Routes routes;

	private LocalServer(int port, Store store) {
		this.port = port;
		this.store = store;
	}

	public static void main(String[] args) throws InterruptedException {
		LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Local server listening on http://127.0.0.1:" + s.port);
		Thread.currentThread().join();
	}

	/**
	 * Starts the server on 127.0.0.1:port, or returns the one already running there. A server of
	 * another class loader of this JVM holding the port is shared: its handle's stop() is a no-op.
	 */
	public static synchronized LocalServer start(int port) {
		LocalServer running = RUNNING.get(port);
		if (running != null) {
			return running;
		}
		System.setProperty("java.awt.headless", "true");
		LocalServer s = new LocalServer(port, new Store());
		new Users(s);
		new Incidents(s);
		new Cameras(s);
		s.routes = new Routes(s);
		new Weather(s);
		new Files(s);
		try {
			s.socket = new ServerSocket();
			s.socket.setReuseAddress(true);
			s.socket.bind(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (BindException e) {
			s.socket = null;
			if (!answers(port)) {
				throw new IllegalStateException("Port " + port + " is taken", e);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (s.socket != null) {
			daemon(s::accept, "local-server-" + port);
		}
		RUNNING.put(port, s);
		return s;
	}

	public synchronized void stop() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
			socket = null;
		}
		synchronized (LocalServer.class) {
			RUNNING.remove(port);
		}
	}

	/** The breadcrumb positions stored so far, for a test in this JVM (the app never reads them back). */
	public synchronized List<ObjectNode> breadcrumbs() {
		return new ArrayList<>(store.breadcrumbs);
	}

	/** Sets a value of the config file that the server hands out, for a test in this JVM; null drops it. */
	public synchronized void setConfig(String key, Object value) {
		if (value == null) {
			store.config.remove(key);
		} else {
			store.config.set(key, Store.M.valueToTree(value));
		}
	}

	private static boolean answers(int port) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/pages/terms").openConnection();
			return c.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	void on(String method, String regex, Handler handler) {
		handlers.add(new Route(method, Pattern.compile(regex), handler));
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		ServerSocket server = socket;
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				if (server.isClosed()) {
					client.close();
				} else {
					daemon(() -> serve(client), "local-server-request");
				}
			} catch (IOException e) {
				// the socket was closed by stop()
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	/** Reads one request (Content-Length or chunked body), answers it and closes the connection. */
	private void serve(Socket client) {
		try (Socket c = client) {
			c.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String[] request = line(in).split(" ");
			Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int colon = h.indexOf(':');
				headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body;
			if (headers.getOrDefault("Transfer-Encoding", "").contains("chunked")) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
					b.write(in.readNBytes(size));
					line(in);
				}
				while (!line(in).isEmpty()) {
					// trailers
				}
				body = b.toByteArray();
			} else {
				body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
			}
			Res res;
			try {
				Req req = new Req(request[0], request[1], headers, body);
				synchronized (this) {
					res = dispatch(req);
				}
			} catch (Fail f) {
				res = envelope(f.code, f.getMessage(), null);
			} catch (Exception e) {
				e.printStackTrace();
				res = envelope(500, "Server fault: " + e, null);
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + (res.status < 400 ? " OK" : " Error") + "\r\n");
			if (res.type != null) {
				head.append("Content-Type: ").append(res.type).append("\r\n");
			}
			res.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
			head.append("Content-Length: ").append(res.body.length).append("\r\nConnection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(res.body);
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client went away or sent no valid request
		}
	}

	private Res dispatch(Req req) throws Exception {
		boolean pathKnown = false;
		// a GET that carries a body may arrive as a POST; it is served as the GET when no POST matches
		for (String method : req.method.equals("POST") ? new String[] {"POST", "GET"} : new String[] {req.method}) {
			for (Route route : handlers) {
				Matcher m = route.pattern.matcher(req.path);
				if (m.matches()) {
					pathKnown = true;
					if (route.method.equals(method)) {
						req.m = m;
						return route.handler.handle(req);
					}
				}
			}
		}
		throw new Fail(pathKnown ? 405 : 404, "No such endpoint: " + req.method + " " + req.path);
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The app server's reply: {"status":{"code","description"},"data"} with the code as HTTP status. */
	static Res envelope(int code, String description, Object data) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("code", code);
		status.put("description", description);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("status", status);
		body.put("data", data);
		return json(code, body);
	}

	static Res ok(Object data) {
		return envelope(200, "OK", data);
	}

	static Res ok(String description, Object data) {
		return envelope(200, description, data);
	}

	static Res json(int status, Object value) {
		try {
			return new Res(status, "application/json; charset=utf-8", Store.M.writeValueAsBytes(value));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Res bytes(int status, String type, byte[] body) {
		return new Res(status, type, body);
	}

	static Res text(int status, String type, String body) {
		return new Res(status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static ObjectNode obj() {
		return Store.M.createObjectNode();
	}
}
