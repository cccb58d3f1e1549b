// Stand-in for the app's HTTP API and master socket server (the real backend can't be had): starts both on 127.0.0.1.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1:18080 (POST /api, GET /files/name) and the master socket on 127.0.0.1:18081, with
 * in-memory state. Every start seeds a fresh state: accounts 1 "test@example.com" (man) and 2
 * "woman@example.com" (woman), password "1234", plus members for the lists, and an operator that has
 * sent each of them one message.
 */
public final class StandInBackend {
	static final int HTTP_PORT = 18080, SOCKET_PORT = 18081;
	/** The stand-in's own self-signed certificate for 127.0.0.1 (made once with keytool), served and trusted. */
	static final String KEYSTORE = "stubs/backend/standin.p12", KEYSTORE_PASSWORD = "standin";
	static Store S;
	static HttpServer http;
	static File files;

	/** Each Robolectric sandbox loads its own copy of this class: the copy that started last holds the ports. */
	static final String HOLDER = "standin.backend.stop";
	static final Runnable STOP = StandInBackend::stop;

	public static synchronized void start() {
		Object holder = System.getProperties().get(HOLDER);
		if (http != null && holder == STOP) return;
		if (holder instanceof Runnable) ((Runnable) holder).run();
		try {
			files = Files.createTempDirectory("standin-files").toFile();
			S = seed();
			http = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
			((HttpsServer) http).setHttpsConfigurator(new HttpsConfigurator(tls()));
			http.createContext("/api", StandInBackend::api);
			http.createContext("/files/", StandInBackend::file);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			http.start();
			Master.start(SOCKET_PORT);
			System.getProperties().put(HOLDER, STOP);
		} catch (IOException | GeneralSecurityException e) {
			stop();
			throw new IllegalStateException(e);
		}
	}

	/** TLS with the stand-in's certificate; this JVM (the app's platform trust) trusts it through the trust store properties. */
	static SSLContext tls() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// Sets up the TLS classes now: under Robolectric, Conscrypt (installed later as the first provider) can't
		// stand in for the JDK's elliptic-curve setup that the first handshake would otherwise run.
		tls.createSSLEngine();
		System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
		return tls;
	}

	public static synchronized void stop() {
		System.getProperties().remove(HOLDER, STOP);
		if (http != null) http.stop(0);
		http = null;
		try {
			if (Master.server != null) Master.stop();
		} catch (IOException ignored) {
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stand-in backend: https://127.0.0.1:" + HTTP_PORT + "/api, master socket 127.0.0.1:" + SOCKET_PORT);
		Thread.currentThread().join();
	}

	/** Test hook: adds an email account (status 1 normal, 3 withdrawn, 4 blocked for a week) and returns its userSeq. */
	public static int addUser(String email, String password, int sex, int status) {
		synchronized (S) {
			Store.User u = S.addUser(email, password, sex, email);
			u.status = status;
			if (status == Store.BLOCK) {
				u.block = new JsonObject();
				u.block.addProperty("blockType", 1);
				u.block.addProperty("blockDate", Store.format(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
				u.block.addProperty("isUnlimitedBlock", 0);
			}
			return u.seq;
		}
	}

	/** Test hook: a user's coins. */
	public static int coin(int userSeq) {
		synchronized (S) {
			return S.users.get(userSeq).coin;
		}
	}

	/** Test hook: sets a user's coins. */
	public static void setCoin(int userSeq, int coin) {
		synchronized (S) {
			S.users.get(userSeq).coin = coin;
		}
	}

	/** Test hook: sets a user's points. */
	public static void setPoint(int userSeq, int point) {
		synchronized (S) {
			S.users.get(userSeq).point = point;
		}
	}

	/** Test hook: a user's points. */
	public static int point(int userSeq) {
		synchronized (S) {
			return S.users.get(userSeq).point;
		}
	}

	/** Test hook: whether the user has a master socket connection. */
	public static boolean online(int userSeq) {
		synchronized (S) {
			return S.online.containsKey(userSeq);
		}
	}

	/** Test hook: the heartbeats ("03") the user's current master socket connection has sent. */
	public static int heartbeats(int userSeq) {
		synchronized (S) {
			Master.Conn c = S.online.get(userSeq);
			return c == null ? 0 : c.beats;
		}
	}

	/** Test hook: closes the user's master socket connection, as a dropped network would. */
	public static void drop(int userSeq) {
		synchronized (S) {
			Master.Conn c = S.online.get(userSeq);
			if (c != null) c.close();
		}
	}

	/** Test hook: the user as the app reads it about itself (JSON: name, birth, profileImage, userProfile ...). */
	public static String user(int userSeq) {
		synchronized (S) {
			Store.User u = S.users.get(userSeq);
			return S.user(u, u).toString();
		}
	}

	/** Test hook: records a present (item 13..18) the user gave the target, as a present in a video call does. */
	public static void present(int userSeq, int targetUserSeq, int itemSeq) {
		synchronized (S) {
			S.rec(S.presents, userSeq, targetUserSeq, itemSeq, Store.ITEM_COIN[itemSeq]);
		}
	}

	/** Test hook: the customer questions sent (qna), oldest first: their fields, with uploaded files by part name. */
	public static List<Map<String, String>> qnas() {
		synchronized (S) {
			return new ArrayList<>(S.qnas);
		}
	}

	/** Test hook: stores a recorded clip of a webcam member (user type 7); "47" offers only members that have one. */
	public static void addClip(int userSeq, byte[] data) {
		try {
			Files.write(file("cvideo_" + userSeq + ".mp4").toPath(), data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last SMS "sent" to the phone number (the code stands between "(" and ")"), or null. */
	public static String lastSms(String phone) {
		synchronized (S) {
			return S.smsText.get(phone);
		}
	}

	/** Test hook: sets a user's membership level (0 normal, 1 gold, 2 VIP). */
	public static void setLevel(int userSeq, int level) {
		synchronized (S) {
			S.users.get(userSeq).level = level;
		}
	}

	/** Test hook: the install referrers the app has sent (set.path.inflow), oldest first. */
	public static List<String> referrers() {
		synchronized (S) {
			return new ArrayList<>(S.referrers);
		}
	}

	static Store seed() {
		Store s = new Store();
		Store.User man = s.addUser("test@example.com", "1234", Store.MAN, "Tester");
		man.phone = "01012345678";
		Store.User woman = s.addUser("woman@example.com", "1234", Store.WOMAN, "Jenny");
		woman.phone = "01087654321";
		String[][] members = {{"Mina", "2"}, {"Sora", "2"}, {"Lily", "2"}, {"Anna", "2"}, {"Tom", "1"}, {"Jack", "1"}};
		for (int i = 0; i < members.length; i++) {
			Store.User u = s.addUser("member" + (i + 3) + "@example.com", "1234", Integer.parseInt(members[i][1]), members[i][0]);
			u.birth = 1990 + i;
			u.lastLoginDate = Store.format(System.currentTimeMillis() - (i + 1) * 3600 * 1000L);
			if (i == 0) u.userType = 7;
		}
		Store.User operator = s.addUser(null, null, Store.WOMAN, "Operator");
		s.operator = operator.seq;
		for (Store.User u : s.users.values())
			if (u != operator) s.send(operator.seq, u.seq, 1, "Welcome, " + u.name + "! Ask the operator here whenever you need help.", null, null, null);
		return s;
	}

	static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static File file(String name) {
		return new File(files, name);
	}

	/** Stores an uploaded file and returns its path under /files/. */
	static String save(Api.Part part) {
		String ext = part.fileName != null && part.fileName.lastIndexOf('.') > 0 ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".jpg";
		String name;
		synchronized (S) {
			name = "up_" + S.next() + ext.replaceAll("[^.A-Za-z0-9]", "");
		}
		try {
			Files.write(file(name).toPath(), part.data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return name;
	}

	static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	static void api(HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes();
		Map<String, String> params = new LinkedHashMap<>();
		List<Api.Part> parts = new ArrayList<>();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && boundary.find()) multipart(body, boundary.group(1), params, parts);
		else for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		JsonObject result;
		synchronized (S) {
			result = Api.handle(S, params, parts);
		}
		reply(x, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
	}

	static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\""), FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	static void multipart(byte[] b, String boundary, Map<String, String> params, List<Api.Part> parts) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(b, delim, start);
			int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) return;
			String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headerEnd + 4, next - 2);
			Matcher name = NAME.matcher(headers), fileName = FILE_NAME.matcher(headers);
			if (name.find()) {
				if (fileName.find()) {
					Api.Part part = new Api.Part();
					part.name = name.group(1);
					part.fileName = fileName.group(1);
					part.data = data;
					parts.add(part);
				} else {
					params.putIfAbsent(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	static void file(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/files/".length());
		String html = "text/html; charset=utf-8";
		if (name.matches("(terms|privacy)(_[A-Za-z-]+)?\\.html")) {
			String title = name.startsWith("terms") ? "Terms of use" : "Privacy policy";
			reply(x, 200, html, ("<html><body><h1>" + title + "</h1><p>" + title + " of this service.</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("pay_phone.html")) {
			// Phone billing is not available here: the page only lets the app hear "fail" or close.
			reply(x, 200, html, ("<html><body><p>Payment by phone is not available.</p>"
					+ "<p><a href=\"toapp:fail:unavailable\">OK</a> <a href=\"/files/close\">Close</a></p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (!name.contains("/") && !name.startsWith(".") && file(name).isFile()) {
			String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
			reply(x, 200, type, Files.readAllBytes(file(name).toPath()));
		} else {
			reply(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
