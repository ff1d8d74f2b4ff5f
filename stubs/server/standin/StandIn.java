/*
 * Stand-in for the station's servers (content, searcher, play control, feedback, comments,
 * mobile server, upload) and its shake socket. It is not the real service: it runs on
 * 127.0.0.1 only, serves the data files of stubs/data and does the work of each call itself.
 * The app's fixed addresses reach it through -Dhttp.proxyHost/-Dhttp.proxyPort (HTTP) and
 * -Dyaodong.host/-Dyaodong.port (shake socket), which every run gets from the pom.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandIn {

	/** A request as the server saw it: the full URL the app asked for, its query and form values and body. */
	public static final class Request {
		public final String method;
		public final URI uri;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;
		public final Map<String, List<String>> headers;

		Request(String method, URI uri, byte[] body, Map<String, List<String>> headers) {
			this.method = method;
			this.uri = uri;
			this.body = body;
			this.headers = headers;
			parse(uri.getRawQuery());
			List<String> type = headers.get("Content-type");
			if (type != null && type.get(0).startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.ISO_8859_1));
			}
		}

		private void parse(String query) {
			if (query == null) return;
			for (String pair : query.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(key), decode(value));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String path() {
			return uri.getPath();
		}
	}

	/** A reply: status, content type and bytes. */
	public static final class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply xml(String xml) {
			return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	public interface Route {
		Reply handle(Request request) throws IOException;
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
	private static final List<Gate> GATES = new CopyOnWriteArrayList<>();

	/**
	 * Holds the replies to paths under a prefix until the test opens it, 5 s at most. A screen that
	 * fetches them on the main (test) thread waits the 5 s out, and then waitedOut is true.
	 */
	public static final class Gate implements AutoCloseable {
		private final String prefix;
		private final CountDownLatch latch = new CountDownLatch(1);
		public volatile boolean waitedOut;

		private Gate(String prefix) {
			this.prefix = prefix;
		}

		public void open() {
			latch.countDown();
		}

		@Override
		public void close() {
			open();
			GATES.remove(this);
		}
	}

	public static Gate gate(String pathPrefix) {
		Gate gate = new Gate(pathPrefix);
		GATES.add(gate);
		return gate;
	}
	private static HttpServer server;

	private StandIn() {
	}

	/** The folder of data files, stubs/data. */
	public static File data() {
		return new File(System.getProperty("standin.data", "stubs/data"));
	}

	public static int port() {
		return Integer.getInteger("standin.port", 18080);
	}

	/**
	 * A route answers every request whose path starts with the prefix; the longest prefix wins.
	 * Requests no route takes are served from stubs/data/files/<path>.
	 */
	public static synchronized void route(String pathPrefix, Route route) {
		ROUTES.put(pathPrefix, route);
	}

	/** Starts the server on 127.0.0.1 once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) return;
		Routes.registerAll();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 50);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server could not bind 127.0.0.1:" + port(), e);
		}
		server.createContext("/", StandIn::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		Shake.start();
	}

	/** Stops the server, so that a test sees the app with its servers down. */
	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		server = null;
		Shake.stop();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
					readAll(in), exchange.getRequestHeaders());
			Reply reply;
			try {
				reply = dispatch(request);
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		} finally {
			exchange.close();
		}
	}

	static Reply dispatch(Request request) throws IOException {
		synchronized (LOG) {
			LOG.add(request);
		}
		String path = request.path() == null ? "/" : request.path();
		for (Gate gate : GATES) {
			try {
				if (path.startsWith(gate.prefix) && !gate.latch.await(5, TimeUnit.SECONDS)) gate.waitedOut = true;
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		Route best = null;
		int bestLength = -1;
		synchronized (StandIn.class) {
			for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
				if (path.startsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
					best = entry.getValue();
					bestLength = entry.getKey().length();
				}
			}
		}
		if (best != null) return best.handle(request);
		return file(path);
	}

	/** A data file under stubs/data/files, by the request's path; 404 when there is none. */
	public static Reply file(String path) throws IOException {
		File root = new File(data(), "files").getCanonicalFile();
		File f = new File(root, path).getCanonicalFile();
		if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) return Reply.notFound();
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".xml") ? "text/xml; charset=utf-8"
				: name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".json") ? "application/json; charset=utf-8"
				: "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(f.toPath()));
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Every request the server took, newest last, for tests to check what the app sent. */
	public static final List<Request> LOG = new ArrayList<>();
}
