/*
 * Stand-in for the fleet platform: the vehicle-tracking server that the app talks to. The real
 * platform commands vehicles and is not rebuilt; this plain stand-in answers the app's HTTP calls
 * and its socket protocol from platform.json (beside this folder), filtered by what each request
 * asks, and keeps what requests add (collected points, vehicle edits, feedback) in memory. It also
 * answers the weather and oil URLs, which reach it through the JVM's http.proxyHost setting.
 * JDK only (com.sun.net.httpserver, ServerSocket) plus gson.
 */
package com.peldatro.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
	public static final int SOCKET_PORT = 7001;
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final Pattern TEMPLATE = Pattern.compile("\\{(d|m)([+-]\\d+)( [0-9:]+)?\\}");
	private static PlatformServer instance;

	private final JsonObject data;
	private final int httpPort;
	/** Every packet the app has sent over the socket, in order. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	/** Requests to this path get failBody, or HTTP 500 where it is null, as a failing platform answers. */
	public volatile String failPath, failBody;
	/** Feedback texts the app has sent. */
	public final List<String> feedback = new CopyOnWriteArrayList<String>();

	/** Starts the stand-in once per JVM and returns it. */
	public static synchronized PlatformServer start(int httpPort) throws IOException {
		if (instance == null) {
			instance = new PlatformServer(httpPort);
		}
		return instance;
	}

	private PlatformServer(int httpPort) throws IOException {
		this.httpPort = httpPort;
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/platform.json")), StandardCharsets.UTF_8);
		data = (JsonObject) expand(JsonParser.parseString(json));
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("localhost", SOCKET_PORT));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Client c = new Client(server.accept());
					clients.add(c);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "platform-accept");
		accept.setDaemon(true);
		accept.start();
	}

	// ---------------------------------------------------------------- relative dates in the data

	static String time(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** "{d+40}" is a date 40 days from today, "{d-1 08:00:00}" yesterday at 8, "{m-90}" 90 minutes ago. */
	private static JsonElement expand(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
				o.add(m.getKey(), expand(m.getValue()));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray())
				a.add(expand(x));
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = TEMPLATE.matcher(e.getAsString());
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				Calendar c = Calendar.getInstance();
				int n = Integer.parseInt(m.group(2));
				String v;
				if (m.group(1).equals("m")) {
					c.add(Calendar.MINUTE, n);
					v = time(c, "yyyy-MM-dd HH:mm:ss");
				} else {
					c.add(Calendar.DAY_OF_MONTH, n);
					v = time(c, "yyyy-MM-dd") + (m.group(3) == null ? "" : m.group(3));
				}
				m.appendReplacement(sb, v);
			}
			m.appendTail(sb);
			return new JsonPrimitive(sb.toString());
		}
		return e;
	}

	// ---------------------------------------------------------------- HTTP

	private static Map<String, String> form(String s) {
		Map<String, String> f = new HashMap<String, String>();
		if (s == null)
			return f;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> f = form(ex.getRequestURI().getRawQuery());
			f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = ex.getRequestURI().getPath();
			if (path.equals(failPath) && failBody == null)
				throw new IllegalStateException("failing " + path);
			Object answer = path.equals(failPath) ? failBody : answer(path, f, ex);
			byte[] body = answer instanceof byte[] ? (byte[]) answer
					: (answer instanceof String ? (String) answer : new Gson().toJson((JsonElement) answer))
							.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
			if (answer != null)
				ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	private static JsonObject result(boolean ok, String exception) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", ok);
		o.addProperty("Exception", exception);
		return o;
	}

	private static boolean inRange(JsonObject row, String field, Map<String, String> f) {
		String t = row.has(field) ? row.get(field).getAsString() : "";
		String start = f.getOrDefault("StartTime", ""), end = f.getOrDefault("EndTime", "");
		return t.compareTo(start) >= 0 && (end.isEmpty() || t.compareTo(end) <= 0);
	}

	private static String terminal(JsonObject v) {
		return v.get("TerminalTypeNO").getAsInt() + ":" + v.get("TerminalNO").getAsString();
	}

	private JsonArray filtered(String set, Map<String, String> f, String timeField) {
		JsonArray out = new JsonArray();
		JsonElement rows = data.getAsJsonObject(set).get(f.getOrDefault("TerminalNO", ""));
		if (rows != null)
			for (JsonElement r : rows.getAsJsonArray())
				if (inRange(r.getAsJsonObject(), timeField, f))
					out.add(r);
		return out;
	}

	private Object answer(String path, Map<String, String> f, HttpExchange ex) {
		JsonObject vehicles = new JsonObject();
		for (JsonElement v : data.getAsJsonArray("vehicles"))
			vehicles.add(v.getAsJsonObject().get("ID").getAsString(), v);
		switch (path) {
		case "/Login":
			return login(f, ex);
		case "/LoadTravels":
			return filtered("trips", f, "GpsTime1");
		case "/TrackData":
			return filtered("tracks", f, "GpsTime");
		case "/LoadOBDBase": {
			JsonElement obd = data.getAsJsonObject("obd").get(f.getOrDefault("TerminalNO", ""));
			if (obd != null)
				return obd;
			JsonObject none = new JsonObject();
			none.addProperty("TerminalNO", f.getOrDefault("TerminalNO", ""));
			return none;
		}
		case "/ReverseGeocoding":
			return nearestPlace(Double.parseDouble(f.get("Latitude")), Double.parseDouble(f.get("Longitude")));
		case "/SearchMileage":
		case "/SearchPolygon":
		case "/SearchStops":
		case "/SearchRunResults":
		case "/SearchStopExcept":
		case "/SearchAttence": {
			JsonObject out = new JsonObject();
			for (String id : f.getOrDefault("VehicleIDs", "").split(",")) {
				JsonObject v = vehicles.getAsJsonObject(id.trim());
				if (v == null)
					continue;
				JsonArray rows = new JsonArray();
				for (JsonElement r : data.getAsJsonObject("reports").getAsJsonArray(path.substring(1))) {
					JsonObject row = r.getAsJsonObject();
					String timeField = row.has("TimeRun") ? "TimeRun" : row.has("ExceptTime") ? "ExceptTime" : "TimeBegin";
					String reason = f.getOrDefault("Reason", "");
					if (row.get("VehicleID").getAsString().equals(id.trim()) && inRange(row, timeField, f)
							&& (reason.isEmpty() || reason.equals(row.get("Reason").getAsString())))
						rows.add(row);
				}
				if (rows.size() > 0)
					out.add(v.get("VehicleName").getAsString(), rows);
			}
			return out;
		}
		case "/AddGeoTservice": {
			if (f.getOrDefault("Name", "").isEmpty())
				return result(false, "收藏点名称不能为空");
			JsonArray points = data.getAsJsonArray("points");
			JsonObject p = new JsonObject();
			p.addProperty("ID", points.size() + 1);
			p.addProperty("UserID", Integer.parseInt(f.get("UserID")));
			p.addProperty("Name", f.get("Name"));
			p.addProperty("Memo", f.getOrDefault("Memo", ""));
			p.addProperty("Latitude", Double.parseDouble(f.get("Latitude")));
			p.addProperty("Longitude", Double.parseDouble(f.get("Longitude")));
			points.add(p);
			return result(true, "");
		}
		case "/GetGeoTservice": {
			JsonArray out = new JsonArray();
			for (JsonElement p : data.getAsJsonArray("points"))
				if (p.getAsJsonObject().get("UserID").getAsString().equals(f.get("UserID")))
					out.add(p);
			return out;
		}
		case "/UpgradeVehicleInfo": {
			JsonObject v = vehicles.getAsJsonObject(f.getOrDefault("ID", ""));
			if (v == null)
				return result(false, "车辆不存在");
			for (String k : new String[] { "VehicleName", "Brand", "CarType", "IMEI", "SimNO", "MasterName",
					"MasterPhone", "FrameNumber", "EngineNumber", "BuyDate" })
				if (f.containsKey(k))
					v.addProperty(k, f.get(k));
			return result(true, "");
		}
		case "/SendFeedback":
			if (f.getOrDefault("Content", "").trim().isEmpty())
				return result(false, "反馈内容不能为空");
			feedback.add(f.get("Content"));
			return result(true, "");
		case "/Version": {
			JsonObject v = data.getAsJsonObject("version").deepCopy();
			v.addProperty("DownloadPath", "http://localhost:" + httpPort + "/" + v.get("DownloadPath").getAsString());
			return v;
		}
		case "/download/app.apk":
			return ("PK stand-in package " + data.getAsJsonObject("version").get("VersionName").getAsString())
					.getBytes(StandardCharsets.UTF_8);
		case "/ViolationQuery": {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>违章记录</h3><table>");
			for (JsonElement e : data.getAsJsonArray("violations")) {
				JsonObject v = e.getAsJsonObject();
				if (v.get("VehicleID").getAsString().equals(f.get("VehicleID")))
					html.append("<tr><td>").append(v.get("Time").getAsString()).append("</td><td>")
							.append(v.get("Place").getAsString()).append("</td><td>").append(v.get("Act").getAsString())
							.append("</td><td>罚款").append(v.get("Fine").getAsInt()).append("元 扣")
							.append(v.get("Points").getAsInt()).append("分</td></tr>");
			}
			if (html.indexOf("<tr>") < 0)
				html.append("<tr><td>没有违章记录</td></tr>");
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			return html.append("</table></body></html>").toString();
		}
		case "/telematics/v3/weather":
			// Only location is read, so the service's ak key and output parameter are not checked
			// here, and the answer is always JSON.
			return weather(f.getOrDefault("location", ""));
		case "/oil/": {
			JsonElement oil = data.getAsJsonObject("oil").get(f.getOrDefault("province", ""));
			return oil == null ? new JsonObject() : oil;
		}
		default:
			return null;
		}
	}

	private JsonObject login(Map<String, String> f, HttpExchange ex) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!u.get("UserName").getAsString().equals(f.get("UserName")))
				continue;
			if (!u.get("PassWord").getAsString().equals(f.get("PassWord")))
				return result(false, "密码错误");
			JsonObject out = result(true, "");
			for (String k : new String[] { "ID", "usertype", "RoleID", "GroupID" })
				out.add(k, u.get(k));
			if (u.has("IsLock") && u.get("IsLock").getAsBoolean()) {
				out.addProperty("IsLock", true);
				out.addProperty("Exception", "用户已被锁定");
				return out;
			}
			JsonArray groups = new JsonArray();
			for (JsonElement gid : u.getAsJsonArray("Groups")) {
				for (JsonElement ge : data.getAsJsonArray("groups")) {
					if (!ge.getAsJsonObject().get("ID").equals(gid))
						continue;
					JsonObject g = ge.getAsJsonObject().deepCopy();
					JsonArray list = new JsonArray();
					for (JsonElement v : data.getAsJsonArray("vehicles"))
						if (v.getAsJsonObject().get("GroupID").equals(gid))
							list.add(v);
					g.add("VehicleList", list);
					groups.add(g);
				}
			}
			out.add("GroupList", groups);
			ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
			return out;
		}
		return result(false, "用户不存在");
	}

	private JsonElement nearestPlace(double lat, double lon) {
		JsonObject best = null;
		double bestD = Double.MAX_VALUE;
		for (JsonElement e : data.getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject();
			double d = Math.pow(p.get("Latitude").getAsDouble() - lat, 2) + Math.pow(p.get("Longitude").getAsDouble() - lon, 2);
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		JsonObject out = new JsonObject();
		out.add("Description", best.get("Description"));
		out.add("Street", best.get("Street"));
		return out;
	}

	private JsonObject weather(String city) {
		JsonObject out = new JsonObject();
		out.addProperty("date", time(Calendar.getInstance(), "yyyy-MM-dd"));
		JsonObject w = data.getAsJsonObject("weather").getAsJsonObject(city);
		if (w == null) {
			out.addProperty("error", -3);
			out.addProperty("status", "No result available");
			return out;
		}
		out.addProperty("error", 0);
		out.addProperty("status", "success");
		JsonObject r = new JsonObject();
		r.addProperty("currentCity", city);
		r.add("pm25", w.get("pm25"));
		r.add("index", w.get("index"));
		JsonObject today = w.deepCopy();
		today.remove("index");
		today.remove("pm25");
		today.addProperty("date", "今天");
		JsonArray days = new JsonArray();
		// weather_data holds only today here, whereas the Baidu weather service lists several
		// days.
		days.add(today);
		r.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(r);
		out.add("results", results);
		return out;
	}

	// ---------------------------------------------------------------- socket (port 7001)

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(GB2312));
	}

	/** Sets the newest app version the platform offers. */
	public void setNewestVersion(int code, String name) {
		data.getAsJsonObject("version").addProperty("VersionCode", code);
		data.getAsJsonObject("version").addProperty("VersionName", name);
	}

	/** Pushes a fix body "valid,lat,lon,speed,dir,status,time" to every client subscribed to the terminal. */
	public void pushFix(String terminal, String body) {
		for (Client c : clients)
			if (c.subscribed.contains(terminal))
				c.send("##10001,5," + terminal + "," + b64(body));
	}

	/** Pushes an alarm body to every client subscribed to the terminal. */
	public void pushAlarm(String terminal, String body) {
		for (Client c : clients)
			if (c.subscribed.contains(terminal))
				c.send("##10001,6," + terminal + "," + b64(body));
	}

	/** Closes every app connection, as a restarting platform does. */
	public void dropClients() throws IOException {
		for (Client c : clients)
			c.socket.close();
	}

	private class Client extends Thread {
		private final Socket socket;
		final Set<String> subscribed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

		Client(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		synchronized void send(String packet) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((packet + "\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (IOException e) {
				clients.remove(this);
			}
		}

		@Override
		public void run() {
			StringBuilder buf = new StringBuilder();
			byte[] b = new byte[4096];
			try {
				InputStream in = socket.getInputStream();
				for (int n; (n = in.read(b)) > 0;) {
					buf.append(new String(b, 0, n, StandardCharsets.ISO_8859_1));
					int tail;
					while ((tail = buf.indexOf("\r\n")) >= 0) {
						String line = buf.substring(0, tail).replace("noop", "");
						buf.delete(0, tail + 2);
						int head = line.indexOf("##");
						if (head >= 0)
							packet(line.substring(head));
					}
					if (buf.toString().equals("noop"))
						buf.setLength(0);
				}
			} catch (IOException e) {
				// the app closed its connection
			}
			clients.remove(this);
		}

		private void packet(String p) {
			received.add(p);
			String[] s = p.split(",", -1);
			if (p.startsWith("##10001,0,")) {
				// answered after a short delay, as over a network: the app sets its listener just
				// after the connection starts
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				send("##10001,0");
			} else if (p.startsWith("##10001,7,") && s.length >= 3) {
				subscribed.add(s[2]);
				JsonElement fix = data.getAsJsonObject("fixes").get(s[2]);
				if (fix != null)
					send("##10001,5," + s[2] + "," + b64(fix.getAsString()));
				for (JsonElement a : data.getAsJsonArray("alarms"))
					if (a.getAsJsonObject().get("TerminalNO").getAsString().equals(s[2]))
						send("##10001,6," + s[2] + "," + b64(a.getAsJsonObject().get("Body").getAsString()));
			} else if (p.startsWith("##10001,3,") && s.length >= 3) {
				subscribed.remove(s[2]);
			} else if (p.startsWith("##10002,") && s.length >= 4) {
				String content = new String(Base64.getDecoder().decode(s[3]), StandardCharsets.UTF_8);
				send("##10001,7," + s[2] + "," + b64(content.isEmpty() ? "该终端不支持此指令" : "指令已下发：" + content));
			}
		}
	}
}
