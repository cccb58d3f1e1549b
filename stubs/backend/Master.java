// Stand-in for the app's master socket server (the real backend can't be had): frames are a 2-character type + JSON + "\n".
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Accepts app connections and answers or relays their frames on the shared Store. */
final class Master {

	/** One app connection. */
	static final class Conn {
		final Socket socket;
		final OutputStream out;
		int user, beats;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void send(String type, JsonObject o) {
			o.addProperty("msgType", type);
			if (!o.has("result")) o.addProperty("result", "true");
			try {
				synchronized (out) {
					out.write((type + o + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	static ServerSocket server;
	static final List<Conn> conns = new ArrayList<>();

	static void start(int port) throws IOException {
		// a server just stopped (by another sandbox's copy) frees its port only when its accept thread has woken up
		for (int tries = 0; ; tries++) {
			server = new ServerSocket();
			server.setReuseAddress(true);
			try {
				server.bind(new java.net.InetSocketAddress("127.0.0.1", port));
				break;
			} catch (java.net.BindException e) {
				server.close();
				if (tries == 100) throw e;
				try {
					Thread.sleep(20);
				} catch (InterruptedException interrupted) {
					throw e;
				}
			}
		}
		StandInBackend.thread(() -> {
			while (!server.isClosed()) {
				try {
					Conn c = new Conn(server.accept());
					synchronized (conns) {
						conns.add(c);
					}
					StandInBackend.thread(() -> read(c));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	static void stop() throws IOException {
		server.close();
		synchronized (conns) {
			for (Conn c : conns) c.close();
			conns.clear();
		}
	}

	static void read(Conn c) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() < 3) continue;
				JsonObject r = JsonParser.parseString(line.substring(2)).getAsJsonObject();
				Store s = StandInBackend.S;
				synchronized (s) {
					frame(s, c, line.substring(0, 2), r);
				}
			}
		} catch (Exception ignored) {
		} finally {
			Store s = StandInBackend.S;
			synchronized (s) {
				if (s.online.get(c.user) == c) {
					s.online.remove(c.user);
					s.openRoom.remove(c.user);
					s.searching.remove(c.user);
				}
			}
			synchronized (conns) {
				conns.remove(c);
			}
			c.close();
		}
	}

	/** Sends a frame to the user's connection, if the user is connected. */
	static void push(int user, String type, JsonObject o) {
		Conn c = StandInBackend.S.online.get(user);
		if (c != null) c.send(type, o);
	}

	static int num(JsonObject r, String key) {
		return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsInt() : 0;
	}

	static JsonObject status(int status) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	static JsonObject target(Store s, Store.User u, int status, int isBlind) {
		return target(s, u, null, status, isBlind);
	}

	/** viewer: the user the frame goes to, who gets the full profile (likes and reports as seen by the viewer). */
	static JsonObject target(Store s, Store.User u, Store.User viewer, int status, int isBlind) {
		JsonObject o = status(status);
		if (u != null) o.add("targetUser", s.user(u, viewer));
		o.addProperty("isBlind", isBlind);
		return o;
	}

	static void frame(Store s, Conn c, String type, JsonObject r) {
		Store.User me = s.users.get(num(r, "userSeq"));
		if (me == null) return;
		Store.User t = s.users.get(num(r, "targetUserSeq"));
		int status = num(r, "status");
		switch (type) {
			case "00":
				String id = r.has("id") ? r.get("id").getAsString() : null;
				if (id == null || !id.equalsIgnoreCase(me.platforms.get(num(r, "platformType")))) {
					JsonObject no = status(2);
					no.addProperty("result", "false");
					c.send("00", no);
					return;
				}
				Conn old = s.online.put(me.seq, c);
				if (old != null && old != c) {
					JsonObject dup = new JsonObject();
					dup.addProperty("userSeq", me.seq);
					old.send("02", dup);
				}
				c.user = me.seq;
				me.aliveSeq = ++s.aliveSeq;
				c.send("00", status(1));
				return;
			case "01":
				if (s.online.get(me.seq) == c) s.online.remove(me.seq);
				s.searching.remove(me.seq);
				return;
			case "03":
				c.beats++;
				return; // the app keeps the line open with these; it expects no answer
			case "62":
				if (t == null) return;
				s.openRoom.put(me.seq, t.seq);
				for (Store.Content m : s.contents) if (m.from == t.seq && m.to == me.seq) m.read = 1;
				s.conv(me.seq, t.seq).unread = 0;
				return;
			case "63":
				s.openRoom.remove(me.seq);
				return;
			case "64":
				if (t == null) return;
				boolean possible = t.status == Store.NORMAL && s.conv(t.seq, me.seq).recvMsg == 1;
				JsonObject sent = new JsonObject();
				sent.addProperty("isTargetMessageRecvPossible", possible ? 1 : 0);
				c.send("64", sent);
				if (!possible) return;
				Integer w = r.has("width") ? num(r, "width") : null, h = r.has("height") ? num(r, "height") : null,
						play = r.has("playTime") ? num(r, "playTime") : null;
				Store.Content m = s.send(me.seq, t.seq, num(r, "messageContentType"), r.has("content") ? r.get("content").getAsString() : "", w, h, play);
				c.send("65", s.received(m, me.seq));
				return;
			case "31":
				s.searching.add(me.seq);
				c.send("31", status(1));
				for (int other : s.searching) {
					Store.User o = s.users.get(other);
					if (o.sex != me.sex && s.online.containsKey(other)) {
						s.searching.remove(other);
						s.searching.remove(me.seq);
						int matching = ++s.matchingSeq;
						JsonObject toMe = target(s, o, me, 1, o.isBlind), toOther = target(s, me, o, 1, me.isBlind);
						toMe.addProperty("videoChatMatchingSeq", matching);
						toOther.addProperty("videoChatMatchingSeq", matching);
						c.send("32", toMe);
						push(other, "32", toOther);
						return;
					}
				}
				return;
			case "33":
				s.searching.remove(me.seq);
				c.send("33", status(1));
				return;
			case "34": case "47":
				// The fallback for men: an offline member of the other sex who takes webcam calls
				// (user type 7); "47" also needs a recorded clip of that member in the file store.
				List<Store.User> pool = new ArrayList<>();
				for (Store.User u : s.users.values())
					if (u.userType == 7 && u.sex != me.sex && u.status == Store.NORMAL && !s.online.containsKey(u.seq)
							&& (type.equals("34") || StandInBackend.file("cvideo_" + u.seq + ".mp4").exists())) pool.add(u);
				if (pool.isEmpty()) {
					c.send(type, status(type.equals("34") ? 2 : 3));
					return;
				}
				Store.User pick = pool.get(Api.RANDOM.nextInt(pool.size()));
				JsonObject found = target(s, pick, me, 1, pick.isBlind);
				if (type.equals("47")) found.addProperty("videoSrc", Api.HOST + "files/cvideo_" + pick.seq + ".mp4");
				c.send(type, found);
				return;
			case "35":
				boolean allowed = status != 1 || Api.canPay(me);
				c.send("35", status(allowed ? 1 : 2));
				if (allowed && t != null) push(t.seq, "36", target(s, me, t, status, me.isBlind));
				return;
			case "39":
				if (t == null) return;
				c.send("39", target(s, t, status, t.isBlind));
				push(t.seq, "40", target(s, me, status, me.isBlind));
				return;
			case "41": case "43":
				if (t != null) push(t.seq, type.equals("41") ? "42" : "44", status(status));
				return;
			case "48": case "50":
				int amount = num(r, "point");
				if (t == null || amount <= 0 || me.coin < amount) {
					if (type.equals("48")) c.send("48", status(2));
					return;
				}
				s.coin(me, type.equals("48") ? 3 : 8, -amount);
				s.point(t, 2, amount);
				JsonObject got = new JsonObject();
				got.addProperty("point", amount);
				if (type.equals("50")) {
					push(t.seq, "51", got);
					return;
				}
				for (int item = 13; item < Store.ITEM_COIN.length; item++)
					if (Store.ITEM_COIN[item] == amount) s.rec(s.presents, me.seq, t.seq, item, amount);
				c.send("48", status(1));
				push(t.seq, "49", got);
				return;
		}
	}
}
