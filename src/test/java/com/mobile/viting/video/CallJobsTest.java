/*
 * Drives one-to-one video calls from the app's own screens, with the other user played by Peer: a
 * raw socket that writes and reads the app's line-based master-socket frames, plus a QuickBlox
 * session made in the same process when a video call is needed. Each test makes fresh accounts,
 * signs in through mainScreen, and follows every screen another screen starts by building it with
 * start or follow, which records the controllers so close can destroy them newest first. Frames
 * are matched by the type text that begins each line. The main looper is moved on with idle to
 * cross the ringing, connect and cancel timeouts without real waiting, and the static
 * RingActivity.CALL_STATE shows when a call has connected.
 */
package com.mobile.viting.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.chat.VideoChatOutConnectActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.User;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.purchase.PurchaseCoinDialogActivity;
import com.mobile.viting.server.MasterServer;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/** The 1:1 video call jobs, from the app's start; the other user is the test's own master socket client and QuickBlox client. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	/**
	 * JUnit makes a new instance for each test, so the counter is static to keep account names
	 * unique across all tests of the class.
	 */
	private static int accounts;
	/**
	 * Controllers in the order their screens were started; close and destroyLast rely on that
	 * order.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();
	private Peer peer;
	private MainActivity main;
	private int me;

	@BeforeClass
	public static void backend() {
		BaseActivity.arrActivity.clear(); // a new process: no screens left by an earlier test class
		StandInBackend.start();
	}

	@After
	public void close() throws IOException {
		// Newest first, so a screen is always destroyed before the screen that started it.
		for (int i = started.size() - 1; i >= 0; i--) started.get(i).destroy();
		// Closing the socket also ends the reader thread, whose readLine stops there.
		if (peer != null) peer.socket.close();
		if (MasterServer.getInstance().getSession() != null) MasterServer.getInstance().stopClient();
	}

	/** The other user's app on the master socket: sends frames as the app does and keeps what it receives. */
	static final class Peer {
		final int seq;
		final Socket socket;
		final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

		Peer(int seq, String email) throws IOException {
			this.seq = seq;
			socket = new Socket("127.0.0.1", 18081);
			// The reader queues every line it receives; as a daemon it never keeps the test JVM
			// alive, and an IOException on close just ends it.
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = in.readLine()) != null; ) frames.add(line);
				} catch (IOException ignored) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			// The first frame signs in with the email as id, and waiting for the answer of the
			// same type keeps later frames from racing the sign-in.
			send("00", "\"platformType\":7,\"id\":\"" + email + "\"");
			next("00");
			// its app publishes its QuickBlox id (= its quickBloxSeq, the userSeq) as the qKey
			api("userQKeyUpdate&qKey=" + seq);
		}

		/** A call of its app to the HTTP API. */
		void api(String method) throws IOException {
			// Posts the peer's userSeq and the method, whose own parameters follow it after &,
			// then reads the whole answer so the call has finished before returning; the answer
			// itself is ignored.
			HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18080/api").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("userSeq=" + seq + "&method=" + method).getBytes(StandardCharsets.UTF_8));
			c.getInputStream().readAllBytes();
		}

		void send(String type, String fields) throws IOException {
			OutputStream out = socket.getOutputStream();
			// A frame is its type followed at once by JSON that repeats the type as msgType and
			// adds the peer's userSeq, then a newline; fields must be JSON members without braces,
			// e.g. send("39", "\"status\":1") for seq 7 writes
			// 39{"msgType":"39","userSeq":7,"status":1}.
			out.write((type + "{\"msgType\":\"" + type + "\",\"userSeq\":" + seq + "," + fields + "}\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		/** What the calling app sends once videoChatRequest answers "1": the call message (content type 3). */
		void call(int to) throws IOException {
			send("64", "\"targetUserSeq\":" + to + ",\"messageContentType\":3,\"content\":\"\"");
		}

		/** The next frame of this type (earlier frames of other types are dropped). */
		String next(String type) {
			try {
				// Waits up to 10 seconds for each frame; frames of other types are taken out of
				// the queue and lost, and noAnswerYet only sees frames not yet taken.
				for (String f; (f = frames.poll(10, TimeUnit.SECONDS)) != null; ) if (f.startsWith(type)) return f;
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			throw new AssertionError("no frame " + type);
		}

		/** The peer's own QuickBlox client calls the user (the callee side of the app answers it). */
		QBRTCSession videoCall(int to) {
			QBUser me = QBChatService.getInstance().getUser();
			// The shared QBChatService is logged in as the peer only while QBRTCClient.getInstance
			// runs and then switched back, so the app's own login holds for the rest of the test.
			QBChatService.getInstance().login(new QBUser(seq));
			QBRTCClient client = QBRTCClient.getInstance(RuntimeEnvironment.getApplication());
			QBChatService.getInstance().login(me);
			// A video session to the single opponent to, started with no extra call info.
			QBRTCSession session = client.createNewSessionWithOpponents(Collections.singletonList(to), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
			session.startCall(new HashMap<String, String>());
			return session;
		}
	}

	/** A new account (so tests share no conversation or call state) and its userSeq. */
	static int account(String name, int sex) {
		int seq = StandInBackend.addUser(name + "@example.com", "1234", sex, 1);
		// Every account starts at level 1 with 1000 coins; the present test counts down from those
		// 1000.
		StandInBackend.setLevel(seq, 1);
		StandInBackend.setCoin(seq, 1000);
		return seq;
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume; the controller is kept so that close can destroy
		// it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	<T extends Activity> T follow(Activity from, Class<T> type) {
		// Waits until from has started something, then pauses from, because a new screen is now in
		// front as it would be on a device.
		Robo.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		for (ActivityController<?> c : started) if (c.get() == from) c.pause();
		// The class is asserted before the next screen is built, so a wrong screen fails here.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	MainActivity mainScreen(String name) {
		MainActivity main = start(MainActivity.class, Robo.signIn(name + "@example.com", "1234"));
		// Waits for a connected master session, since frames the peer sends before that would not
		// reach the app.
		Robo.until(() -> MasterServer.getInstance().getSession() != null && MasterServer.getInstance().getSession().getChannel().isConnected());
		return main;
	}

	/** The app calls the other user: the screen VideoChatOutConnectActivity opens once the server takes the request. */
	Intent calling(String name) throws IOException {
		// The app's user is sex 2 and the target sex 1.
		me = account(name, 2);
		int other = account(name + "-target", 1);
		peer = new Peer(other, name + "-target@example.com");
		main = mainScreen(name);
		User target = new User();
		target.setUserSeq(other);
		target.setName("Target");
		target.setSex(1);
		target.setNationCode(235);
		// Only the intent is returned, so a test can start the calling screen more than once with
		// it.
		return new Intent(main, RingActivity.class).putExtra("caller", true).putExtra("targetUser", target);
	}

	/** The other user calls: the app's master socket hands the call message to the ringing screen. */
	RingActivity ringing(String name, int sex) throws IOException {
		me = account(name, sex);
		// 3 - sex gives the other sex: 1 becomes 2 and 2 becomes 1.
		int other = account(name + "-caller", 3 - sex);
		peer = new Peer(other, name + "-caller@example.com");
		main = mainScreen(name);
		peer.call(me);
		return follow(main, RingActivity.class);
	}

	/** Destroys the last started screen, as Android does after it finishes. */
	void destroyLast() {
		// Runs the finished screen through pause, stop and destroy, then resumes the screen below
		// it, as when Android returns to that screen.
		started.remove(started.size() - 1).pause().stop().destroy();
		started.get(started.size() - 1).resume();
	}

	/** Runs the main looper for a moment so that answers on other threads arrive, then checks that the peer got no "40". */
	void noAnswerYet() {
		// Waits 500 ms of real time while Robo.until keeps running the main looper, so answers
		// from other threads can arrive first.
		long end = System.currentTimeMillis() + 500;
		Robo.until(() -> System.currentTimeMillis() > end);
		// Only frames not already taken by next are checked.
		for (String f : peer.frames) assertFalse(f, f.startsWith("40"));
	}

	static void idle(int seconds) {
		// Moves the main looper's clock on by this many seconds, running the delayed tasks that
		// fall due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void ok(android.app.Dialog dialog) {
		dialog.findViewById(R.id.btn_ok).performClick();
		// Waits until the dialog has closed, so its OK action has run before the caller goes on.
		Robo.until(() -> !dialog.isShowing());
	}

	@Test
	public void aCallFromAProfileGoesThroughTheChatRingsAndConnectsWhenTheOtherUserAccepts() throws IOException {
		String name = "call" + ++accounts;
		me = account(name, 2);
		int other = account(name + "-target", 1);
		peer = new Peer(other, name + "-target@example.com");
		main = mainScreen(name);

		// The profile of the other user is opened directly with targetUserSeq, not through a list.
		ProfileViewActivity profile = start(ProfileViewActivity.class, new Intent(main, ProfileViewActivity.class).putExtra("targetUserSeq", other));
		// The video button only gets its listener once the profile has loaded.
		Robo.until(() -> profile.findViewById(R.id.btnVideo).hasOnClickListeners());
		profile.findViewById(R.id.btnVideo).performClick();
		// The call passes through the chat and the out-connect screen before the ringing screen,
		// each followed in turn.
		ChatActivity chat = follow(profile, ChatActivity.class);
		VideoChatOutConnectActivity out = follow(chat, VideoChatOutConnectActivity.class);
		RingActivity ring = follow(out, RingActivity.class);
		// The call message the app sent reaches the peer as a frame of type 65 with content type
		// 3.
		String call = peer.next("65");
		assertTrue(call, call.contains("\"messageContentType\":3"));
		assertTrue(Robo.texts(ring.findViewById(R.id.callControlContainer)).contains(ring.getString(R.string.video_connecting)));
		// The caller sees a connecting text and no accept button.
		assertEquals(View.GONE, ring.findViewById(R.id.btnAccept).getVisibility());

		// The peer answers with status 1; the app's state then turns CALLING and shows the remote
		// video.
		peer.send("39", "\"targetUserSeq\":" + me + ",\"status\":1");
		Robo.until(() -> RingActivity.CALL_STATE == RingActivity.CALLING);
		assertEquals(View.VISIBLE, ring.findViewById(R.id.remoteVideoContainer).getVisibility());

		// Back during a call asks for confirmation first, and only OK ends the call and finishes
		// the screen.
		ring.onBackPressed();
		ok(ShadowDialog.getLatestDialog());
		Robo.until(ring::isFinishing);
	}

	@Test
	public void anIncomingCallIsDeniedOrAcceptedAndAfterTheCallTheCalleeGoesToTheChat() throws IOException {
		RingActivity denied = ringing("callee" + ++accounts, 1);
		assertTrue(Robo.texts(denied.findViewById(R.id.callControlContainer)).contains(denied.getString(R.string.video_receive_call)));
		denied.findViewById(R.id.btnDeny).performClick();
		// Deny sends the peer a 40 frame with status 2 and finishes the screen.
		assertTrue(peer.next("40").contains("\"status\":2"));
		Robo.until(denied::isFinishing);
		destroyLast();

		peer.call(me);
		RingActivity ring = follow(main, RingActivity.class);
		ring.findViewById(R.id.btnAccept).performClick();
		// The 40 frame is parsed after its two-character type; status 1 means accepted, and the
		// loading view shows while the video connects.
		JsonObject accepted = JsonParser.parseString(peer.next("40").substring(2)).getAsJsonObject();
		assertEquals(1, accepted.get("status").getAsInt());
		Robo.until(() -> ring.findViewById(R.id.loadingContainer).getVisibility() == View.VISIBLE);

		// the caller's app dials the qKey that this app published at sign-in
		QBRTCSession call = peer.videoCall(accepted.getAsJsonObject("targetUser").get("qKey").getAsInt());
		Robo.until(() -> RingActivity.CALL_STATE == RingActivity.CALLING);
		assertEquals(View.VISIBLE, ring.findViewById(R.id.remoteVideoContainer).getVisibility());

		// When the peer hangs up a dialog appears, and its OK opens the chat with the peer as
		// targetUser.
		call.hangUp(new HashMap<String, String>());
		Robo.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ok(ShadowDialog.getLatestDialog());
		Intent chat = shadowOf(ring).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(peer.seq, ((User) chat.getExtras().get("targetUser")).getUserSeq().intValue());
	}

	@Test
	public void theCalleeRingsOrVibratesAsTheRingerModeSays() throws IOException {
		// Robolectric's MediaPlayer needs media info for each source; giving every source an empty
		// one lets the ringtone play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		RingActivity ring = ringing("ringer" + ++accounts, 1);
		ShadowVibrator vibrator = shadowOf((Vibrator) ring.getSystemService(Context.VIBRATOR_SERVICE));
		// In vibrate mode the screen vibrates and creates no player.
		assertTrue(vibrator.isVibrating());
		assertNull(ring.mediaPlayer);

		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The screen follows ringer-mode changes while ringing: normal mode stops the vibration
		// and plays the ringtone.
		ring.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		Robo.until(() -> ring.mediaPlayer != null && ring.mediaPlayer.isPlaying());
		assertFalse(vibrator.isVibrating());

		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ring.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		// Silent mode releases the player to null and keeps the vibrator off.
		Robo.until(() -> ring.mediaPlayer == null);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void theCalleeAutoDeniesAfterThirtySecondsAndADeniedScreenSendsNothingMore() throws IOException {
		RingActivity denied = ringing("deny" + ++accounts, 2);
		denied.findViewById(R.id.btnDeny).performClick();
		assertTrue(peer.next("40").contains("\"status\":2"));
		Robo.until(denied::isFinishing);
		destroyLast();
		// After the denied screen is gone, 30 more seconds must send no further 40, so the deny
		// also cancelled its auto-deny.
		idle(30);
		noAnswerYet();

		peer.call(me);
		RingActivity ring = follow(main, RingActivity.class);
		// 29 seconds sends nothing and keeps the screen open; 1 more, 30 in all, sends a status 2
		// deny and finishes the screen.
		idle(29);
		noAnswerYet();
		assertFalse(ring.isFinishing());
		idle(1);
		assertTrue(peer.next("40").contains("\"status\":2"));
		Robo.until(ring::isFinishing);
	}

	@Test
	public void afterAnAcceptOnlyTheConnectTimeoutEndsACallThatNeverConnects() throws IOException {
		RingActivity ring = ringing("accept" + ++accounts, 2);
		// After 20 seconds of ringing the accept comes in; 15 more makes 35, past the 30-second
		// auto-deny, which must not fire because the accept cancelled it.
		idle(20);
		ring.findViewById(R.id.btnAccept).performClick();
		assertTrue(peer.next("40").contains("\"status\":1"));
		Robo.until(() -> ring.findViewById(R.id.loadingContainer).getVisibility() == View.VISIBLE);
		idle(15); // past the 30 s auto-deny of the ringing
		noAnswerYet();
		assertFalse(ring.isFinishing());

		idle(20); // past the 30 s connect timeout that the accept started
		Robo.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// video_7 is the message shown when the connect timeout ends the call.
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(ring.getString(R.string.video_7)));
		ok(ShadowDialog.getLatestDialog());
		Robo.until(ring::isFinishing);
	}

	@Test
	public void theCallerClosesOnTheCalleesDenyAndCancelsAfterSixtySecondsWithoutAnAnswer() throws IOException {
		Intent caller = calling("cancel" + ++accounts);
		RingActivity ring = start(RingActivity.class, caller);
		// The peer denies with status 2, and the calling screen closes on that frame alone.
		peer.send("39", "\"targetUserSeq\":" + me + ",\"status\":2");
		Robo.until(ring::isFinishing);
		destroyLast();

		// The same intent starts a second calling screen that gets no answer: 59 seconds sends
		// nothing, and the 60th sends a status 2 cancel and finishes it.
		RingActivity second = start(RingActivity.class, caller);
		idle(59);
		noAnswerYet();
		assertFalse(second.isFinishing());
		idle(1);
		assertTrue(peer.next("40").contains("\"status\":2"));
		Robo.until(second::isFinishing);
	}

	@Test
	public void aPresentInACallTakesTheCoinsOrOffersThePurchaseAndTheOtherUsersPresentShows() throws IOException {
		RingActivity ring = start(RingActivity.class, calling("present" + ++accounts));
		peer.send("39", "\"targetUserSeq\":" + me + ",\"status\":1");
		Robo.until(() -> RingActivity.CALL_STATE == RingActivity.CALLING);
		TextView shown = (TextView) ring.findViewById(R.id.tvPresentResult);

		// The send button gives 100 coins by default: the screen shows "100" and the coins fall
		// from 1000 to 900, both on the server and in the app's cached user.
		ring.findViewById(R.id.btnPresentSend).performClick();
		Robo.until(() -> "100".equals(shown.getText().toString()));
		assertEquals(900, StandInBackend.coin(me));
		assertEquals(900, AppData.getInstance().getUser().getCoin().intValue());

		// A 48 frame from the peer with point 1000 shows "1000" in the same field.
		peer.send("48", "\"targetUserSeq\":" + me + ",\"point\":1000");
		Robo.until(() -> "1000".equals(shown.getText().toString()));

		// A 5000 present with only 900 coins opens PurchaseCoinDialogActivity instead, and no
		// coins are taken.
		ring.findViewById(R.id.btnPresent5000).performClick();
		ring.findViewById(R.id.btnPresentSend).performClick();
		Robo.until(() -> shadowOf(ring).peekNextStartedActivity() != null);
		assertEquals(PurchaseCoinDialogActivity.class.getName(), shadowOf(ring).getNextStartedActivity().getComponent().getClassName());
		assertEquals(900, StandInBackend.coin(me));
	}

	@Test
	public void leavingTheScreenDuringACallEndsTheCallAndReleasesIt() throws IOException {
		RingActivity ring = start(RingActivity.class, calling("leave" + ++accounts));
		peer.send("39", "\"targetUserSeq\":" + me + ",\"status\":1");
		Robo.until(() -> RingActivity.CALL_STATE == RingActivity.CALLING);
		// The user leaves (home): the call is hung up, and its close is handled though the screen is finishing.
		started.get(started.size() - 1).pause().stop();
		Robo.until(() -> ring.getCurrentSession() == null);
		assertTrue(ring.isFinishing());
	}

	@Test
	public void aUserWhoTurnedCallsOffIsNotRung() throws IOException {
		Intent ring = calling("refused" + ++accounts);
		// The peer posts status 2 on videoChatRecvConfirm toward this user before the app calls
		// it.
		peer.api("videoChatRecvConfirm&targetUserSeq=" + me + "&status=2");
		VideoChatOutConnectActivity out = start(VideoChatOutConnectActivity.class,
				new Intent(main, VideoChatOutConnectActivity.class).putExtra("targetUser", ring.getSerializableExtra("targetUser")));
		// A one-element array holds the dialog found, because the lambda below cannot assign a
		// local variable.
		android.app.Dialog[] alert = new android.app.Dialog[1];
		Robo.until(() -> {
			// All shown dialogs are scanned for the one with dialog_view_61, since other dialogs
			// may be showing too.
			for (android.app.Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && Robo.texts(d.getWindow().getDecorView()).contains(out.getString(R.string.dialog_view_61)))
					alert[0] = d;
			return alert[0] != null;
		});
		ok(alert[0]);
		Robo.until(out::isFinishing);
		// After OK the out-connect screen finishes without starting a ringing screen, and the peer
		// has received no 65 call frame.
		assertNull(shadowOf(out).getNextStartedActivity());
		for (String f : peer.frames) assertFalse(f, f.startsWith("65"));
	}
}
