// Stand-in for the app's HTTP API (the real backend can't be had): one method per server call, on the in-memory Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/** Answers POST /api: the form field "method" names the call. */
final class Api {
	static final String HOST = "https://127.0.0.1:18080/";
	static final Random RANDOM = new Random();
	static final Set<String> TARGET_CALLS = Set.of("userLike", "userLikeCancel", "userReport", "videoChatRequest", "videoChatRequestCancel",
			"videoChatMatching", "videoChatRecvConfirm", "messageRecvConfirm", "messageContentList", "messageDelete", "messageImageSend", "messageVoiceSend");

	/** A multipart file part. */
	static final class Part {
		String name, fileName;
		byte[] data;
	}

	static Integer num(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return o;
	}

	static JsonObject ok(int status) {
		JsonObject o = ok();
		o.addProperty("status", status);
		return o;
	}

	static JsonObject fail(String errmsg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", false);
		o.addProperty("errmsg", errmsg);
		return o;
	}

	static JsonObject handle(Store s, Map<String, String> p, List<Part> files) {
		String method = String.valueOf(p.get("method"));
		switch (method) {
			case "serverConfig": return serverConfig(p);
			case "setStats": case "upload.log": return ok();
			case "set.path.inflow": case "appInstall":
				s.referrers.add(p.containsKey("path_inflow") ? p.get("path_inflow") : p.get("referrer"));
				return ok();
			case "inapp.pay.verify": return fail("The purchase cannot be verified here.");
			case "pay.phone":
				JsonObject pay = ok();
				pay.addProperty("url", HOST + "files/pay_phone.html");
				return pay;
			case "userLogin": return login(s, p);
			case "userJoin": return join(s, p, files);
			case "userSMSAuthNumber": return sms(s, p);
			case "userSMSAuthNumberConfirm": return smsConfirm(s, p);
			case "qna":
				Map<String, String> q = new HashMap<>(p);
				for (Part f : files) q.put(f.name, StandInBackend.save(f));
				s.qnas.add(q);
				return ok(1);
		}
		Store.User me = s.users.get(num(p.get("userSeq")));
		if (me == null) return fail("No such user.");
		Store.User t = s.users.get(num(p.get("targetUserSeq")));
		if (method.equals("userLogout") || method.equals("userPushTokenUpdate")) {
			me.pushToken = method.equals("userLogout") ? null : p.get("pushToken");
			return ok();
		}
		switch (method) {
			case "passwordUpdate":
				if (!String.valueOf(p.get("phone")).equals(me.phone) || !s.confirmedPhones.remove(me.phone)) return fail("The phone number is not confirmed.");
				me.password = p.get("password");
				return ok(1);
			case "userQKeyUpdate": me.qKey = num(p.get("qKey")); return ok();
			case "userInfo": return info(s, me, t);
			case "userInfoUpdate":
				me.name = p.get("name");
				if (num(p.get("birth")) != null) me.birth = num(p.get("birth"));
				return ok(1);
			case "userProfileUpdate": return profileUpdate(me, p);
			case "userProfileImageUpdate": return profileImage(me, files);
			case "userList": return userList(s, me, p);
			case "userAliveList": return aliveList(s, me, p);
			case "userAliveSortPassBuy": return passBuy(s, me, p);
			case "targetUserLikeList": case "userLikeList": return likeList(s, me, p, method.equals("userLikeList"));
			case "userPresentGiveList": case "userPresentTakeList": return presentList(s, me, p, method.equals("userPresentGiveList"));
			case "userPresentView": return presentView(s, me, p);
			case "userOtherPlatformJoin": return platformJoin(s, me, p);
			case "userPlatformList":
				JsonArray platforms = new JsonArray();
				for (int type : me.platforms.keySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("platformType", type);
					platforms.add(o);
				}
				JsonObject list = ok(1);
				list.add("platformList", platforms);
				return list;
			case "userOtherPlatformDelete":
				Integer type = num(p.get("platformType"));
				if (type == null || me.platforms.remove(type) == null) return ok(2);
				return ok(1);
			case "userConfig":
				JsonObject config = new JsonObject();
				config.addProperty("isRecvPush", me.isRecvPush);
				config.addProperty("isBlind", me.isBlind);
				JsonObject c = ok(1);
				c.add("userConfig", config);
				return c;
			case "userConfigUpdate":
				me.isRecvPush = "1".equals(p.get("isRecvPush")) ? 1 : 0;
				me.isBlind = "1".equals(p.get("isBlind")) ? 1 : 0;
				return ok();
			case "userPointLogList": return logList(s.pointLogs, me, p, "userPointLogList", "userPointLogSeq", "userPointLogType", "point");
			case "userCoinLogList": return logList(s.coinLogs, me, p, "userCoinLogList", "userCoinLogSeq", "userCoinLogType", "coin");
			case "exchangeLogList": return logList(s.exchanges, me, p, "exchangeLogList", "exchangeLogSeq", "exchangeType", "point");
			case "exchange": return exchange(s, me, p);
			case "videoChatMatchingEnd":
				Integer time = num(p.get("videoChatTime"));
				for (int i = s.videoChats.size() - 1; i >= 0; i--)
					if (s.videoChats.get(i).user == me.seq) {
						if (time != null) s.videoChats.get(i).amount = time;
						break;
					}
				return ok();
			case "videoChatList": return videoChatList(s, me, p);
			case "videoChatReset":
				for (Store.Rec r : s.videoChats) if (r.user == me.seq) r.viewed = 1;
				return ok(1);
			case "messageReset":
				for (Store.User other : s.users.values()) hide(s, me, other);
				return ok(1);
			case "messageList": return messageList(s, me, p);
		}
		if (!TARGET_CALLS.contains(method)) return fail("unknown method");
		if (t == null) return fail("No such user.");
		switch (method) {
			case "userLike":
				if (t == me || s.liked(me.seq, t.seq) != null) return fail("Already liked.");
				s.rec(s.likes, me.seq, t.seq, 0, 0);
				return ok(1);
			case "userLikeCancel":
				if (!s.likes.remove(s.liked(me.seq, t.seq))) return fail("Not liked.");
				return ok(1);
			case "userReport":
				if (t == me || !s.reports.add(me.seq + ":" + t.seq)) return fail("Already reported.");
				if ("2".equals(p.get("reportType"))) s.conv(me.seq, t.seq).report = 1;
				return ok(1);
			case "videoChatRequest": return videoChatRequest(s, me, t);
			case "videoChatRequestCancel":
				Store.Content cancel = s.send(me.seq, t.seq, 9, "", null, null, null);
				Master.push(me.seq, "65", s.received(cancel, me.seq));
				return ok(1);
			case "videoChatMatching": return videoChatMatching(s, me, t);
			case "videoChatRecvConfirm": s.conv(me.seq, t.seq).recvVideo = "2".equals(p.get("status")) ? 2 : 1; return ok(1);
			case "messageRecvConfirm": s.conv(me.seq, t.seq).recvMsg = "2".equals(p.get("status")) ? 2 : 1; return ok(1);
			case "messageContentList": return contentList(s, me, t, p);
			case "messageDelete": hide(s, me, t); return ok(1);
			case "messageImageSend": case "messageVoiceSend": return upload(s, me, t, files, method.equals("messageImageSend"));
		}
		return fail("unknown method");
	}

	static JsonObject serverConfig(Map<String, String> p) {
		String lang = String.valueOf(p.get("deviceLanguage")), iso = String.valueOf(p.get("isoCode")).toLowerCase();
		int nation = lang.equals("ko") || iso.equals("kr") ? 123 : lang.equals("zh") || iso.equals("cn") ? 47 : lang.equals("ar") || iso.equals("ae") ? 3 : 235;
		JsonObject c = new JsonObject();
		c.addProperty("socketIp", "127.0.0.1");
		c.addProperty("socketPort", StandInBackend.SOCKET_PORT);
		c.addProperty("termsOfUse", HOST + "files/terms.html");
		c.addProperty("privacyPolicy", HOST + "files/privacy.html");
		c.addProperty("fileUrl", HOST + "files/");
		c.addProperty("manUserMatchingPercent", 80);
		c.addProperty("manBotMatchingPercent", 20);
		c.addProperty("manNormalBotMatchingPercent", 50);
		c.addProperty("manVideoBotMatchingPercent", 50);
		c.addProperty("womanNormalBotMatchingPercent", 50);
		c.addProperty("womanVideoBotMatchingPercent", 50);
		c.addProperty("videoMatchingCoin", Store.VIDEO_MATCHING_COIN);
		c.addProperty("googlePaymentApiServer", HOST + "api");
		c.addProperty("isAutoRenewingInAppItemDisplay", 0);
		c.addProperty("goldVideoChatPassCount", 30);
		c.addProperty("vipVideoChatPassCount", 100);
		JsonArray items = new JsonArray(), presentList = new JsonArray(), inApp = new JsonArray(), words = new JsonArray();
		for (int i = 1; i < Store.ITEM_COIN.length; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("itemSeq", i);
			item.addProperty("itemType", i <= 3 ? 1 : i <= 7 ? 2 : i >= 13 ? 3 : 4);
			item.addProperty("coin", Store.ITEM_COIN[i]);
			items.add(item);
			if (i >= 13) presentList.add(item);
		}
		// Coin packs first, in the order InAppItemAdapter draws them; then the gold and vip passes.
		String[] ids = {"coin_500", "coin_1200", "coin_2500", "coin_6500", "coin_14000", "coin_33000", "new_gold", "new_vip"};
		int[] coins = {500, 1200, 2500, 6500, 14000, 33000, 0, 0}, won = {5500, 12000, 25000, 65000, 139000, 329000, 33000, 66000}, yuan = {30, 68, 128, 328, 698, 1648, 198, 398};
		double[] usd = {4.99, 9.99, 19.99, 49.99, 99.99, 249.99, 29.99, 59.99};
		for (int i = 0; i < ids.length; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("inAppItemSeq", i + 1);
			item.addProperty("productId", ids[i]);
			item.addProperty("coin", coins[i]);
			item.addProperty("price", won[i]);
			item.addProperty("price_en", usd[i]);
			item.addProperty("price_ko", won[i]);
			item.addProperty("price_zh", yuan[i]);
			inApp.add(item);
		}
		String[] filtered = {"spam", "scam", "kakao", "line id"};
		for (int i = 0; i < filtered.length; i++) {
			JsonObject w = new JsonObject();
			w.addProperty("filteringWordSeq", i + 1);
			w.addProperty("word", filtered[i]);
			words.add(w);
		}
		JsonObject o = ok();
		o.add("serverConfig", c);
		o.add("itemList", items);
		o.add("presentList", presentList);
		o.addProperty("nationCode", nation);
		o.add("inAppItemList", inApp);
		o.add("filteringWordList", words);
		o.addProperty("imageUrl", HOST + "files/");
		return o;
	}

	static JsonObject login(Store s, Map<String, String> p) {
		Integer type = num(p.get("platformType"));
		Store.User u = type == null ? null : s.findByPlatform(type, p.get("id"));
		if (u == null) return ok(2);
		if (u.status == Store.BLOCK && u.block.get("isUnlimitedBlock").getAsInt() != 1
				&& u.block.get("blockDate").getAsString().compareTo(Store.now()) < 0) {
			u.status = Store.NORMAL;
			u.block = null;
		}
		if (u.status == Store.WITHDRAW) return ok(3);
		if (u.status == Store.BLOCK) {
			JsonObject o = ok(4);
			o.add("userBlock", u.block);
			return o;
		}
		if (type == Store.EMAIL && !String.valueOf(p.get("password")).equals(u.password)) return fail("The password is incorrect.");
		u.loginCount++;
		u.lastLoginDate = Store.now();
		if (p.get("pushToken") != null) u.pushToken = p.get("pushToken");
		int unread = 0;
		for (Map.Entry<String, Store.Conv> e : s.convs.entrySet()) if (e.getKey().startsWith(u.seq + ":")) unread += e.getValue().unread;
		JsonObject o = ok(1);
		o.add("user", s.user(u, u));
		o.add("userPresent", s.nextPresent(u.seq));
		o.addProperty("messageUnreadCount", unread);
		return o;
	}

	static JsonObject join(Store s, Map<String, String> p, List<Part> files) {
		Integer type = num(p.get("platformType")), sex = num(p.get("sex"));
		String id = p.get("id");
		if (p.get("otp_key") == null || p.get("otp_key").isEmpty()) return fail("The request is not signed.");
		if (type == null || id == null || id.isEmpty() || sex == null || sex < 1 || sex > 2) return fail("Some details are missing.");
		if (s.findByPlatform(type, id) != null) return fail("This account is already registered.");
		Store.User u = s.addUser(null, p.get("password"), sex, p.get("name"));
		u.platforms.put(type, id);
		u.phone = p.get("phone");
		if (num(p.get("birth")) != null) u.birth = num(p.get("birth"));
		if (num(p.get("nationCode")) != null) u.nationCode = num(p.get("nationCode"));
		if (u.name == null || u.name.isEmpty()) u.name = "User" + u.seq;
		for (Part f : files) u.profileImage = StandInBackend.save(f);
		if (p.get("referrer") != null) s.referrers.add(p.get("referrer"));
		JsonObject o = ok(1);
		o.add("user", s.user(u, u));
		return o;
	}

	static JsonObject sms(Store s, Map<String, String> p) {
		String phone = p.get("phone");
		if (phone == null || phone.isEmpty()) return fail("Enter a phone number.");
		if ("2".equals(p.get("smsType")) && findByPhone(s, phone) == null) {
			JsonObject o = fail("No account uses this phone number.");
			o.addProperty("status", 2);
			return o;
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.smsCode.put(phone, code);
		s.smsText.put(phone, "Your verification code is (" + code + ")");
		return ok(1);
	}

	static JsonObject smsConfirm(Store s, Map<String, String> p) {
		String phone = p.get("phone");
		if (phone == null || !String.valueOf(p.get("authNumber")).equals(s.smsCode.get(phone))) {
			JsonObject o = fail("The verification code is incorrect.");
			o.addProperty("status", 2);
			return o;
		}
		s.smsCode.remove(phone);
		s.confirmedPhones.add(phone);
		JsonObject o = ok(1);
		Store.User u = findByPhone(s, phone);
		if (u != null) o.addProperty("userSeq", u.seq);
		return o;
	}

	static Store.User findByPhone(Store s, String phone) {
		for (Store.User u : s.users.values()) if (phone.equals(u.phone)) return u;
		return null;
	}

	static JsonObject info(Store s, Store.User me, Store.User t) {
		if (t == null) return fail("No such user.");
		List<JsonObject> received = new ArrayList<>();
		List<Store.Rec> rows = new ArrayList<>();
		for (Store.Rec r : s.presents) if (r.target == t.seq) rows.add(r);
		for (Store.Rec r : Store.page(rows, r -> r.seq, null)) received.add(s.present(r));
		JsonObject o = ok(1);
		o.add("targetUser", s.user(t, me));
		o.add("userPresentList", Store.array(received));
		return o;
	}

	static JsonObject profileUpdate(Store.User me, Map<String, String> p) {
		for (String key : Store.PROFILE_TEXT)
			if (p.containsKey(key)) me.profile.addProperty(key, p.get(key));
		for (String key : Store.PROFILE_NUMBER)
			if (num(p.get(key)) != null) me.profile.addProperty(key, num(p.get(key)));
		return ok(1);
	}

	static JsonObject profileImage(Store.User me, List<Part> files) {
		if (files.isEmpty()) return fail("No image was sent.");
		// Nobody reviews photos here, so a new photo is approved at once.
		me.profileImage = StandInBackend.save(files.get(0));
		me.approve = 1;
		JsonObject o = ok(1);
		o.addProperty("profileImageSub", me.profileImage);
		return o;
	}

	static JsonObject userList(Store s, Store.User me, Map<String, String> p) {
		Integer sex = num(p.get("sex"));
		if (p.containsKey("sex") && sex == null) return fail("Invalid sex.");
		String before = p.get("minSeq");
		List<Store.User> list = new ArrayList<>();
		for (Store.User u : s.users.values())
			if (u != me && u.seq != s.operator && u.status == Store.NORMAL && (sex == null || u.sex == sex)
					&& (before == null || before.isEmpty() || u.lastLoginDate.compareTo(before) < 0)) list.add(u);
		list.sort((a, b) -> b.lastLoginDate.compareTo(a.lastLoginDate));
		List<JsonObject> rows = new ArrayList<>();
		for (Store.User u : list.subList(0, Math.min(Store.PAGE, list.size()))) rows.add(s.user(u, me));
		JsonObject o = ok(1);
		o.add("userList", Store.array(rows));
		o.addProperty("isUserAliveSortPass", me.alivePass);
		return o;
	}

	static JsonObject aliveList(Store s, Store.User me, Map<String, String> p) {
		JsonObject o = ok(me.alivePass == 1 ? 1 : 3);
		o.addProperty("isUserAliveSortPass", me.alivePass);
		if (me.alivePass != 1) return o;
		Integer sex = num(p.get("sex"));
		if (p.containsKey("sex") && sex == null) return fail("Invalid sex.");
		List<Store.User> alive = new ArrayList<>();
		for (int seq : s.online.keySet()) {
			Store.User u = s.users.get(seq);
			if (u != me && (sex == null || u.sex == sex)) alive.add(u);
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Store.User u : Store.page(alive, u -> u.aliveSeq, p.get("minSeq"))) {
			JsonObject row = new JsonObject();
			row.addProperty("userAliveSeq", u.aliveSeq);
			row.add("user", s.user(u, me));
			rows.add(row);
		}
		o.add("userAliveList", Store.array(rows));
		return o;
	}

	static JsonObject passBuy(Store s, Store.User me, Map<String, String> p) {
		Integer item = num(p.get("itemSeq"));
		if (item == null || item < 1 || item >= Store.ITEM_COIN.length) return ok(3);
		if (me.coin < Store.ITEM_COIN[item]) return ok(2);
		s.coin(me, 6, -Store.ITEM_COIN[item]);
		me.alivePass = 1;
		return ok(1);
	}

	static JsonObject likeList(Store s, Store.User me, Map<String, String> p, boolean mine) {
		List<Store.Rec> rows = new ArrayList<>();
		for (Store.Rec r : s.likes) if ((mine ? r.user : r.target) == me.seq) rows.add(r);
		List<JsonObject> out = new ArrayList<>();
		for (Store.Rec r : Store.page(rows, r -> r.seq, p.get("minSeq"))) {
			JsonObject o = new JsonObject();
			o.addProperty("userLikeSeq", r.seq);
			o.add("user", s.user(s.users.get(r.user), null));
			o.add("targetUser", s.user(s.users.get(r.target), null));
			o.addProperty("regDate", r.regDate);
			out.add(o);
		}
		JsonObject o = ok(1);
		o.add("userLikeList", Store.array(out));
		return o;
	}

	static JsonObject presentList(Store s, Store.User me, Map<String, String> p, boolean given) {
		List<Store.Rec> rows = new ArrayList<>();
		for (Store.Rec r : s.presents) if ((given ? r.user : r.target) == me.seq) rows.add(r);
		List<JsonObject> out = new ArrayList<>();
		for (Store.Rec r : Store.page(rows, r -> r.seq, p.get("minSeq"))) out.add(s.present(r));
		JsonObject o = ok(1);
		o.add("userPresentList", Store.array(out));
		return o;
	}

	static JsonObject presentView(Store s, Store.User me, Map<String, String> p) {
		Integer seq = num(p.get("userPresentSeq"));
		for (Store.Rec r : s.presents)
			if (seq != null && r.seq == seq && r.target == me.seq) {
				r.viewed = 1;
				JsonObject o = ok(1);
				o.add("userPresent", s.nextPresent(me.seq));
				return o;
			}
		return ok(2);
	}

	static JsonObject platformJoin(Store s, Store.User me, Map<String, String> p) {
		Integer type = num(p.get("platformType"));
		if (type == null || p.get("id") == null) return ok(2);
		if (me.platforms.containsKey(type)) return ok(3);
		if (s.findByPlatform(type, p.get("id")) != null) return ok(4);
		me.platforms.put(type, p.get("id"));
		return ok(1);
	}

	static JsonObject logList(List<Store.Rec> logs, Store.User me, Map<String, String> p, String name, String seqName, String typeName, String amountName) {
		List<Store.Rec> rows = new ArrayList<>();
		for (Store.Rec r : logs) if (r.user == me.seq) rows.add(r);
		List<JsonObject> out = new ArrayList<>();
		for (Store.Rec r : Store.page(rows, r -> r.seq, p.get("minSeq"))) {
			JsonObject o = new JsonObject();
			o.addProperty(seqName, r.seq);
			o.addProperty(typeName, r.kind);
			o.addProperty(amountName, r.amount);
			o.addProperty("status", r.status);
			o.addProperty("regDate", r.regDate);
			out.add(o);
		}
		JsonObject o = ok(1);
		o.add(name, Store.array(out));
		return o;
	}

	static JsonObject exchange(Store s, Store.User me, Map<String, String> p) {
		Integer amount = num(p.get("point"));
		if (amount == null || amount < 30000) return fail("At least 30000 points can be exchanged.");
		if (amount > me.point) return fail("You do not have enough points.");
		s.point(me, 3, -amount);
		s.rec(s.exchanges, me.seq, 0, num(p.get("exchangeType")) == null ? 1 : num(p.get("exchangeType")), amount).status = 1;
		return ok(1);
	}

	static JsonObject videoChatList(Store s, Store.User me, Map<String, String> p) {
		Integer sex = num(p.get("sex"));
		List<Store.Rec> rows = new ArrayList<>();
		for (Store.Rec r : s.videoChats)
			if (r.user == me.seq && r.viewed == 0 && (sex == null || s.users.get(r.target).sex == sex)) rows.add(r);
		List<JsonObject> out = new ArrayList<>();
		for (Store.Rec r : Store.page(rows, r -> r.seq, p.get("minSeq"))) {
			JsonObject o = new JsonObject();
			o.addProperty("videoChatSeq", r.seq);
			o.add("targetUser", s.user(s.users.get(r.target), me));
			o.addProperty("image", s.users.get(r.target).profileImage);
			out.add(o);
		}
		JsonObject o = ok(1);
		o.add("videoChatList", Store.array(out));
		return o;
	}

	/** A man calls with a pass, or with coins for one match; women call free. */
	static boolean canPay(Store.User u) {
		return u.sex == Store.WOMAN || u.passCount > 0 || u.coin >= Store.VIDEO_MATCHING_COIN;
	}

	static JsonObject videoChatRequest(Store s, Store.User me, Store.User t) {
		if (t.status != Store.NORMAL) return fail("This user has left.");
		if (s.conv(t.seq, me.seq).recvVideo != 1) return ok(6);
		return ok(canPay(me) ? 1 : 5);
	}

	static JsonObject videoChatMatching(Store s, Store.User me, Store.User t) {
		if (!canPay(me)) return ok(2);
		if (me.sex == Store.MAN) {
			if (me.passCount > 0) me.passCount--;
			else s.coin(me, 7, -Store.VIDEO_MATCHING_COIN);
		}
		s.rec(s.videoChats, me.seq, t.seq, 0, 0);
		JsonObject o = ok(1);
		o.addProperty("videoChatPassCount", me.passCount);
		return o;
	}

	static void hide(Store s, Store.User me, Store.User other) {
		Store.Conv v = s.conv(me.seq, other.seq);
		for (Store.Content c : s.between(me.seq, other.seq)) v.hiddenUpTo = Math.max(v.hiddenUpTo, c.seq);
		v.unread = 0;
	}

	static JsonObject messageList(Store s, Store.User me, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (Store.User other : s.users.values())
			if (other != me && !s.between(me.seq, other.seq).isEmpty()) rows.add(s.message(me.seq, other.seq));
		JsonObject o = ok(1);
		o.add("messageList", Store.array(Store.page(rows, r -> r.get("messageSeq").getAsInt(), p.get("minSeq"))));
		return o;
	}

	static JsonObject contentList(Store s, Store.User me, Store.User t, Map<String, String> p) {
		List<Store.Content> all = s.between(me.seq, t.seq);
		for (Store.Content c : all) if (c.to == me.seq) c.read = 1;
		s.conv(me.seq, t.seq).unread = 0;
		List<JsonObject> rows = new ArrayList<>();
		for (Store.Content c : Store.page(all, c -> c.seq, p.get("minSeq"))) rows.add(s.content(c));
		// status 1: the user may message freely (women, gold and vip); the app offers a ticket otherwise.
		JsonObject o = ok(me.sex == Store.WOMAN || me.level >= 1 ? 1 : 2);
		o.add("messageContentList", Store.array(rows));
		o.add("message", s.message(me.seq, t.seq));
		return o;
	}

	static JsonObject upload(Store s, Store.User me, Store.User t, List<Part> files, boolean image) {
		if (files.isEmpty()) return fail("No file was sent.");
		JsonArray paths = new JsonArray();
		Store.Content last = null;
		for (Part f : files) {
			String path = StandInBackend.save(f);
			paths.add(path);
			if (image) {
				BufferedImage img = null;
				try {
					img = ImageIO.read(new ByteArrayInputStream(f.data));
				} catch (Exception ignored) {
				}
				last = s.send(me.seq, t.seq, 2, path, img == null ? null : img.getWidth(), img == null ? null : img.getHeight(), null);
			} else {
				last = s.send(me.seq, t.seq, 5, path, null, null, seconds(f.data));
			}
		}
		JsonObject o = ok(1);
		if (image) o.add("imageList", paths);
		else o.addProperty("voice", paths.get(0).getAsString());
		o.add("messageContent", s.content(last));
		o.add("message", s.message(me.seq, t.seq));
		return o;
	}

	/** Length of an MPEG-4 recording from its "mvhd" box, 0 when it cannot be read. */
	static int seconds(byte[] d) {
		for (int i = 4; i + 28 < d.length; i++) {
			if (d[i] == 'm' && d[i + 1] == 'v' && d[i + 2] == 'h' && d[i + 3] == 'd') {
				ByteBuffer b = ByteBuffer.wrap(d, i + 4, d.length - i - 4);
				boolean v1 = b.get() == 1;
				b.position(b.position() + 3 + (v1 ? 16 : 8));
				long scale = b.getInt() & 0xffffffffL, duration = v1 ? b.getLong() : b.getInt() & 0xffffffffL;
				return scale == 0 ? 0 : (int) Math.round((double) duration / scale);
			}
		}
		return 0;
	}
}
