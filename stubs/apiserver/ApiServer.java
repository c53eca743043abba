/*
 * Stand-in for the app's API server, used by the tests and by the README's start command. It
 * answers the JSON requests the app posts to api_url, serves the files in stubs/files/ and draws
 * the registration verification image. State is kept in memory, seeded from stubs/seed.json;
 * SMS texts are only logged and kept for lastSms().
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public final class ApiServer {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final int PORT = 18080;
	private static final List<String> ACCOUNT_FIELDS = List.of("birthYear", "gender", "isMarried", "recvName",
			"recvArea1", "recvArea2", "recvAreaDetail", "recvPhoneNo", "recvZipcode");
	private static final Set<String> GUEST_METHODS = Set.of("getSetting", "login", "registerForm", "sendAuthCode",
			"sendLostPassAuthCode", "memberRegister", "setNewPassword");

	private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.disableHtmlEscaping().create();
	private static HttpServer server;
	private static File dir;
	private static final Random random = new Random();

	private static Map<String, Object> settings;
	private static List<Object> categories;
	private static List<Map<String, Object>> products, notices, faq, ads, members;
	private static final Map<String, String> authCodes = new HashMap<>();
	private static final Set<String> vertificationCodes = new HashSet<>();
	private static String lastSms = "";
	private static String lastContact = "";

	private ApiServer() {
	}

	/** Starts the server on the loopback address, port 18080, once per JVM. */
	public static synchronized void start() {
		if (server != null)
			return;
		dir = new File(System.getProperty("stubs.dir", "stubs"));
		seed();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", ApiServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes the daemon flag of the thread that starts it, so the server
		// never keeps a test JVM alive.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the server if needed and seeds its state again from the data file. */
	public static synchronized void reset() {
		start();
		seed();
	}

	public static synchronized void setSetting(String key, String value) {
		settings.put(key, value);
	}

	public static synchronized String lastSms() {
		return lastSms;
	}

	/** The last contact message: its subject (the sender's email), a new line, then its text. */
	public static synchronized String lastContact() {
		return lastContact;
	}

	@SuppressWarnings("unchecked")
	private static synchronized void seed() {
		Map<String, Object> data;
		try {
			data = map(gson.fromJson(Files.readString(new File(dir, "seed.json").toPath()), Object.class));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		settings = map(data.get("settings"));
		categories = (List<Object>) data.get("categories");
		products = maps(data.get("products"));
		notices = maps(data.get("notices"));
		faq = maps(data.get("faq"));
		ads = maps(data.get("ads"));
		members = maps(data.get("members"));
		for (Map<String, Object> ad : ads)
			ad.put("ad_file_size", String.valueOf(new File(dir, "files/" + str(ad, "file")).length()));
		for (Map<String, Object> member : members)
			member.put("paid", new ArrayList<Object>());
		authCodes.clear();
		vertificationCodes.clear();
		lastSms = "";
		lastContact = "";
	}

	// HTTP

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "text/plain; charset=utf-8";
		byte[] body;
		int status = 200;
		try {
			if (path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				File file = new File(dir, "files/" + name);
				if (name.contains("/") || name.contains("..") || !file.isFile()) {
					status = 404;
					body = "Not found".getBytes(StandardCharsets.UTF_8);
				} else {
					body = Files.readAllBytes(file.toPath());
					type = contentType(name);
				}
			} else if (path.equals("/vertification.php")) {
				body = drawCode(query(ex, "code"));
				type = "image/png";
			} else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
				String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String host = ex.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + PORT) + "/";
				body = gson.toJson(reply(text, base)).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else {
				status = 404;
				body = "Not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String query(HttpExchange ex, String name) {
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return "";
	}

	private static String contentType(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".mp4"))
			return "video/mp4";
		if (name.endsWith(".html"))
			return "text/html; charset=utf-8";
		if (name.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static byte[] drawCode(String code) throws IOException {
		BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, 120, 40);
		g.setColor(new Color(0x333333));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		g.drawString(code, 12, 29);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// API methods

	private static synchronized Map<String, Object> reply(String text, String base) {
		Map<String, Object> req = map(gson.fromJson(text, Object.class));
		String method = str(req, "method");
		String device = str(req, "device");
		String key = str(req, "memberKey");
		Map<String, Object> member = null;
		boolean needsMember = !GUEST_METHODS.contains(method);
		if (needsMember || !key.isEmpty()) {
			member = find(members, "key", key);
			if (member == null && needsMember)
				return fail("Your login has expired. Please log in again.");
			// A request that names no device (the settings request) is not another device's.
			if (member != null && req.containsKey("device") && !str(member, "device").isEmpty() && !str(member, "device").equals(device)) {
				Map<String, Object> res = fail("This member is logged in on another device.");
				res.put("result", "DIFF_DEVICE_LOGINED");
				return res;
			}
		}
		switch (method) {
		case "getSetting": return getSetting(req, base);
		case "login": return login(req, device);
		case "registerForm": return registerForm();
		case "sendAuthCode": return sendAuthCode(req, false);
		case "sendLostPassAuthCode": return sendAuthCode(req, true);
		case "memberRegister": return memberRegister(req, device);
		case "setNewPassword": return setNewPassword(req, device);
		case "dashboard": return dashboard(member);
		case "pointList": return pointList(req, member);
		case "getStore": return getStore(req, base);
		case "getProduct": return getProduct(req, base);
		case "purchaseProduct": return purchaseProduct(req, member);
		case "getAccount": return getAccount(member);
		case "updateAccount": return updateAccount(req, member);
		case "getPhoneNo": return getPhoneNo(member);
		case "setNewPhoneNo": return setNewPhoneNo(req, member);
		case "updatePassword": return updatePassword(req, member);
		case "getNotice": return getNotice();
		case "getFaq": return getFaq();
		case "contact": return contact(req);
		case "loadAD": return loadAd(base);
		case "viewAd": case "clickAd": case "actionAd": return reportAd(req, member, method);
		default: return fail("Unknown method: " + method);
		}
	}

	private static Map<String, Object> getSetting(Map<String, Object> req, String base) {
		Map<String, Object> res = ok();
		if (req.get("key") instanceof List)
			for (Object k : (List<?>) req.get("key"))
				res.put(k.toString(), str(settings, k.toString()).replace("{base}", base));
		return res;
	}

	private static Map<String, Object> login(Map<String, Object> req, String device) {
		Map<String, Object> m = find(members, "phone", str(req, "phoneNo"));
		if (m == null || !str(m, "password").equals(str(req, "password")))
			return fail("The phone number or password is wrong.");
		m.put("device", device);
		Map<String, Object> res = ok();
		res.put("memberKey", str(m, "key"));
		return res;
	}

	private static Map<String, Object> registerForm() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 5; i++)
			code.append(letters.charAt(random.nextInt(letters.length())));
		vertificationCodes.add(code.toString());
		Map<String, Object> res = ok();
		res.put("recommendPoint", str(settings, "recommend_point"));
		res.put("vertificationCode", code.toString());
		return res;
	}

	private static Map<String, Object> sendAuthCode(Map<String, Object> req, boolean memberOnly) {
		String phone = str(req, "phoneNo");
		if (!phone.matches("[0-9]{10,11}"))
			return fail("Enter a valid phone number.");
		if (memberOnly && find(members, "phone", phone) == null)
			return fail("No member uses this phone number.");
		String code = String.format("%06d", random.nextInt(1000000));
		authCodes.put(phone, code);
		lastSms = "[" + str(settings, "app_name") + "] Your code is " + code;
		System.out.println("SMS to " + phone + ": " + lastSms);
		return ok();
	}

	/** The typed code must be the code sent to phone, which only the SMS carries. */
	private static boolean codeMatches(String phone, Map<String, Object> req) {
		String sent = authCodes.get(phone);
		return sent != null && sent.equals(str(req, "authCode"));
	}

	private static Map<String, Object> memberRegister(Map<String, Object> req, String device) {
		String phone = str(req, "mobile");
		for (String k : List.of("mobile", "pass", "rePass", "authCode", "birthYear", "gender", "isMarried", "vertificationCode"))
			if (str(req, k).isEmpty())
				return fail("Please fill in every required field.");
		if (find(members, "phone", phone) != null)
			return fail("This phone number is already registered.");
		if (!codeMatches(phone, req))
			return fail("The authentication code does not match.");
		if (!str(req, "pass").equals(str(req, "rePass")))
			return fail("The passwords do not match.");
		String shown = str(req, "strVertificationCode");
		if (!vertificationCodes.contains(shown) || !shown.equalsIgnoreCase(str(req, "vertificationCode")))
			return fail("The verification code does not match.");
		Map<String, Object> recommender = null;
		if (!str(req, "recommendId").isEmpty() && (recommender = find(members, "phone", str(req, "recommendId"))) == null)
			return fail("The recommender was not found.");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("no", (long) members.size() + 1);
		m.put("phone", phone);
		m.put("password", str(req, "pass"));
		m.put("key", "MK-" + (members.size() + 1) + "-" + Long.toHexString(random.nextLong() & 0xFFFFFFL));
		m.put("device", device);
		for (String k : ACCOUNT_FIELDS)
			m.put(k, k.startsWith("recv") ? "" : str(req, k));
		m.put("ledger", new ArrayList<Object>());
		m.put("paid", new ArrayList<Object>());
		members.add(m);
		authCodes.remove(phone);
		vertificationCodes.remove(shown);
		if (recommender != null)
			addPoints(recommender, "Recommendation bonus", Long.parseLong(str(settings, "recommend_point")));
		Map<String, Object> res = ok();
		res.put("memberKey", str(m, "key"));
		res.put("message", "Welcome! Your registration is complete.");
		return res;
	}

	private static Map<String, Object> setNewPassword(Map<String, Object> req, String device) {
		String phone = str(req, "phoneNo");
		Map<String, Object> m = find(members, "phone", phone);
		if (m == null)
			return fail("No member uses this phone number.");
		if (!codeMatches(phone, req))
			return fail("The authentication code does not match.");
		Map<String, Object> refused = checkNewPassword(req);
		if (refused != null)
			return refused;
		m.put("password", str(req, "newPassword"));
		m.put("device", device);
		authCodes.remove(phone);
		Map<String, Object> res = ok();
		res.put("memberKey", str(m, "key"));
		res.put("message", "Your password has been changed.");
		return res;
	}

	private static Map<String, Object> checkNewPassword(Map<String, Object> req) {
		if (str(req, "newPassword").isEmpty())
			return fail("Enter a new password.");
		if (!str(req, "newPassword").equals(str(req, "newRePassword")))
			return fail("The passwords do not match.");
		return null;
	}

	private static Map<String, Object> dashboard(Map<String, Object> member) {
		List<Map<String, Object>> ranked = new ArrayList<>(members);
		ranked.sort((a, b) -> Long.compare(points(b), points(a)));
		long mine = points(member);
		int rank = 1;
		for (Map<String, Object> m : members)
			if (points(m) > mine)
				rank++;
		List<Object> ranking = new ArrayList<>();
		for (int i = 0; i < ranked.size() && i < 10; i++)
			ranking.add(obj("no", String.valueOf(i + 1), "id", maskPhone(str(ranked.get(i), "phone")),
					"point", String.valueOf(points(ranked.get(i)))));
		List<Object> titles = new ArrayList<>();
		for (Map<String, Object> n : notices)
			titles.add(obj("title", str(n, "title")));
		Map<String, Object> res = ok();
		res.put("nowPoint", String.valueOf(mine));
		res.put("myRank", String.valueOf(rank));
		res.put("notice", titles);
		res.put("ranking", ranking);
		res.put("updateMinute", str(settings, "update_minute"));
		return res;
	}

	private static Map<String, Object> pointList(Map<String, Object> req, Map<String, Object> member) {
		long type = num(req, "type", 1), page = num(req, "page", 1), limit = num(req, "limit", 25);
		List<Map<String, Object>> ledger = maps(member.get("ledger"));
		List<Object> chosen = new ArrayList<>();
		for (int i = ledger.size() - 1; i >= 0; i--) {
			Map<String, Object> entry = ledger.get(i);
			long point = num(entry, "point", 0);
			if (type == 2 && point <= 0 || type == 3 && point >= 0)
				continue;
			chosen.add(obj("date", str(entry, "date"), "title", str(entry, "title"), "point", String.valueOf(point)));
		}
		int from = (int) Math.min(chosen.size(), Math.max(0, (page - 1) * limit));
		Map<String, Object> res = ok();
		res.put("item", new ArrayList<>(chosen.subList(from, (int) Math.min(chosen.size(), from + limit))));
		return res;
	}

	private static Map<String, Object> getStore(Map<String, Object> req, String base) {
		long category = num(req, "category", 0);
		Object name = category < 1 ? null : category <= categories.size() ? categories.get((int) category - 1) : "";
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> p : products)
			if (name == null || name.equals(p.get("category")))
				items.add(obj("sq", str(p, "sq"), "title", str(p, "title"), "thumb", base + "files/" + str(p, "thumb"),
						"description", str(p, "description"), "price", str(p, "price")));
		Map<String, Object> res = ok();
		res.put("categories", categories);
		res.put("item", items);
		return res;
	}

	private static Map<String, Object> getProduct(Map<String, Object> req, String base) {
		Map<String, Object> p = find(products, "sq", str(req, "sq"));
		if (p == null)
			return fail("The product was not found.");
		Map<String, Object> res = ok();
		for (String k : List.of("sq", "title", "category", "salesCount", "description", "price"))
			res.put(k, str(p, k));
		res.put("thumb", base + "files/" + str(p, "thumb"));
		return res;
	}

	private static Map<String, Object> purchaseProduct(Map<String, Object> req, Map<String, Object> member) {
		Map<String, Object> p = find(products, "sq", str(req, "sq"));
		if (p == null)
			return fail("The product was not found.");
		if (str(member, "recvName").isEmpty() || str(member, "recvAreaDetail").isEmpty() || str(member, "recvPhoneNo").isEmpty())
			return fail("EMPTY_RECEIVE_ADDRESS");
		long price = num(p, "price", 0);
		if (points(member) < price)
			return fail("You do not have enough points for this product.");
		addPoints(member, "Purchase: " + str(p, "title"), -price);
		p.put("salesCount", num(p, "salesCount", 0) + 1);
		Map<String, Object> res = ok();
		res.put("message", "Your purchase is complete.");
		return res;
	}

	private static Map<String, Object> getAccount(Map<String, Object> member) {
		Map<String, Object> res = ok();
		res.put("id", encode(str(member, "phone")));
		for (String k : ACCOUNT_FIELDS)
			res.put(k, str(member, k));
		return res;
	}

	private static Map<String, Object> updateAccount(Map<String, Object> req, Map<String, Object> member) {
		for (String k : ACCOUNT_FIELDS)
			member.put(k, str(req, k));
		Map<String, Object> res = ok();
		res.put("message", "Your account has been updated.");
		return res;
	}

	private static Map<String, Object> getPhoneNo(Map<String, Object> member) {
		Map<String, Object> res = ok();
		res.put("mobile", encode(str(member, "no") + "|" + str(member, "phone")));
		return res;
	}

	private static Map<String, Object> setNewPhoneNo(Map<String, Object> req, Map<String, Object> member) {
		String phone = str(req, "phoneNo");
		Map<String, Object> owner = find(members, "phone", phone);
		if (owner != null && owner != member)
			return fail("This phone number is already registered.");
		if (!codeMatches(phone, req))
			return fail("The authentication code does not match.");
		member.put("phone", phone);
		authCodes.remove(phone);
		Map<String, Object> res = ok();
		res.put("message", "Your phone number has been changed.");
		return res;
	}

	private static Map<String, Object> updatePassword(Map<String, Object> req, Map<String, Object> member) {
		if (!str(member, "password").equals(str(req, "nowPassword")))
			return fail("The current password is wrong.");
		Map<String, Object> refused = checkNewPassword(req);
		if (refused != null)
			return refused;
		member.put("password", str(req, "newPassword"));
		Map<String, Object> res = ok();
		res.put("message", "Your password has been changed.");
		return res;
	}

	private static Map<String, Object> getNotice() {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> n : notices)
			items.add(obj("title", str(n, "title"), "desc", str(n, "desc"), "date", str(n, "date")));
		Map<String, Object> res = ok();
		res.put("item", items);
		return res;
	}

	private static Map<String, Object> getFaq() {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> f : faq)
			items.add(obj("question", str(f, "question"), "answer", str(f, "answer")));
		Map<String, Object> res = ok();
		res.put("item", items);
		return res;
	}

	private static Map<String, Object> contact(Map<String, Object> req) {
		if (str(req, "subject").isEmpty() || str(req, "message").isEmpty())
			return fail("Enter your email and a message.");
		lastContact = str(req, "subject") + "\n" + str(req, "message");
		System.out.println("Contact message from " + lastContact);
		Map<String, Object> res = ok();
		res.put("message", "Thank you. Your message has been sent.");
		return res;
	}

	private static Map<String, Object> loadAd(String base) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> ad : ads) {
			Map<String, Object> item = new LinkedHashMap<>();
			for (String k : List.of("sq_ad", "ad_type", "ad_media", "ad_file_size", "ad_url", "ad_lat", "ad_lng", "ad_area",
					"ad_packagename", "ad_infor", "ad_play_limit", "user_point"))
				item.put(k, str(ad, k).replace("{base}", base));
			item.put("ad_file", base + "files/" + str(ad, "file"));
			items.add(item);
		}
		Map<String, Object> res = ok();
		res.put("item", items);
		return res;
	}

	/** Pays the ad's user_point once per member and ad, for the action its type pays for. */
	private static Map<String, Object> reportAd(Map<String, Object> req, Map<String, Object> member, String method) {
		String sq = str(req, "sq_ad");
		Map<String, Object> ad = find(ads, "sq_ad", sq);
		if (ad == null)
			return fail("The ad was not found.");
		String type = str(ad, "ad_type");
		String pays = type.equals("1") ? "viewAd" : type.equals("2") ? "clickAd" : type.matches("[345]") ? "actionAd" : "";
		@SuppressWarnings("unchecked")
		List<Object> paid = (List<Object>) member.get("paid");
		long income = 0;
		if (pays.equals(method) && !paid.contains(sq)) {
			paid.add(sq);
			income = num(ad, "user_point", 0);
			addPoints(member, "Ad reward: " + str(ad, "title"), income);
		}
		Map<String, Object> res = ok();
		res.put("income", income);
		return res;
	}

	// helpers

	private static void addPoints(Map<String, Object> member, String title, long point) {
		String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		maps(member.get("ledger")).add(obj("date", date, "title", title, "point", point));
	}

	private static long points(Map<String, Object> member) {
		long sum = 0;
		for (Map<String, Object> entry : maps(member.get("ledger")))
			sum += num(entry, "point", 0);
		return sum;
	}

	private static String maskPhone(String phone) {
		return phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	private static String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
		for (Map<String, Object> m : list)
			if (!value.isEmpty() && str(m, field).equals(value))
				return m;
		return null;
	}

	private static Map<String, Object> ok() {
		return obj("result", "OK");
	}

	private static Map<String, Object> fail(String message) {
		return obj("result", "FAIL", "message", message);
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put(keysAndValues[i].toString(), keysAndValues[i + 1]);
		return m;
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	private static long num(Map<String, Object> m, String key, long fallback) {
		Object v = m.get(key);
		if (v instanceof Number)
			return ((Number) v).longValue();
		try {
			return Long.parseLong(str(m, key).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object o) {
		return (List<Map<String, Object>>) o;
	}
}
