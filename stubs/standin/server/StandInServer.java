/*
 * Stand-in for the SDK's servers (game host, login API, Zalo OAuth / open API, wallet, payment
 * gateway, tracking, events, QoS config, Facebook's Graph API). It is not the real service: one small HTTP server on
 * loopback, built on the JDK's com.sun.net.httpserver, that keeps its state in memory. The program
 * is pointed at it by the system property "sdk.server" (see HttpClientRequest.route).
 * Each area answers its own paths through an Api registered in the constructor.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

	/** One request as the server received it: query and form fields merged into params. */
	public static final class Request {
		public final String method, path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body = new byte[0];

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** What an Api answers. */
	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response json(Object json) {
			return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
		}

		public static Response text(int status, String text) {
			return new Response(status, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The paths of one area. Returns null for a request it does not answer. */
	public interface Api {
		Response handle(Request request) throws Exception;
	}

	private final HttpServer server;
	private final List<Api> apis = new ArrayList<Api>();
	/** Every request received, in order: tests read it to see what the program sent. */
	public final List<Request> received = java.util.Collections.synchronizedList(new ArrayList<Request>());

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
	}

	/** Starts a server on the given port (0: a free one) with every area's Api. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		// each area's Api, one line each
		s.add(new GameHostApi());
		s.add(new LoginApi());
		s.add(new GoogleApi());
		s.api(LoginApi.class).google = s.api(GoogleApi.class);
		s.add(new TrackingApi());
		s.add(new EventMessageApi(s.api(TrackingApi.class)));
		s.add(new QosApi());
		s.add(new ZaloOAuthApi(s.api(TrackingApi.class)));
		s.api(ZaloOAuthApi.class).google = s.api(GoogleApi.class);
		s.add(new WalletApi());
		s.add(new BankApi());
		s.add(new PaymentApi(s.api(ZaloOAuthApi.class)));
		s.add(new FacebookGraphApi());
		s.api(LoginApi.class).facebook = s.api(FacebookGraphApi.class);
		s.api(ZaloOAuthApi.class).facebook = s.api(FacebookGraphApi.class);
		s.server.start();
		return s;
	}

	public StandInServer add(Api api) {
		apis.add(api);
		return this;
	}

	/** The registered Api of that class, so that one area can read another's state. */
	public <T extends Api> T api(Class<T> type) {
		for (Api a : apis)
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	/** scheme://host:port, the value of the "sdk.server" setting. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		req.body = readAll(ex.getRequestBody());
		String type = req.headers.containsKey("content-type") ? req.headers.get("content-type") : "";
		if (type.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
		else if (type.startsWith("multipart/form-data"))
			parseMultipart(req.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
		received.add(req);
		Response res = null;
		try {
			for (int i = 0; res == null && i < apis.size(); i++)
				res = apis.get(i).handle(req);
		} catch (Exception e) {
			res = Response.text(500, String.valueOf(e));
		}
		if (res == null)
			res = Response.text(404, "no stand-in answers " + req.path);
		ex.getResponseHeaders().set("Content-Type", res.contentType);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to params, parts with a filename to files. */
	static void parseMultipart(byte[] body, String boundary, Request req) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find())
				continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename="))
				req.files.put(name.group(1), bytes);
			else
				req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Runs the stand-in alone: java standin.server.StandInServer [port] */
	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server at " + s.address());
	}
}
