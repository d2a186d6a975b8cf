// Stand-in for the app's web service (the real server can't be had): a small HTTP server on
// 127.0.0.1 for the paths the app sends, answering in the envelope the framework parses
// {"success", "msg", "error_code", "infor"}. It holds the accounts of data/accounts.json, issues
// tokens and keeps all that the app posts in memory.
package com.welvatro.quanzi.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every request is handled under this instance's lock against in-memory tables, so nothing
 * outlives the instance; each answer goes out with HTTP status 200, and failures show only in the
 * envelope.
 */
public class WebServiceStub {
	static final String SERVICE = "index.php/webservice/index/";
	static final int PAGESIZE = 10;

	/** An answer with success false. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private HttpServer server;
	private String root;
	/**
	 * Ids start at 100 and come from a single counter shared by every table and by the names of
	 * uploaded files.
	 */
	private int nextId = 100;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, Function<Map<String, String>, Object>> handlers = new HashMap<>();
	private final Map<String, String> failing = new HashMap<>();
	private final Map<String, Map<String, String>> asked = new HashMap<>();

	public WebServiceStub() throws IOException, JSONException {
		load("user", new JSONArray(data("accounts.json")));
		for (String picture : new String[] { "avatar.png", "banner.png", "forum.png" })
			uploads.put("upload/" + picture, Files.readAllBytes(Paths.get("stubs/server/data", picture)));
		Accounts.register(this);
		Places.register(this);
		Forum.register(this);
		Goods.register(this);
		Orders.register(this);
		Ads.register(this);
		Circles.register(this);
		Coins.register(this);
		Cards.register(this);
		Thief.register(this);
	}

	/** Starts on a free port of 127.0.0.1 and returns the root address ("http://127.0.0.1:port/"). */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		for (JSONObject user : table("user"))
			if (user.has("avatar"))
				Accounts.put(user, "avatar", url(user.optString("avatar")));
		return root;
	}

	public void stop() {
		server.stop(0);
	}

	/** For the tests: the path's answers fail till how is null, as a server error ("error") or a dropped connection ("drop"). */
	public synchronized void failing(String path, String how) {
		failing.put(path, how);
	}

	/** For the tests: the parameters of the path's last request. */
	public synchronized Map<String, String> asked(String path) {
		return asked.get(path);
	}

	public String getRoot() {
		return root;
	}

	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The text of a file in stubs/server/data. */
	static String data(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
	}

	void load(String table, JSONArray rows) throws JSONException {
		for (int i = 0; i < rows.length(); i++)
			table(table).add(rows.getJSONObject(i));
	}

	/** The address of a file the stand-in serves ("upload/..."); other values as they are. */
	String url(String file) {
		return file.startsWith("upload/") ? root + file : file;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	void on(String path, Function<Map<String, String>, Object> handler) {
		handlers.put(path, handler);
	}

	/** The signed-in user for the request's token, or an answer asking to sign in again. */
	JSONObject user(Map<String, String> p) {
		String id = tokens.get(p.get("token"));
		if (id == null)
			throw new Fail(102, "登录失效，请重新登录");
		return find("user", id);
	}

	JSONObject find(String table, String id) {
		for (JSONObject o : table(table))
			if (o.optString("id").equals(id))
				return o;
		throw new Fail(1, "数据不存在");
	}

	String login(JSONObject user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user.optString("id"));
		return token;
	}

	/** One page of a list: "page" counts from 0. */
	static JSONObject page(List<JSONObject> all, Map<String, String> p) {
		// With PAGESIZE 10, page 1 gives items 10 to 19, and totalCount is always the size of the
		// whole list.
		int page = Integer.parseInt(p.getOrDefault("page", "0"));
		JSONArray items = new JSONArray();
		for (int i = page * PAGESIZE; i < all.size() && i < (page + 1) * PAGESIZE; i++)
			items.put(all.get(i));
		try {
			return new JSONObject().put("totalCount", all.size()).put("listItems", items);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONArray array(JSONObject... objects) {
		JSONArray a = new JSONArray();
		for (JSONObject o : objects)
			a.put(o);
		return a;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		if (path.startsWith("upload/") && uploads.containsKey(path)) {
			// Every served upload is sent as image/jpeg whatever its bytes, including the png
			// pictures loaded at construction.
			reply(exchange, uploads.get(path), "image/jpeg");
			return;
		}
		String name = path.startsWith(SERVICE) ? path.substring(SERVICE.length()) : path;
		if (name.startsWith("webview/") && handlers.containsKey("webview")) {
			reply(exchange, ((String) handlers.get("webview").apply(Map.of("path", name))).getBytes(StandardCharsets.UTF_8),
					"text/html; charset=utf-8");
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			Function<Map<String, String>, Object> handler = handlers.get(name);
			if (handler == null)
				throw new Fail(404, "接口不存在");
			Object infor;
			synchronized (this) {
				Map<String, String> p = params(exchange);
				asked.put(name, p);
				if ("drop".equals(failing.get(name))) {
					exchange.close();
					return;
				}
				if ("error".equals(failing.get(name)))
					throw new Fail(1, "服务器繁忙");
				infor = handler.apply(p);
			}
			answer.put("success", true).put("error_code", 0).put("msg", "操作成功");
			if (infor instanceof String)
				answer.put("msg", infor);
			else if (infor != null)
				answer.put("infor", infor);
		} catch (Fail f) {
			try {
				answer.put("success", false).put("error_code", f.code).put("msg", f.getMessage());
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		reply(exchange, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void reply(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The POST parameters, form-encoded or multipart; an uploaded file is kept and its address given under its part name. */
	private Map<String, String> params(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		byte[] body = buf.toByteArray();
		Map<String, String> p = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, boundary, 0);
			while (start >= 0) {
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, boundary, headEnd);
				if (headEnd < 0 || next < 0)
					break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=")) {
					String file = "upload/" + newId() + ".jpg";
					uploads.put(file, value);
					p.put(name, root + file);
				} else {
					p.put(name, new String(value, StandardCharsets.UTF_8));
				}
				start = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
