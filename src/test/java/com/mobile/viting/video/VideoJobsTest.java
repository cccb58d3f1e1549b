/*
 * Drives the app's random video match from end to end under Robolectric, against one backend from
 * StandInBackend that holds four users for the whole class. Each test signs one user in, opens
 * VideoActivity through Main's search button, and plays the matched man through a Peer. The Peer
 * sends and takes socket frames by their two-character type, and the tests wait as the fragment's
 * mode moves from 0 while searching to 1 once matched and 2 in a call. In called() the app places
 * the QuickBlox call, while in answered() the test's own QBRTCClient, signed in as manLow through
 * asQBUser, calls the app.
 */
package com.mobile.viting.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.adapter.VideoChatAdapter;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.VideoPassedDialog;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.User;
import com.mobile.viting.model.VideoChatMessage;
import com.mobile.viting.purchase.PurchaseCoinDialogActivity;
import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Random video match (issue 9), from Home's search button. The other user is the test's own client on the master
 * socket; in a call the QuickBlox stand-in plays the other side, or the test's own QuickBlox client does when the
 * other user's qKey is the lower one (the lower qKey calls, the other answers).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
	/**
	 * MAN_APP is only ever the signed-in user in the men's tests and never acts as a Peer.
	 */
	static final String WOMAN = "video-woman@example.com", MAN_LOW = "video-man1@example.com", MAN_HIGH = "video-man2@example.com",
			MAN_APP = "video-man3@example.com";
	/**
	 * These are the userSeqs returned by addUser, shared by every test, and their order follows
	 * the order of the addUser calls below.
	 */
	static int manLow, woman, manHigh, manApp;

	@BeforeClass
	public static void backend() {
		// arrActivity is static, so it is cleared here to make the activity tracking start out
		// empty for this class.
		BaseActivity.arrActivity.clear(); // a new process: no screens left by an earlier test class
		// The backend is stopped and then started so that it holds only the users added below.
		StandInBackend.stop();
		StandInBackend.start();
		// Added in this order, so manLow's qKey (its QuickBlox id, = its userSeq) is lower than the woman's and manHigh's higher.
		manLow = StandInBackend.addUser(MAN_LOW, "1234", 1, 1);
		woman = StandInBackend.addUser(WOMAN, "1234", 2, 1);
		manHigh = StandInBackend.addUser(MAN_HIGH, "1234", 1, 1);
		manApp = StandInBackend.addUser(MAN_APP, "1234", 1, 1);
		// Only the two men who act as peers get coins here; the tests that need them set the
		// woman's and manApp's coins themselves.
		StandInBackend.setCoin(manLow, 5000);
		StandInBackend.setCoin(manHigh, 5000);
	}

	/**
	 * The controllers are kept as fields so that close() can take their activities down after each
	 * test.
	 */
	ActivityController<MainActivity> main;
	ActivityController<VideoActivity> video;
	/**
	 * peer is the matched man, and other is an extra online member used by only one test.
	 */
	Peer peer, other;

	@After
	public void close() throws IOException {
		// VideoActivity is driven through the rest of its lifecycle only when it has not been
		// destroyed yet.
		if (video != null && !video.get().isDestroyed())
			video.pause().stop().destroy();
		if (main != null)
			main.pause().stop().destroy();
		// Closing a socket ends its Peer reader thread, because readLine then returns null or
		// throws.
		for (Peer p : new Peer[] {peer, other})
			if (p != null)
				p.socket.close();
		// Runs the callbacks that the destroy calls posted, so nothing is left waiting on the
		// looper for the next test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchMatchConfirmAndCall() throws IOException {
		VideoFragment f = matched(manHigh, MAN_HIGH);
		assertEquals(MAN_HIGH, f.tvName.getText().toString());
		// Confirming sends frame 36 with status 1; passAndPassed shows that the pass button sends
		// status 3 instead.
		f.btnRight.performClick();
		assertEquals(1, peer.take("36").get("status").getAsInt());
		// The man confirms too; because manHigh's qKey is higher, the app places the call.
		peer.send("35", toWoman(1));
		Robo.until(() -> f.mode == 2);
		assertEquals(View.VISIBLE, f.remoteVideoContainer.getVisibility());
		assertEquals(View.GONE, f.searchContainer.getVisibility());
		// The call timer reaches 00:01 one second after the call starts.
		Robo.until(() -> "00:01".equals(f.tvPlayTime.getText().toString()));
		// post returns the raw JSON, so the check looks for manHigh's userSeq in the woman's video
		// chat list.
		assertTrue(post("method=videoChatList&userSeq=" + woman).contains("\"userSeq\":" + manHigh));
	}

	@Test
	public void theLowerQKeyCallsTheAppAnswersAndThePeersHangUpEndsTheCall() throws IOException {
		QBRTCSession call = answered();
		VideoActivity v = video.get();
		assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE, v.getCurrentSession().getState());
		// Hanging up from manLow's client closes the app's session; the app shows
		// sessionClosedDialog and, after OK, goes back to searching.
		call.hangUp(new HashMap<String, String>());
		Robo.until(() -> v.sessionClosedDialog != null && v.sessionClosedDialog.isShowing());
		ok(v.sessionClosedDialog);
		Robo.until(() -> v.thisFragment.mode == 0 && v.isMatchingStart);
	}

	@Test
	public void passAndPassed() throws IOException {
		VideoFragment f = matched(manHigh, MAN_HIGH);
		f.btnPass.performClick();
		assertEquals(3, peer.take("36").get("status").getAsInt());
		Robo.until(() -> f.mode == 0 && video.get().isMatchingStart);
		// Searching again, the app meets the same man, who passes this time: the dialog offers a chat.
		peer.send("31", "");
		Robo.until(() -> f.mode == 1);
		// Status 3 from the man is what brings up VideoPassedDialog, and its OK button leads to a
		// chat with him.
		peer.send("35", toWoman(3));
		VideoPassedDialog passed = shown(VideoPassedDialog.class);
		passed.findViewById(R.id.btn_ok).performClick();
		Robo.until(() -> video.get().isFinishing());
		Intent chat = shadowOf(video.get()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the matched man as its targetUser extra.
		assertEquals(manHigh, ((User) chat.getSerializableExtra("targetUser")).getUserSeq().intValue());
	}

	@Test
	public void aManWithNoOneSearchingGetsACUserHeCannotConfirmWithoutCoinsAndIsPassed() {
		// With zero coins, confirming the match has to fail with the purchase notice.
		StandInBackend.setCoin(manApp, 0);
		// The server's share of recorded members is 0 here: the fallback asks for a webcam member ("34").
		VideoActivity v = openVideo(MAN_APP, 0);
		VideoFragment f = v.thisFragment;
		// fastForward is used here because the man's fallback match comes only after the app has
		// waited several seconds.
		fastForward(() -> f.mode == 1);
		assertEquals("Mina", f.tvName.getText().toString());
		f.btnRight.performClick();
		CommonAlertDialog notice = shown(CommonAlertDialog.class);
		assertEquals(v.getString(R.string.purchage_no_item), ((android.widget.TextView) notice.findViewById(R.id.tvContent)).getText().toString());
		// A failed confirmation leaves isMyConfirm false.
		assertFalse(f.isMyConfirm);
		ok(notice);
		// Once the notice is closed, the member passes and the fragment shows its own
		// passedDialog.
		fastForward(() -> f.passedDialog != null && f.passedDialog.isShowing());
		f.passedDialog.findViewById(R.id.btn_ok).performClick();
		Robo.until(() -> v.isFinishing());
		assertEquals("Mina", ((User) shadowOf(v).getNextStartedActivity().getSerializableExtra("targetUser")).getName());
	}

	@Test
	public void aManMayGetARecordedMemberWhoseVideoPlaysAsTheCall() {
		StandInBackend.setCoin(manApp, 1000);
		// The test asserts only the clip's path, never its bytes.
		StandInBackend.addClip(3, new byte[64]);
		// The server's share of recorded members is 100 here: the fallback asks for one ("47").
		VideoActivity v = openVideo(MAN_APP, 100);
		VideoFragment f = v.thisFragment;
		// The recorded member confirms by herself, so the test only waits for isOpponentConfirm
		// before confirming.
		fastForward(() -> f.isOpponentConfirm);
		assertEquals("Mina", f.tvName.getText().toString());
		f.btnRight.performClick();
		fastForward(() -> f.mode == 2);
		// The path names clip 3 added above, so the recorded member's clip plays in the VideoView
		// in place of a call.
		assertEquals("https://127.0.0.1:18080/files/cvideo_3.mp4", shadowOf((android.widget.VideoView) f.videoView).getVideoPath());
		// Worked numbers: the balance drops from 1000 to 900, so this call cost 100 coins.
		Robo.until(() -> StandInBackend.coin(manApp) == 900);
		f.tvConversationExit.performClick();
		fastForward(v::isFinishing);
	}

	@Test
	public void withNoCUserFreeTheSearchFailsRetriesAndCloses() throws IOException {
		// The only webcam member is online, so the men's fallback finds no one.
		other = new Peer(3, "member3@example.com");
		VideoActivity v = openVideo(MAN_APP, null);
		VideoFragment f = v.thisFragment;
		// When the search fails, isTimeOut is set and the right button turns into a retry.
		fastForward(() -> f.isTimeOut);
		assertEquals(v.getString(R.string.video_retry), f.tvBtnRight.getText().toString());
		f.btnRight.performClick();
		// Retrying clears isTimeOut and puts the fragment back into searching, mode 0.
		assertFalse(f.isTimeOut);
		assertEquals(0, f.mode);
		f.btnClose.performClick();
		Robo.until(v::isFinishing);
	}

	@Test
	public void noCallWithin30SecondsShowsTheFailureAndSearchesAgain() throws IOException {
		VideoFragment f = matched(manLow, MAN_LOW);
		// The man is ready first; the woman's side then confirms by itself.
		peer.send("35", toWoman(1));
		// Status 1 on frame 36 arrives without any click, because the app confirmed by itself
		// after the man did.
		assertEquals(1, peer.take("36").get("status").getAsInt());
		Robo.until(() -> f.loadingContainer.getVisibility() == View.VISIBLE);
		// manLow's qKey is lower, so the app waits to be called; no call comes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		CommonAlertDialog failed = shown(CommonAlertDialog.class);
		assertEquals(video.get().getString(R.string.video_7), ((android.widget.TextView) failed.findViewById(R.id.tvContent)).getText().toString());
		ok(failed);
		Robo.until(() -> f.mode == 0 && video.get().isMatchingStart);
	}

	@Test
	public void chatDuringTheCall() throws IOException {
		VideoFragment f = called();
		f.etChat.setText("Hello");
		f.etChat.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The chat object is taken while signed in as manHigh and is addressed to the woman's
		// QuickBlox id, which equals her userSeq.
		QBChat peerChat = asQBUser(manHigh, () -> QBChatService.getInstance().getPrivateChat(woman));
		QBChatMessage message = new QBChatMessage();
		message.setBody("Hi there");
		peerChat.sendMessage(message);
		// The list shows the app's own message first and the man's reply after it.
		Robo.until(() -> Robo.texts(f.lvChat).equals("[Hello] [Hi there] "));
		// The input box is emptied once the message is sent.
		assertEquals("", f.etChat.getText().toString());
	}

	@Test
	public void likeAndUnlikeDuringTheCall() throws IOException {
		VideoFragment f = called();
		assertEquals("0", f.tvConversationLikeCount.getText().toString());
		f.btnConversationLike.performClick();
		// Each click toggles the like: the count goes 0, then 1, then 0, and userInfo reports
		// isLike as 1 and then 0.
		Robo.until(() -> "1".equals(f.tvConversationLikeCount.getText().toString()));
		assertTrue(userInfo(manHigh).contains("\"isLike\":1"));
		f.btnConversationLike.performClick();
		Robo.until(() -> "0".equals(f.tvConversationLikeCount.getText().toString()));
		assertTrue(userInfo(manHigh).contains("\"isLike\":0"));
	}

	@Test
	public void reportingEndsTheCall() throws IOException {
		VideoFragment f = called();
		f.btnConversationReport.performClick();
		// Reporting must first be confirmed in the dialog; after that the count shows 1 and the
		// activity finishes.
		ok(shown(CommonAlertDialog.class));
		Robo.until(() -> video.get().isFinishing());
		assertEquals("1", f.tvConversationReportCount.getText().toString());
		assertTrue(userInfo(manHigh).contains("\"isReport\":1"));
	}

	@Test
	public void presentsAndPoints() throws IOException {
		// Worked numbers: the woman has 1000 coins and sends the 1000 present, so frame 49 carries
		// point 1000, her coins fall to 0, and manHigh's points rise by 1000.
		StandInBackend.setCoin(woman, 1000);
		StandInBackend.setCoin(manHigh, 5000);
		VideoFragment f = called();
		int points = StandInBackend.point(manHigh);
		f.btnPresent1000.performClick();
		f.btnPresentSend.performClick();
		assertEquals(1000, peer.take("49").get("point").getAsInt());
		Robo.until(() -> AppData.getInstance().getUser().getCoin() == 0);
		assertEquals("1000", f.tvPresentResult.getText().toString());
		assertEquals(0, StandInBackend.coin(woman));
		assertEquals(points + 1000, StandInBackend.point(manHigh));
		// The man sends a present, then points.
		peer.send("48", "\"targetUserSeq\":" + woman + ",\"targetAppType\":1,\"videoChatTime\":5,\"point\":100");
		Robo.until(() -> "100".equals(f.tvPresentResult.getText().toString()));
		peer.send("50", "\"targetUserSeq\":" + woman + ",\"targetAppType\":1,\"point\":300");
		Robo.until(() -> "+300".equals(f.tvPresentResult.getText().toString()));
	}

	@Test
	public void aPresentWithoutCoinsOpensThePurchaseAndTheCallGoesOn() throws IOException {
		// With zero coins, sending a present has to open the purchase screen.
		StandInBackend.setCoin(woman, 0);
		QBRTCSession call = answered();
		VideoActivity v = video.get();
		int points = StandInBackend.point(manLow);
		v.thisFragment.btnPresentSend.performClick();
		Robo.until(() -> shadowOf(v).peekNextStartedActivity() != null);
		assertEquals(PurchaseCoinDialogActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
		// Nothing was paid, so manLow's points stay where they were.
		assertEquals(points, StandInBackend.point(manLow));
		// Back from the purchase screen unpaid, the call goes on; when the man hangs up, the app says so.
		video.pause().stop();
		shadowOf(v).receiveResult(new Intent(v, PurchaseCoinDialogActivity.class), Activity.RESULT_CANCELED, null);
		video.start().resume();
		assertEquals(2, v.thisFragment.mode);
		call.hangUp(new HashMap<String, String>());
		Robo.until(() -> v.sessionClosedDialog != null && v.sessionClosedDialog.isShowing());
		// The hang-up notice shows, but the activity does not finish by itself.
		assertFalse(v.isFinishing());
	}

	@Test
	public void micVolumeCameraSwapAndControls() throws IOException {
		VideoFragment f = called();
		f.btnConversationMic.performClick();
		assertEquals("Off", f.tvConversationMic.getText().toString());
		f.btnConversationVolume.performClick();
		// The volume button sends frame 42 with status 2, and each camera click sends frame 44:
		// status 2 for off, then 1 for on again.
		assertEquals(2, peer.take("42").get("status").getAsInt());
		f.btnConversationCamera.performClick();
		assertEquals(2, peer.take("44").get("status").getAsInt());
		// The local view stays invisible while the app's own camera is off.
		assertEquals(View.INVISIBLE, f.localVideoView.getVisibility());
		f.btnConversationCamera.performClick();
		assertEquals(1, peer.take("44").get("status").getAsInt());
		// The man turns his camera off: the big view, his, goes dark; after the swap the small one does.
		peer.send("43", toWoman(2));
		Robo.until(() -> f.remoteVideoView.getVisibility() == View.INVISIBLE);
		// Tapping the small container swaps the views, so now the small local one is the view that
		// goes dark.
		f.localVideoContainer.performClick();
		assertEquals(View.VISIBLE, f.remoteVideoView.getVisibility());
		assertEquals(View.INVISIBLE, f.localVideoView.getVisibility());
		Robo.until(() -> f.conversationControlTopContainer.getVisibility() == View.VISIBLE);
		// Each tap on the big view toggles the bottom controls between GONE and VISIBLE.
		f.remoteVideoContainer.performClick();
		assertEquals(View.GONE, f.conversationControlBottomContainer.getVisibility());
		f.remoteVideoContainer.performClick();
		assertEquals(View.VISIBLE, f.conversationControlBottomContainer.getVisibility());
	}

	@Test
	public void swipeToTheNextPersonThenTheNextCallStartsAfresh() throws IOException {
		QBRTCSession call = answered();
		VideoActivity v = video.get();
		VideoFragment first = v.thisFragment;
		Robo.until(() -> "00:01".equals(first.tvPlayTime.getText().toString()));
		((ViewPager) v.findViewById(R.id.view_pager)).setCurrentItem(1);
		Robo.until(() -> v.thisFragment != first && v.thisFragment.mode == 0 && v.isMatchingStart);
		assertEquals(3, first.mode);
		assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, call.getState());
		// The next person is the same man again: the timer starts from zero, and his hang-up ends the call with the notice.
		VideoFragment f = v.thisFragment;
		peer.send("31", "");
		Robo.until(() -> f.mode == 1);
		// Makes a new session from manLow's client, which replaces the closed one held in call.
		call = confirmAndAnswer(f);
		Robo.until(() -> "00:01".equals(f.tvPlayTime.getText().toString()));
		call.hangUp(new HashMap<String, String>());
		Robo.until(() -> v.sessionClosedDialog != null && v.sessionClosedDialog.isShowing());
	}

	@Test
	public void backInACallAsksThenLeaves() throws IOException {
		called();
		VideoActivity v = video.get();
		v.onBackPressed();
		Robo.until(() -> v.exitDialog != null && v.exitDialog.isShowing());
		ok(v.exitDialog);
		Robo.until(v::isFinishing);
	}

	@Test
	public void theCountdownButtonLeavesTheCall() throws IOException {
		VideoFragment f = called();
		f.tvConversationExit.performClick();
		Robo.until(() -> "2".equals(f.tvConversationExit.getText().toString()));
		Robo.until(() -> video.get().isFinishing());
	}

	@Test
	public void afterTheScreenTurnsASwipeInACallGoesToTheNextPage() throws IOException {
		openVideo(WOMAN, null);
		// Turning the screen re-creates the activity; the pager restores its pages without getItem.
		video.recreate();
		VideoActivity v = video.get();
		Robo.until(() -> v.thisFragment != null && v.isMatchingStart);
		// The peer connects only after the activity is re-created, so the match lands on the
		// restored fragment.
		peer = new Peer(manLow, MAN_LOW);
		peer.send("31", "");
		peer.take("32");
		Robo.until(() -> v.thisFragment.mode == 1);
		confirmAndAnswer(v.thisFragment);
		VideoFragment first = v.thisFragment;
		((ViewPager) v.findViewById(R.id.view_pager)).setCurrentItem(1);
		Robo.until(() -> v.thisFragment != first && v.thisFragment.mode == 0 && v.isMatchingStart);
		// The next page's fragment has to be attached to the re-created activity.
		assertTrue(v.thisFragment.isAdded());
	}

	@Test
	public void aChatRowReusedForABlindUserKeepsTheBlindPicture() {
		Context context = RuntimeEnvironment.getApplication();
		User seen = new User();
		seen.setSex(1);
		seen.setProfileImage("https://127.0.0.1:18080/files/no-such-picture.jpg");
		User blind = new User();
		blind.setSex(1);
		blind.setBlind(true);
		ArrayList<VideoChatMessage> rows = new ArrayList<>();
		for (User u : new User[] {seen, blind}) {
			VideoChatMessage m = new VideoChatMessage();
			m.setQbChatMessage(new QBChatMessage());
			m.setUser(u);
			rows.add(m);
		}
		VideoChatAdapter adapter = new VideoChatAdapter(context, R.layout.adapter_video_chat, rows);
		// The first row starts loading a remote picture that does not exist, and the row view is
		// then reused for the blind user.
		View row = adapter.getView(0, null, new FrameLayout(context));
		// The list hands the row to the blind user's message while the first picture is still loading.
		adapter.getView(1, row, new FrameLayout(context));
		ImageView picture = (ImageView) row.findViewById(R.id.ivProfile);
		long end = System.currentTimeMillis() + 3000;
		// Waits for up to 3 seconds of real time, or until the picture is no longer the blind
		// placeholder, whichever comes first.
		Robo.until(() -> System.currentTimeMillis() > end || shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.noimg1_trans);
		// A load that finished late for the first user must not have replaced the blind
		// placeholder.
		assertEquals(R.drawable.noimg1_trans, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	// ---- helpers ----

	static String toWoman(int status) {
		// Builds the fields that Peer.send appends after userSeq; for example, status 1 gives
		// "targetUserSeq":<woman's seq>,"status":1.
		return "\"targetUserSeq\":" + woman + ",\"status\":" + status;
	}

	/** The woman opens VideoActivity from Home's search button; the man (the peer) searches too and they match. */
	VideoFragment matched(int man, String email) throws IOException {
		VideoActivity v = openVideo(WOMAN, null);
		peer = new Peer(man, email);
		peer.send("31", "");
		peer.take("32");
		// Taking frame 32 and waiting for mode 1 makes sure both sides have seen the match before
		// the fragment is returned.
		Robo.until(() -> v.thisFragment.mode == 1);
		return v.thisFragment;
	}

	/** In a call with manHigh, whose qKey is higher: the app calls and the stand-in answers for him. */
	VideoFragment called() throws IOException {
		VideoFragment f = matched(manHigh, MAN_HIGH);
		f.btnRight.performClick();
		// Frame 36 is taken and dropped here so that later take calls in the test see only newer
		// frames.
		peer.take("36");
		peer.send("35", toWoman(1));
		Robo.until(() -> f.mode == 2);
		return f;
	}

	/** In a call with manLow, whose qKey is lower: his device (the test's own QuickBlox client) calls, the app answers. */
	QBRTCSession answered() throws IOException {
		return confirmAndAnswer(matched(manLow, MAN_LOW));
	}

	QBRTCSession confirmAndAnswer(VideoFragment f) throws IOException {
		f.btnRight.performClick();
		peer.take("36");
		peer.send("35", toWoman(1));
		// The call is made only after the app has recorded the man's confirmation, so that it is
		// ready to accept it.
		Robo.until(() -> f.isOpponentConfirm);
		// The client is obtained while signed in as manLow, so the call comes from his QuickBlox
		// id to the woman's.
		QBRTCClient client = asQBUser(manLow, () -> QBRTCClient.getInstance(RuntimeEnvironment.getApplication()));
		QBRTCSession call = client.createNewSessionWithOpponents(Collections.singletonList(woman), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
		call.startCall(new HashMap<String, String>());
		Robo.until(() -> f.mode == 2);
		return call;
	}

	/** cVideoPercent: when not null, replaces the server's share (%) of recorded members in a man's fallback. */
	VideoActivity openVideo(String email, Integer cVideoPercent) {
		Intent intent = Robo.signIn(email, "1234");
		// The share is set after signing in and before the search starts, and it stays in AppData
		// for the rest of the flow.
		if (cVideoPercent != null)
			AppData.getInstance().getServerConfig().setManVideoBotMatchingPercent(cVideoPercent);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		View search = main.get().findViewById(R.id.btnSearch);
		// Waits until the search button is enabled and the backend lists the user as online, so
		// that match frames can reach this user.
		Robo.until(() -> search.isEnabled() && StandInBackend.online(AppData.getInstance().getUser().getUserSeq()));
		search.performClick();
		// Main only records the intent, so the test builds VideoActivity from that intent itself.
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		video = Robolectric.buildActivity(VideoActivity.class, next).setup();
		assertNotNull(video.get().thisFragment);
		return video.get();
	}

	/** Runs the main looper with its clock going 10 times faster than real time, for the app's waits of many seconds. */
	static void fastForward(BooleanSupplier condition) {
		// Worked numbers: each round advances the looper 100 ms and sleeps 10 ms of real time, so
		// the looper's clock runs about 10 times faster, and the loop gives up after 30 real
		// seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The latest dialog of the type, once it shows. */
	static <T extends Dialog> T shown(Class<T> type) {
		AtomicReference<T> found = new AtomicReference<>();
		Robo.until(() -> {
			// Copies and reverses the list so the latest dialog comes first; dialogs that were
			// shown earlier stay in the list, which is why isShowing is also checked.
			List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
			Collections.reverse(dialogs);
			for (Dialog d : dialogs)
				if (type.isInstance(d) && d.isShowing()) {
					found.set(type.cast(d));
					return true;
				}
			return false;
		});
		return found.get();
	}

	static void ok(Dialog dialog) {
		dialog.findViewById(R.id.btn_ok).performClick();
		// Waits until the dialog is really gone, so the next step does not find it still showing.
		Robo.until(() -> !dialog.isShowing());
	}

	/** Runs the step as another QuickBlox user of this process (the other user's device), then signs the app's user back in. */
	static <T> T asQBUser(int id, java.util.function.Supplier<T> step) {
		QBUser app = QBChatService.getInstance().getUser();
		QBChatService.getInstance().login(new QBUser(id));
		try {
			return step.get();
		} finally {
			// The app's user is signed back in inside finally, so it is restored even when the
			// step throws.
			QBChatService.getInstance().login(app);
		}
	}

	static String userInfo(int target) throws IOException {
		// Asks as the woman, so the isLike and isReport flags describe her view of the target.
		return post("method=userInfo&userSeq=" + woman + "&targetUserSeq=" + target);
	}

	static String post(String form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL("https://127.0.0.1:18080/api").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		// The form goes as the raw UTF-8 body, and reading the whole response closes the exchange
		// before disconnect.
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		http.disconnect();
		return body;
	}

	/** The other user: the test's own client on the master socket (frames: 2-character type + JSON + "\n"). */
	static final class Peer {
		final int seq;
		final Socket socket;
		/**
		 * The reader thread appends to frames and take removes from it, so both sides lock on the
		 * list.
		 */
		final List<JsonObject> frames = new ArrayList<>();

		Peer(int seq, String email) throws IOException {
			this.seq = seq;
			// What the man's app does when it signs in to QuickBlox: its QuickBlox id (= userSeq here) becomes its qKey.
			post("method=userQKeyUpdate&userSeq=" + seq + "&qKey=" + seq);
			socket = new Socket("127.0.0.1", 18081);
			Thread reader = new Thread(() -> {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null) {
						// substring(2) drops the type prefix; the type is read back later from the
						// JSON's msgType field.
						JsonObject o = JsonParser.parseString(line.substring(2)).getAsJsonObject();
						synchronized (frames) {
							frames.add(o);
						}
					}
				} catch (IOException ignored) {
				}
			});
			// A daemon thread so that a reader still running cannot keep the JVM alive.
			reader.setDaemon(true);
			reader.start();
			// Signs in with frame 00 and waits for the reply before any other frame is sent.
			send("00", "\"platformType\":7,\"id\":\"" + email + "\"");
			take("00");
		}

		void send(String type, String fields) throws IOException {
			// Empty fields give only userSeq; for example, send("31", "") with seq 3 writes
			// 31{"userSeq":3} and a newline.
			String frame = type + "{\"userSeq\":" + seq + (fields.isEmpty() ? "" : "," + fields) + "}\n";
			OutputStream out = socket.getOutputStream();
			out.write(frame.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		/** Waits, running the app's main looper, for the next frame of the type and removes it. */
		JsonObject take(String type) {
			AtomicReference<JsonObject> found = new AtomicReference<>();
			Robo.until(() -> {
				synchronized (frames) {
					// Frames of other types stay queued, and the oldest frame of the wanted type
					// is removed, so repeated take calls consume frames in the order they arrived.
					for (Iterator<JsonObject> it = frames.iterator(); it.hasNext(); ) {
						JsonObject o = it.next();
						if (type.equals(o.get("msgType").getAsString())) {
							it.remove();
							found.set(o);
							return true;
						}
					}
				}
				return false;
			});
			return found.get();
		}
	}
}
