// Stand-in for the app's HTTP API and master socket server (the real backend can't be had): the in-memory state both share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.ToIntFunction;

/**
 * Users, messages, likes, presents, logs and who is connected. Every access holds the lock of the
 * one Store instance (StandInBackend.S).
 */
final class Store {
	static final int MAN = 1, WOMAN = 2, NORMAL = 1, WITHDRAW = 3, BLOCK = 4, EMAIL = 7, PAGE = 20;
	static final int VIDEO_MATCHING_COIN = 100;
	// Coins per item seq 1..18 (ItemSeq); 13..18 are the presents, 7 the live list pass.
	static final int[] ITEM_COIN = {0, 200, 450, 600, 100, 200, 350, 300, 500, 900, 100, 100, 300, 100, 1000, 5000, 10000, 30000, 50000};
	static final String[] PROFILE_TEXT = {"ideal", "confidence", "food", "movie", "music", "sport"};
	static final String[] PROFILE_NUMBER = {"income", "property", "car", "jobClass", "job", "rank", "education", "blood", "star", "romance", "height", "bodyType"};

	static final class User {
		int seq, sex, birth, nationCode = 235, userType, coin, point, level, passCount, loginCount, status = NORMAL;
		int approve = 1, alivePass, isRecvPush = 1, isBlind, aliveSeq;
		String name, password, phone, profileImage, lastLoginDate, pushToken;
		Integer qKey;
		final Map<Integer, String> platforms = new TreeMap<>();
		final JsonObject profile = new JsonObject();
		JsonObject block;
	}

	/** One chat message. */
	static final class Content {
		int seq, from, to, type, read;
		String content, regDate;
		Integer width, height, playTime;
	}

	/** One user's side of a conversation with another user. */
	static final class Conv {
		int recvMsg = 1, recvVideo = 1, report, hiddenUpTo, unread;
	}

	/** A row of likes, presents, coin/point/exchange logs or video chats: user did kind/amount to target. */
	static final class Rec {
		int seq, user, target, kind, amount, status, viewed;
		String regDate = now();
	}

	final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Content> contents = new ArrayList<>();
	final Map<String, Conv> convs = new HashMap<>();
	final List<Rec> likes = new ArrayList<>(), presents = new ArrayList<>(), coinLogs = new ArrayList<>(),
			pointLogs = new ArrayList<>(), exchanges = new ArrayList<>(), videoChats = new ArrayList<>();
	final LinkedHashSet<String> reports = new LinkedHashSet<>();
	final Map<String, String> smsCode = new HashMap<>(), smsText = new HashMap<>();
	final LinkedHashSet<String> confirmedPhones = new LinkedHashSet<>();
	final List<String> referrers = new ArrayList<>();
	final List<Map<String, String>> qnas = new ArrayList<>();
	final Map<Integer, Master.Conn> online = new HashMap<>();
	final Map<Integer, Integer> openRoom = new HashMap<>();
	final LinkedHashSet<Integer> searching = new LinkedHashSet<>();
	int seq, aliveSeq, matchingSeq;
	/** The operator's userSeq: its conversations are answered with messageType 2 (admin). */
	int operator;

	static String now() {
		return format(System.currentTimeMillis());
	}

	static String format(long time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	int next() {
		return ++seq;
	}

	User addUser(String email, String password, int sex, String name) {
		User u = new User();
		u.seq = users.size() + 1;
		u.sex = sex;
		u.name = name;
		u.password = password;
		if (email != null) u.platforms.put(EMAIL, email);
		// A new profile answers every field with 0 ("0" for the interests): not told yet.
		for (String key : PROFILE_NUMBER) u.profile.addProperty(key, 0);
		for (String key : PROFILE_TEXT) u.profile.addProperty(key, "0");
		u.lastLoginDate = now();
		users.put(u.seq, u);
		return u;
	}

	User findByPlatform(int platformType, String id) {
		for (User u : users.values())
			if (id != null && id.equalsIgnoreCase(u.platforms.get(platformType))) return u;
		return null;
	}

	Conv conv(int owner, int other) {
		return convs.computeIfAbsent(owner + ":" + other, k -> new Conv());
	}

	Rec rec(List<Rec> list, int user, int target, int kind, int amount) {
		Rec r = new Rec();
		r.seq = next();
		r.user = user;
		r.target = target;
		r.kind = kind;
		r.amount = amount;
		list.add(r);
		return r;
	}

	void coin(User u, int type, int amount) {
		u.coin += amount;
		rec(coinLogs, u.seq, 0, type, amount);
	}

	void point(User u, int type, int amount) {
		u.point += amount;
		rec(pointLogs, u.seq, 0, type, amount);
	}

	/** Newest first, only rows older than minSeq (when given), at most one page. */
	static <T> List<T> page(List<T> rows, ToIntFunction<T> seq, String minSeq) {
		List<T> out = new ArrayList<>(rows);
		out.sort((a, b) -> seq.applyAsInt(b) - seq.applyAsInt(a));
		Integer min = Api.num(minSeq);
		if (min != null) out.removeIf(r -> seq.applyAsInt(r) >= min);
		return out.size() > PAGE ? new ArrayList<>(out.subList(0, PAGE)) : out;
	}

	/** The User object the app reads; viewer null for a short nested copy. */
	JsonObject user(User u, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("userSeq", u.seq);
		o.addProperty("name", u.name);
		o.addProperty("nationCode", u.nationCode);
		o.addProperty("sex", u.sex);
		o.addProperty("profileImage", u.profileImage);
		o.addProperty("userLevel", u.level);
		o.addProperty("appType", 1);
		o.addProperty("userType", u.userType);
		o.addProperty("isBlind", u.isBlind == 1);
		o.addProperty("isDelete", u.status == WITHDRAW ? 1 : 0);
		o.addProperty("qKey", u.qKey);
		if (viewer == null) return o;
		int likeCount = 0;
		for (Rec r : likes) if (r.target == u.seq) likeCount++;
		int reportCount = 0;
		for (String r : reports) if (r.endsWith(":" + u.seq)) reportCount++;
		o.addProperty("profileImageSub", u.profileImage);
		o.addProperty("isProfileImageApprove", u.approve);
		o.addProperty("birth", u.birth);
		o.addProperty("loginCount", u.loginCount);
		o.addProperty("lastLoginDate", u.lastLoginDate);
		o.addProperty("quickBloxSeq", u.seq);
		o.addProperty("isVideoChatPlay", 0);
		o.addProperty("isUserAlive", online.containsKey(u.seq) ? 1 : 0);
		o.addProperty("likeCount", likeCount);
		o.addProperty("reportCount", reportCount);
		o.addProperty("isLike", liked(viewer.seq, u.seq) != null ? 1 : 0);
		o.addProperty("isReport", reports.contains(viewer.seq + ":" + u.seq) ? 1 : 0);
		o.add("userProfile", u.profile);
		if (u.block != null) o.add("userBlock", u.block);
		if (viewer == u) {
			o.addProperty("coin", u.coin);
			o.addProperty("point", u.point);
			o.addProperty("videoChatPassCount", u.passCount);
			o.addProperty("isUserAliveSortPass", u.alivePass);
		}
		return o;
	}

	Rec liked(int user, int target) {
		for (Rec r : likes) if (r.user == user && r.target == target) return r;
		return null;
	}

	JsonObject content(Content c) {
		JsonObject o = new JsonObject();
		o.addProperty("messageContentSeq", c.seq);
		o.addProperty("messageContentType", c.type);
		o.addProperty("content", c.content);
		o.addProperty("userSeq", c.from);
		o.addProperty("targetUserSeq", c.to);
		o.add("user", user(users.get(c.from), null));
		o.add("targetUser", user(users.get(c.to), null));
		o.addProperty("regDate", c.regDate);
		o.addProperty("width", c.width);
		o.addProperty("height", c.height);
		o.addProperty("playTime", c.playTime);
		o.addProperty("isTargetRead", c.read);
		return o;
	}

	/** Contents between owner and other that owner still sees, oldest first. */
	List<Content> between(int owner, int other) {
		int hidden = conv(owner, other).hiddenUpTo;
		List<Content> out = new ArrayList<>();
		for (Content c : contents)
			if (c.seq > hidden && (c.from == owner && c.to == other || c.from == other && c.to == owner)) out.add(c);
		return out;
	}

	/** The conversation row (Message) as owner sees it. */
	JsonObject message(int owner, int other) {
		Conv v = conv(owner, other);
		List<Content> list = between(owner, other);
		Content last = list.isEmpty() ? null : list.get(list.size() - 1);
		JsonObject o = new JsonObject();
		o.addProperty("messageSeq", last == null ? 0 : last.seq);
		o.addProperty("messageType", other == operator ? 2 : 1);
		o.addProperty("userSeq", owner);
		o.addProperty("targetUserSeq", other);
		o.add("user", user(users.get(owner), null));
		o.add("targetUser", user(users.get(other), null));
		if (last != null) {
			o.addProperty("lastMessageContentSeq", last.seq);
			o.addProperty("lastUpdateDate", last.regDate);
			o.add("messageContent", content(last));
		}
		o.addProperty("unreadCount", v.unread);
		o.addProperty("isReport", v.report);
		o.addProperty("isMessageRecvPossible", v.recvMsg);
		o.addProperty("isVideoChatRecvPossible", v.recvVideo);
		return o;
	}

	/** Stores a message, counts it unread unless the target has this chat open, and sends "65" to the target. */
	Content send(int from, int to, int type, String text, Integer width, Integer height, Integer playTime) {
		Content c = new Content();
		c.seq = next();
		c.from = from;
		c.to = to;
		c.type = type;
		c.content = text;
		c.width = width;
		c.height = height;
		c.playTime = playTime;
		c.regDate = now();
		contents.add(c);
		if (Integer.valueOf(from).equals(openRoom.get(to))) c.read = 1;
		else conv(to, from).unread++;
		// This store's own connections: seed() sends before the store is StandInBackend.S.
		Master.Conn target = online.get(to);
		if (target != null) target.send("65", received(c, to));
		return c;
	}

	/** The "65" MessageResponse for one recipient. */
	JsonObject received(Content c, int recipient) {
		JsonObject o = new JsonObject();
		o.add("messageContent", content(c));
		o.add("message", message(recipient, c.from == recipient ? c.to : c.from));
		return o;
	}

	JsonObject present(Rec r) {
		JsonObject o = new JsonObject();
		o.addProperty("userPresentSeq", r.seq);
		o.addProperty("itemSeq", r.kind);
		o.add("user", user(users.get(r.user), null));
		o.add("targetUser", user(users.get(r.target), null));
		o.addProperty("isView", r.viewed);
		o.addProperty("regDate", r.regDate);
		return o;
	}

	/** The oldest present user has not looked at yet, or null. */
	JsonObject nextPresent(int user) {
		for (Rec r : presents) if (r.target == user && r.viewed == 0) return present(r);
		return null;
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) a.add(o);
		return a;
	}
}
