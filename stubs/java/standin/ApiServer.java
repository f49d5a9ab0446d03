/*
 * Stand-in for the two remote servers the app talks to, the hosting API and the registry purchase
 * API, which are not reachable: one small HTTP server on the loopback interface serving both from
 * one AccountStore loaded from a data file. Hosting logins keep a session in a cookie; the purchase
 * API lives in RegistryApi and every other hosting request in HostingApi.
 * Run: java -cp <classes>:<android-all jar> standin.ApiServer <data file> <port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server: routes /json/... to the purchase API, login and logout to itself, and the rest to
 * HostingApi with the session's account.
 */
public class ApiServer implements HttpHandler {

	/**
	 * An HTTP answer.
	 */
	public static class Reply {
		public int status;
		public String contentType;
		public byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(JSONObject json) {
			return new Reply(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private final HttpServer mServer;
	private final AccountStore mStore;
	private final RegistryApi mRegistry;
	/** Sessions: cookie token to user name. */
	private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();

	private ApiServer(AccountStore store, int port) throws IOException {
		mStore = store;
		mRegistry = new RegistryApi(store);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/**
	 * Starts a server on the given port (0 = any free port) with the accounts of the data file.
	 */
	public static ApiServer start(String dataFile, int port) throws IOException, JSONException {
		return new ApiServer(new AccountStore(dataFile), port);
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = start(args[0], Integer.parseInt(args[1]));
		System.out.println("Stand-in server at " + server.getRootUrl());
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getRootUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public AccountStore getStore() {
		return mStore;
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * The hosting envelope of an accepted call; a null data leaves "data" out.
	 */
	public static Reply ok(Object data) {
		try {
			return Reply.json(new JSONObject().put("success", true).putOpt("data", data));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The hosting envelope of a refused call, with the reason.
	 */
	public static Reply refused(String message) {
		try {
			return Reply.json(new JSONObject().put("success", false).put("message", message));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * A JSON request body; an empty body is an empty object.
	 */
	public static JSONObject parseJson(byte[] body) throws JSONException {
		return body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
	}

	/**
	 * The fields of a URL query, decoded; a null query has none.
	 */
	public static JSONObject parseQuery(String query) throws JSONException {
		JSONObject fields = new JSONObject();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] keyValue = pair.split("=", 2);
				fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length == 2 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = route(exchange);
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		if (reply == null) {
			reply = new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
		if (reply.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		}
		byte[] body = reply.body == null ? new byte[0] : reply.body;
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Reply route(HttpExchange exchange) throws Exception {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (path.startsWith("/json/")) {
			return mRegistry.handle(method, path.substring("/json/".length()), query, body);
		}
		if (path.equals("/g2/json/login.action")) {
			JSONObject login = parseJson(body);
			AccountStore.Account account = mStore.login(login.optString("username"), login.optString("password"));
			if (account == null) {
				return refused("Invalid user name or password");
			}
			String token = UUID.randomUUID().toString();
			mSessions.put(token, account.username);
			exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
			return ok(null);
		}
		String token = sessionToken(exchange);
		String username = token == null ? null : mSessions.get(token);
		AccountStore.Account account = username == null ? null : mStore.getAccount(username);
		if (path.equals("/g2/json/logout.action")) {
			if (username != null) {
				mSessions.remove(token);
			}
			exchange.getResponseHeaders().add("Set-Cookie", "session=; Max-Age=0; Path=/");
			return ok(null);
		}
		if (account == null && method.equals("POST") && (path.startsWith("/g2/json/") || path.startsWith("/g3/json/"))) {
			return refused("Session expired");
		}
		return HostingApi.handle(method, path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"),
				account, this);
	}

	private static String sessionToken(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("session")) {
					return pair[1].replace("\"", "");
				}
			}
		}
		return null;
	}
}
