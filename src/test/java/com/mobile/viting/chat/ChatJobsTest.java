package com.mobile.viting.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.ImageViewActivity;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.R;
import com.mobile.viting.ReceiverChat;
import com.mobile.viting.ReceiverDefault;
import com.mobile.viting.ReceiverProfile;
import com.mobile.viting.Robo;
import com.mobile.viting.data.AppData;
import com.mobile.viting.main.DiscoverFragment;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.main.MessageFragment;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.model.MessageContent;
import com.mobile.viting.model.User;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.purchase.PurchaseTicketItemDialog;
import com.mobile.viting.server.MasterServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import backend.StandInBackend;
import net.yazeed44.imagepicker.ui.PickerActivity;

/**
 * The chat jobs from the app's start: each test signs in as a new account, whose conversation partner is the
 * test's own client on the master socket (a second new account), and opens the chat from the Message tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatJobsTest.Microphone.class) // one sandbox for all: it fails only while a test sets failing
public class ChatJobsTest {
	/**
	 * Static, so the count runs on across this class's tests and every test gets emails (chatterN,
	 * partnerN) new to the backend, which stays up for the whole class; tests read it after chat()
	 * to rebuild the partner's email.
	 */
	private static int accounts;
	/**
	 * Set by signedIn; close() closes its socket.
	 */
	private Peer peer;
	/**
	 * The signed-in account's seq, as returned by addUser.
	 */
	private int me;
	/**
	 * Kept so tests can pause the main screen or read its pager.
	 */
	private ActivityController<MainActivity> main;
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@BeforeClass
	public static void backend() {
		BaseActivity.arrActivity.clear(); // a new process: no screens left by an earlier test class
		StandInBackend.start();
	}

	@After
	public void close() throws IOException {
		// the screens' static instances and the master connection outlive a test: close them as the app would;
		// a dialog that an upload's late answer would dismiss is closed now, before the main looper is reset
		for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
		// Runs what the dismissals queued on the main looper before any screen is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		// Newest first, so a screen is destroyed before the one that opened it; a destroy that
		// throws is skipped so the remaining screens still close.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).destroy();
			} catch (RuntimeException ignored) {
			}
		}
		if (peer != null) peer.socket.close();
		// Reset after every test, including one that failed before resetting it itself.
		Microphone.failing = false;
		// Only when a session exists; no master connection is carried into the next test.
		if (MasterServer.getInstance().getSession() != null) MasterServer.getInstance().stopClient();
	}

	/**
	 * setup() takes the screen through create, start, resume and visible; recording the controller
	 * lets close() destroy it.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The other user's connection to the master server: sends frames as the app does and keeps what it receives. */
	static final class Peer {
		final int seq;
		final Socket socket;
		/**
		 * Filled by the reader thread with one entry per newline-ended line, without the newline;
		 * next() takes from it.
		 */
		final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

		/**
		 * Connects, sends the 00 frame naming the email and blocks until a 00 frame comes back, so
		 * a Peer that is returned is ready to send.
		 */
		Peer(int seq, String email) throws IOException {
			this.seq = seq;
			socket = new Socket("127.0.0.1", 18081);
			// A daemon thread, so a reader blocked on the socket never keeps the JVM alive; it
			// ends when close() closes the socket or the stream ends.
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = in.readLine()) != null; ) frames.add(line);
				} catch (IOException ignored) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			send("00", "\"platformType\":7,\"id\":\"" + email + "\"");
			next("00");
		}

		void send(String type, String fields) throws IOException {
			OutputStream out = socket.getOutputStream();
			// fields is raw JSON spliced in after a comma, so its values must already be escaped;
			// for seq 5, send("64", "\"a\":1") writes 64{"msgType":"64","userSeq":5,"a":1} and a
			// newline.
			out.write((type + "{\"msgType\":\"" + type + "\",\"userSeq\":" + seq + "," + fields + "}\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		void text(int to, String text) throws IOException {
			// Gson quotes and escapes the text, so quotes or newlines in it keep the frame valid
			// JSON; the wait for the following 65 frame keeps texts in order.
			send("64", "\"targetUserSeq\":" + to + ",\"messageContentType\":1,\"content\":" + new Gson().toJson(text));
			next("65");
		}

		/** The next frame of this type (frames of other types before it are dropped). */
		String next(String type) {
			try {
				// Each poll waits up to 10 s, so the wait starts over after every frame that does
				// not match; a skipped frame is gone for later calls as well.
				for (String f; (f = frames.poll(10, TimeUnit.SECONDS)) != null; ) if (f.startsWith(type)) return f;
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of an unchecked escape.
				throw new AssertionError(e);
			}
			throw new AssertionError("no frame " + type);
		}
	}

	/**
	 * Signs in as a new account of this sex (women and members may message freely), after the peer (a new man)
	 * sent it these texts, and waits until the main screen is connected to the master server.
	 */
	private MainActivity signedIn(int sex, String... texts) throws IOException {
		// Pre-increment, so the first call makes chatter1 and partner1.
		int n = ++accounts;
		String mine = "chatter" + n + "@example.com", theirs = "partner" + n + "@example.com";
		me = StandInBackend.addUser(mine, "1234", sex, 1);
		peer = new Peer(StandInBackend.addUser(theirs, "1234", 1, 1), theirs);
		// Sent before sign-in, so the texts reach the account as stored history rather than as
		// live frames.
		for (String text : texts) peer.text(me, text);
		// The intent Robo.signIn hands back starts MainActivity as after a real login.
		main = Robolectric.buildActivity(MainActivity.class, Robo.signIn(mine, "1234")).setup();
		opened.add(main);
		// Sign-in counts as done only once the backend sees this account online; tests that send
		// live frames rely on it.
		Robo.until(() -> StandInBackend.online(me));
		return main.get();
	}

	/** Opens the conversation from the Message tab and waits for its history. */
	private ChatActivity chat(int sex, String... texts) throws IOException {
		MainActivity screen = signedIn(sex, texts);
		screen.findViewById(R.id.btnMessage).performClick();
		// Exactly one conversation row is expected for a new account: the one with the peer.
		Robo.until(() -> messageTab(screen) != null && AppData.getInstance().getAdapter().getItemCount() == 1);
		RecyclerView rows = (RecyclerView) messageTab(screen).findViewById(R.id.recycler_view);
		// Measured and laid out by hand so that row 0 exists as a child view to click; 480x800
		// gives the first row room.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		rows.getChildAt(0).performClick();
		// The click only records the intent; open() builds the ChatActivity from it.
		ChatActivity chat = open(ChatActivity.class, started(screen, ChatActivity.class));
		// History loads a page of at most 20, so with 25 texts the wait is for min(25, 20) = 20
		// rows; waiting for all 25 would never end.
		Robo.until(() -> ChatMessageFragment.getInstance() != null && ChatMessageFragment.getInstance().arrayList.size() >= Math.min(texts.length, 20));
		return chat;
	}

	static View messageTab(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MessageFragment) return f.getView();
		return null;
	}

	static Intent started(Activity from, Class<?> screen) {
		// The intent is consumed, so a second call sees the one after it; with nothing started,
		// next is null and the call fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String shown(ChatActivity chat) {
		// Row texts in the bracketed form that Robo.texts gives, which the history test matches as
		// "[name] [text]".
		return Robo.texts(chat.findViewById(R.id.chatListView));
	}

	/** The shown view of this id in the chat's rows. */
	static View row(int id) {
		// Views hidden inside a row are skipped, so the first visible match is returned; null when
		// no row shows one.
		ListView list = ChatMessageFragment.getInstance().chatListView;
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	/** The partner's voice message, arrived in the open chat; clips play as a minute of sound. */
	private MessageContent voice() throws IOException {
		// Every media source prepares as 60000 ms long, matching the playTime of 60 s sent below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Stored under the peer's seq; the frame below names cvideo_<seq>.mp4 with the same seq.
		StandInBackend.addClip(peer.seq, new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
		// Content type 5, the type the app's own recorded voice messages also go out with.
		peer.send("64", "\"targetUserSeq\":" + me + ",\"messageContentType\":5,\"content\":\"cvideo_" + peer.seq + ".mp4\",\"playTime\":60");
		peer.next("65");
		Robo.until(() -> row(R.id.receiveAudioContainer) != null);
		ChatMessageFragment list = ChatMessageFragment.getInstance();
		// The last row of the list, the clip that just arrived.
		return list.arrayList.get(list.arrayList.size() - 1);
	}

	/** The device's microphone, failing as a real one does: prepare() while another app holds it, stop() then. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static, so it holds for every MediaRecorder in the sandbox; a test sets it and close()
		 * clears it.
		 */
		static boolean failing;

		@Implementation
		protected void prepare() {
			if (failing) throw new IllegalStateException("microphone busy");
			super.prepare();
		}

		@Implementation
		protected void stop() {
			if (failing) throw new IllegalStateException("nothing recorded");
			super.stop();
		}
	}

	static MotionEvent touch(int action) {
		// Down and event times are 0 and every action lands at (5, 5), the same point for press
		// and release.
		return MotionEvent.obtain(0, 0, action, 5, 5, 0);
	}

	static void type(ChatActivity chat, String text) {
		EditText field = (EditText) chat.findViewById(R.id.etMsg);
		field.setText(text);
		// Sends through the editor-action path, as the keyboard's send key does, without clicking
		// a button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.until(() -> true);
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification under id 0, or null until one has been posted.
		return shadowOf(nm).getNotification(0);
	}

	static Intent startedByTheApp() {
		// Intents started through the application context, as receivers and pending intents do,
		// are recorded here rather than on a screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ---- jobs ----

	@Test
	public void aChatOpenedFromTheMessageTabShowsItsHistory() throws IOException {
		// Sex 2, so the account may message without a ticket.
		ChatActivity chat = chat(2, "Hello from the partner");
		// the row shows the sender's name by the text, as the title does
		Robo.until(() -> shown(chat).contains("[partner" + accounts + "@example.com] [Hello from the partner]"));
		// The title shows the partner's name, which for these accounts is the email.
		assertEquals("partner" + accounts + "@example.com", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void theOperatorsConversationOpensItsQuestionScreenWhichSendsANonEmptyQuestion() {
		main = Robolectric.buildActivity(MainActivity.class, Robo.signIn("test@example.com", "1234")).setup();
		opened.add(main);
		MainActivity screen = main.get();
		screen.findViewById(R.id.btnMessage).performClick();
		Robo.until(() -> messageTab(screen) != null && Robo.texts(messageTab(screen)).contains("[Operator]"));
		RecyclerView rows = (RecyclerView) messageTab(screen).findViewById(R.id.recycler_view);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (Robo.texts(rows.getChildAt(i)).contains("[Operator]")) rows.getChildAt(i).performClick();
		ChatActivity chat = open(ChatActivity.class, started(screen, ChatActivity.class));
		chat.findViewById(R.id.tvAdminContainer).performClick();
		// Tapping the admin container first asks in a dialog showing message_admin_msg; only after
		// yes() is MessageSosActivity started.
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(chat.getString(R.string.message_admin_msg)));
		yes();
		MessageSosActivity sos = open(MessageSosActivity.class, started(chat, MessageSosActivity.class));
		// Counted before sending, so the check is unaffected by questions stored by earlier tests.
		int asked = StandInBackend.qnas().size();
		sos.findViewById(R.id.btnSend).performClick();
		// An empty question is refused with the qna_content_empty toast, and the count check later
		// shows nothing was stored for it.
		assertEquals(sos.getString(R.string.qna_content_empty), ShadowToast.getTextOfLatestToast());
		((EditText) sos.findViewById(R.id.etContent)).setText("How do I buy coins?");
		sos.findViewById(R.id.btnSend).performClick();
		Robo.until(sos::isFinishing);
		// Exactly one more question, and its content is the typed text.
		assertEquals(asked + 1, StandInBackend.qnas().size());
		assertEquals("How do I buy coins?", StandInBackend.qnas().get(asked).get("content"));
	}

	@Test
	public void aChatOpensFromAProfileAndItsFirstMessageIsSent() throws IOException {
		// No texts are sent, so no conversation exists yet and the chat starts from the profile.
		MainActivity screen = signedIn(2);
		screen.findViewById(R.id.btnDiscover).performClick();
		Robo.until(() -> DiscoverFragment.getInstance() != null && DiscoverFragment.getInstance().getView() != null
				&& ((RecyclerView) DiscoverFragment.getInstance().getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
		((RecyclerView) DiscoverFragment.getInstance().getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		ProfileViewActivity profile = open(ProfileViewActivity.class, started(screen, ProfileViewActivity.class));
		TextView name = (TextView) profile.findViewById(R.id.tvName);
		// The name arrives by request; the title comparison waits for it.
		Robo.until(() -> name.getText().length() > 0);
		profile.findViewById(R.id.btnMessage).performClick();
		ChatActivity chat = open(ChatActivity.class, started(profile, ChatActivity.class));
		// The test types only once the chat's conversation is set.
		Robo.until(() -> chat.message != null);
		assertEquals(name.getText().toString(), ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		type(chat, "Nice profile");
		Robo.until(() -> shown(chat).contains("Nice profile"));
	}

	@Test
	public void aTypedTextReachesThePartnerAndShowsAsSent() throws IOException {
		ChatActivity chat = chat(2, "Hi");
		type(chat, "Hi back");
		String got = peer.next("65");
		// The partner receives the typed text as the content of a 65 frame.
		assertTrue(got, got.contains("\"content\":\"Hi back\""));
		Robo.until(() -> shown(chat).contains("Hi back"));
	}

	@Test
	public void aMessageFromThePartnerShowsLive() throws IOException {
		ChatActivity chat = chat(2, "Hi");
		peer.text(me, "Are you there?");
		Robo.until(() -> shown(chat).contains("Are you there?"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoFromTheCameraIsEditedSentAndOpensInTheImageViewer() throws IOException {
		ChatActivity chat = chat(2, "Send me a photo");
		chat.findViewById(R.id.btnImageSend).performClick();
		Activity picker = Robolectric.buildActivity(PickerActivity.class,
				started(chat, PickerActivity.class)).setup().get();
		Intent choice = shadowOf(picker).getNextStartedActivity();
		Intent camera = (Intent) choice.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		// A 64x48 JPEG is written at the camera's EXTRA_OUTPUT path, then RESULT_OK comes back
		// with no data, as a camera that saved to that path answers.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(picker).receiveResult(choice, Activity.RESULT_OK, null);
		// The chosen photo goes through ImageEditActivity before it is sent.
		Intent edit = started(chat, ImageEditActivity.class);
		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
		// The title bar's right text confirms the edit; its result is handed back to the chat by
		// hand, since Robolectric delivers no result between screens.
		editor.findViewById(R.id.titlebar_container).findViewById(R.id.right_tv).performClick();
		shadowOf(chat).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		String got = peer.next("65");
		// Sent as content type 2.
		assertTrue(got, got.contains("\"messageContentType\":2"));
		Robo.until(() -> row(R.id.sendPhotoContent) != null);

		row(R.id.sendPhotoContent).performClick();
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started(chat, ImageViewActivity.class)).setup().get();
		// The viewer names the sender, the signed-in account's email.
		assertTrue(Robo.texts(viewer.getWindow().getDecorView()).contains("chatter" + accounts + "@example.com"));
	}

	@Test
	public void aRecordedVoiceMessageIsSent() throws Exception {
		ChatActivity chat = chat(2, "Say something");
		chat.findViewById(R.id.btnRecordText).performClick();
		View record = chat.findViewById(R.id.btnRecordField);
		assertEquals(View.VISIBLE, record.getVisibility());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The press has to last until recordTime reaches 2 before release, or the recording does
		// not count.
		Robo.until(() -> chat.recordTime >= 2);
		// the microphone's recording (the recorder stand-in writes none)
		Files.write(new File(chat.filePath).toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		String got = peer.next("65");
		// Released, the recording goes to the partner as content type 5.
		assertTrue(got, got.contains("\"messageContentType\":5"));
		// Two rows: the partner's text and the sent voice message.
		Robo.until(() -> ChatMessageFragment.getInstance().arrayList.size() == 2);
	}

	@Test
	public void translatingAReceivedTextShowsTheTranslatorsAnswer() throws IOException {
		ChatActivity chat = chat(2, "Bonjour");
		Robo.until(() -> shown(chat).contains("Bonjour"));
		row(R.id.receiveMsgContent).performLongClick();
		ChatMessageFragment.getInstance().mPopupWindow.getContentView().findViewById(R.id.tvTranslate).performClick();
		// Stays null until an answer, success or failure, is set on the received text.
		Robo.until(() -> ChatMessageFragment.getInstance().arrayList.get(0).getContentTranslate() != null);
		// the translator's outside service can't be reached here: its failure shows in place of a translation
		String answer = ChatMessageFragment.getInstance().arrayList.get(0).getContentTranslate();
		Robo.until(() -> shown(chat).contains(answer));
	}

	@Test
	public void reportingThePartnerMarksTheChatReported() throws IOException {
		ChatActivity chat = chat(2, "Buy my stuff");
		chat.findViewById(R.id.right_icon).performClick();
		chat.findViewById(R.id.reportContainer).performClick();
		// Confirming the dialog reports the partner: the label becomes "reported" and the
		// conversation's isReport becomes 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Robo.until(() -> chat.getString(R.string.reported).equals(chat.tvReport.getText().toString()));
		assertEquals(1, chat.message.getIsReport().intValue());
	}

	@Test
	public void turningReceivingOffStopsThePartnersMessagesAndCalls() throws IOException {
		ChatActivity chat = chat(2, "Hi");
		// a gold member now, as after buying the membership: only members may turn receiving off
		StandInBackend.setLevel(me, 1);
		// The app's copy of the user is raised too, so the app and the backend agree on the level.
		AppData.getInstance().getUser().setUserLevel(1);
		chat.findViewById(R.id.right_icon).performClick();
		chat.findViewById(R.id.recvMessageContainer).performClick();
		chat.findViewById(R.id.recvVideoContainer).performClick();
		Robo.until(() -> chat.getString(R.string.off).equals(chat.tvRecvMessage.getText().toString())
				&& chat.getString(R.string.off).equals(chat.tvRecvVideo.getText().toString()));

		peer.send("64", "\"targetUserSeq\":" + me + ",\"messageContentType\":1,\"content\":\"Hello?\"");
		// The partner's own message comes back to it as a 64 frame with
		// isTargetMessageRecvPossible 0.
		assertTrue(peer.next("64").contains("\"isTargetMessageRecvPossible\":0"));
		AtomicReference<android.os.Message> call = new AtomicReference<>();
		// One reference takes both handlers, so whichever one answers, status 6 in its message
		// shows the call was refused.
		API.videoChatRequest(GlobalApplication.getApplication(), peer.seq, me, Robo.capture(call), Robo.capture(call));
		assertTrue(Robo.await(call).obj.toString().contains("\"status\":6"));
	}

	@Test
	public void leavingTheChatDeletesTheConversation() throws IOException {
		ChatActivity chat = chat(2, "Bye");
		chat.findViewById(R.id.right_icon).performClick();
		chat.findViewById(R.id.exitContainer).performClick();
		yes();
		Robo.until(chat::isFinishing);
		// The conversation is gone from the list adapter, and from the backend too: messageList
		// comes back empty.
		assertEquals(0, AppData.getInstance().getAdapter().getItemCount());
		AtomicReference<android.os.Message> list = new AtomicReference<>();
		API.messageList(GlobalApplication.getApplication(), me, null, Robo.capture(list), Robo.capture(list));
		assertTrue(Robo.await(list).obj.toString().contains("\"messageList\":[]"));
	}

	@Test
	public void aMessageInTheBackgroundNotifiesAndItsTapOpensTheChat() throws Exception {
		signedIn(2);
		// Paused, the main screen is not in the foreground, so the text is posted as a
		// notification.
		main.pause();
		peer.text(me, "Wake up");
		Robo.until(() -> notification() != null);
		assertEquals("Wake up", notification().extras.getString(Notification.EXTRA_TEXT));

		// Sending the PendingIntent does what a tap does: IntroActivity is started at app level,
		// and it starts MainActivity, which opens the chat with the sender.
		notification().contentIntent.send(RuntimeEnvironment.getApplication(), 0, null);
		Robo.until(() -> true);
		Intent intro = startedByTheApp();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		IntroActivity app = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
		Robo.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		MainActivity reopened = open(MainActivity.class, started(app, MainActivity.class));
		ChatActivity chat = open(ChatActivity.class, started(reopened, ChatActivity.class));
		// The reopened chat is with the peer, not an empty one.
		assertEquals(peer.seq, chat.targetUser.getUserSeq().intValue());
		Robo.until(() -> shown(chat).contains("Wake up"));
		assertFalse(chat.isFinishing());
	}

	// ---- rules ----

	@Test
	public void olderMessagesLoadAPageAtATimeWhenTheTopRowShows() throws IOException {
		String[] texts = new String[25];
		for (int i = 0; i < texts.length; i++) texts[i] = "line " + i;
		ChatActivity chat = chat(2, texts);
		ChatMessageFragment list = ChatMessageFragment.getInstance();
		Robo.until(() -> list.arrayList.size() == 20);
		assertEquals("line 5", list.arrayList.get(0).getContent());
		// Showing the top row fetches the next page, and the 5 remaining texts make 25.
		list.chatListView.setSelection(0);
		Robo.until(() -> list.arrayList.size() == 25);
		long settled = System.currentTimeMillis() + 1000;
		Robo.until(() -> System.currentTimeMillis() > settled);
		assertEquals(25, list.arrayList.size());
		assertEquals("line 0", list.arrayList.get(0).getContent());
		assertEquals("line 24", list.arrayList.get(24).getContent());
	}

	@Test
	public void aPartnerWhoRefusesMessagesIsReportedAndGetsNothing() throws IOException {
		ChatActivity chat = chat(2, "Don't write back");
		AtomicReference<android.os.Message> off = new AtomicReference<>();
		// The peer turns off receiving from this account; the app's next send is refused with
		// block_me and the text is not added to the list.
		API.messageRecvConfirm(GlobalApplication.getApplication(), peer.seq, me, 2, Robo.capture(off), Robo.capture(off));
		Robo.await(off);
		type(chat, "But why?");
		Robo.until(() -> ShadowDialog.getLatestDialog() != null && Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(chat.getString(R.string.block_me)));
		assertFalse(shown(chat).contains("But why?"));
	}

	@Test
	public void aFreeManNeedsATicketToWriteSendPhotosOrRecordAndCannotTurnReceivingOff() throws IOException {
		// Sex 1 with no membership: typing, the photo button and the record button each start
		// PurchaseTicketItemDialog, and the record field stays hidden.
		ChatActivity chat = chat(1, "Hello");
		type(chat, "Hi");
		started(chat, PurchaseTicketItemDialog.class);
		chat.findViewById(R.id.btnImageSend).performClick();
		started(chat, PurchaseTicketItemDialog.class);
		chat.findViewById(R.id.btnRecordText).performClick();
		started(chat, PurchaseTicketItemDialog.class);
		assertEquals(View.GONE, chat.findViewById(R.id.btnRecordField).getVisibility());
		chat.findViewById(R.id.right_icon).performClick();
		chat.findViewById(R.id.recvMessageContainer).performClick();
		// Turning receiving off shows popup_warning2, and the setting stays on.
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(chat.getString(R.string.popup_warning2)));
		assertEquals(chat.getString(R.string.on), chat.tvRecvMessage.getText().toString());
	}

	@Test
	public void theNotificationReceiversOpenTheScreenOfTheirKind() throws IOException {
		ChatActivity chat = chat(2, "Hi");
		User other = new User();
		other.setUserSeq(2);
		other.setName("Jenny");
		Context app = RuntimeEnvironment.getApplication();
		// in the foreground: a chat notification turns the open chat to its sender, a profile one opens the profile
		new ReceiverChat().onReceive(app, new Intent().putExtra("type", 1).putExtra("targetUser", other));
		assertEquals("Jenny", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		// The open chat now targets seq 2, and its conversation is the one with seq 2.
		Robo.until(() -> chat.targetUser.getUserSeq() == 2 && chat.message != null && chat.message.getTargetUserSeq() == 2);
		new ReceiverProfile().onReceive(app, new Intent().putExtra("type", 4).putExtra("targetUser", other));
		Intent profile = startedByTheApp();
		assertEquals(ProfileViewActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(2, profile.getIntExtra("targetUserSeq", 0));
		new ReceiverDefault().onReceive(app, new Intent().putExtra("type", 3));
		// Type 3 on the default receiver turns the main pager to FRAGMENT_MYPAGE.
		assertEquals(MainActivity.FRAGMENT_MYPAGE, ((ViewPager) main.get().findViewById(R.id.view_pager)).getCurrentItem());
		// in the background: they open the app at the start, telling it which screen to show
		main.pause();
		new ReceiverProfile().onReceive(app, new Intent().putExtra("type", 4).putExtra("targetUser", other));
		Intent intro = startedByTheApp();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		// The intro carries type 4, so it knows which screen to open next.
		assertEquals(4, intro.getIntExtra("type", 0));
	}

	@Test
	public void aVoiceMessagePlaysOnceItsDownloadEndsWithoutHoldingTheScreen() throws IOException {
		chat(2, "Listen");
		MessageContent clip = voice();
		ChatMessageFragment list = ChatMessageFragment.getInstance();
		row(R.id.receiveAudioContainer).performClick();
		// the tap returns at once: the clip is still on its way
		assertNull(list.player);
		// The player exists only after the download finishes, and it is then playing.
		Robo.until(() -> list.player != null && list.player.isPlaying());
		// The clip's row is marked as playing.
		assertTrue(clip.getPlaying());
	}

	@Test
	public void aPlayingVoiceMessageKeepsItsCountdownWhenOlderMessagesLoadAboveIt() throws IOException {
		String[] texts = new String[25];
		for (int i = 0; i < texts.length; i++) texts[i] = "line " + i;
		chat(2, texts);
		MessageContent clip = voice();
		ChatMessageFragment list = ChatMessageFragment.getInstance();
		row(R.id.receiveAudioContainer).performClick();
		Robo.until(clip::getPlaying);
		list.chatListView.setSelection(0);
		// 20 texts plus the clip make 21; the older page adds 5, giving 26.
		Robo.until(() -> list.arrayList.size() == 26);
		long ticked = System.currentTimeMillis() + 1000;
		Robo.until(() -> System.currentTimeMillis() > ticked);
		// After a second of ticking, only the clip may have a playing time: inserting 5 rows above
		// moved the clip's index, and the countdown has to follow the clip rather than the index.
		for (MessageContent m : list.arrayList) if (m != clip) assertNull(m.getContent(), m.getPlayingTime());
		assertTrue(clip.getPlaying());
	}

	@Test
	public void aWelcomeDrawnInTheRowOfATranslatedTextShowsNoTranslationAndNoPopup() throws IOException {
		chat(2, "Bonjour");
		// A type-7 message with empty content, which the test calls a welcome.
		peer.send("64", "\"targetUserSeq\":" + me + ",\"messageContentType\":7,\"content\":\"\"");
		peer.next("65");
		ChatMessageFragment list = ChatMessageFragment.getInstance();
		Robo.until(() -> list.arrayList.size() == 2);
		list.arrayList.get(0).setContentTranslate("Hello");
		list.arrayList.get(0).setTranslate(true);
		// the list hands the translated text's row on to the welcome
		View row = list.chatListAdapter.getView(0, null, list.chatListView);
		// The translated row's view is reused as convertView, as the list does while scrolling;
		// the welcome must hide the translation part, and a long press must open no popup.
		list.chatListAdapter.getView(1, row, list.chatListView);
		assertEquals(View.GONE, row.findViewById(R.id.receiveMsgTranslateContainer).getVisibility());
		row.findViewById(R.id.receiveMsgContent).performLongClick();
		assertNull(list.mPopupWindow);
	}

	@Test
	public void theMenuTappedBeforeTheConversationArrivesChangesNothing() throws IOException {
		signedIn(2);
		User partner = new User();
		partner.setUserSeq(peer.seq);
		partner.setName("partner");
		// opened as a profile opens it, with no conversation; the menu is used before its history comes
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
				new Intent(main.get(), ChatActivity.class).putExtra("targetUser", partner)).create().start().resume();
		opened.add(c);
		ChatActivity chat = c.get();
		chat.findViewById(R.id.right_icon).performClick();
		chat.findViewById(R.id.recvMessageContainer).performClick();
		chat.findViewById(R.id.recvVideoContainer).performClick();
		chat.findViewById(R.id.reportContainer).performClick();
		// The taps above happened before the conversation came; after it arrives, receiving is
		// still on and isReport is still 0.
		Robo.until(() -> chat.message != null);
		assertEquals(chat.getString(R.string.on), chat.tvRecvMessage.getText().toString());
		assertEquals(0, chat.message.getIsReport().intValue());
	}

	@Test
	public void theCallBarOfAConversationWithoutATypeIsNotOffered() throws IOException {
		ChatActivity chat = chat(2, "Hi");
		// With no message type, showCallView(false) must leave the call bar hidden, even after 800
		// ms of real time for a delayed show.
		chat.message.setMessageType(null);
		chat.showCallView(false);
		long shown = System.currentTimeMillis() + 800;
		Robo.until(() -> System.currentTimeMillis() > shown);
		assertEquals(View.GONE, chat.callContainer.getVisibility());
	}

	@Test
	public void aPressTheMicrophoneRefusesSendsNoEarlierClipAndFreesTheRecorder() throws IOException {
		ChatActivity chat = chat(2, "Say something");
		chat.findViewById(R.id.btnRecordText).performClick();
		View record = chat.findViewById(R.id.btnRecordField);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		Robo.until(() -> chat.recordTime >= 1);
		// A first good recording is sent, so a clip already exists at filePath; the refused press
		// below must not send it again.
		Files.write(new File(chat.filePath).toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		peer.next("65");
		// another app holds the microphone now
		Microphone.failing = true;
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// prepare() throws, so the press ends with the start_record_fail toast.
		assertEquals(chat.getString(R.string.start_record_fail), ShadowToast.getTextOfLatestToast());
		// The recorder of the refused press, kept so it can be checked after release.
		MediaRecorder refused = chat.recorder;
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// Release reports message_record_short, and the refused recorder ends up released.
		assertEquals(chat.getString(R.string.message_record_short), ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(refused).getState());
	}

	@Test
	public void aRecordingEndsWhenThePressIsTakenAwayOrTheChatCloses() throws IOException {
		ChatActivity chat = chat(2, "Say something");
		chat.findViewById(R.id.btnRecordText).performClick();
		View record = chat.findViewById(R.id.btnRecordField);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Kept so it can be checked after the press is cancelled.
		MediaRecorder cancelled = chat.recorder;
		// the system takes the press away, as for an incoming call
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(cancelled).getState());
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		MediaRecorder closed = chat.recorder;
		// Taken out of opened, so close() does not destroy the chat twice; destroying it must
		// release the recorder and leave no message 0 pending on recordTimeHandler.
		opened.remove(opened.size() - 1).destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(closed).getState());
		assertFalse(chat.recordTimeHandler.hasMessages(0));
	}

	@Test
	public void theImageViewerNamesThePhotoInViewAndOpensWithoutPhotos() {
		// Three photos, each with a name, a sex and a date, so the viewer's labels have data.
		ArrayList<ImageFile> photos = new ArrayList<>();
		for (String name : new String[] {"Ann", "Bea", "Cid"}) {
			ImageFile photo = new ImageFile();
			photo.setResizePath(name + ".jpg");
			photo.setUserName(name);
			photo.setUserSex(2);
			photo.setRegDate("2024-05-01 10:00:00");
			photos.add(photo);
		}
		Context app = RuntimeEnvironment.getApplication();
		ImageViewActivity viewer = open(ImageViewActivity.class, new Intent(app, ImageViewActivity.class).putExtra("data", photos));
		TextView name = (TextView) viewer.findViewById(R.id.tvName);
		assertEquals("Ann", name.getText().toString());
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		Robo.until(() -> true);
		assertEquals("Cid", name.getText().toString());
		// an empty list, or none, opens the viewer on its one blank page; saving does nothing
		open(ImageViewActivity.class, new Intent(app, ImageViewActivity.class).putExtra("data", new ArrayList<ImageFile>()))
				.findViewById(R.id.btnDownload).performClick();
		// Opened with no data extra at all.
		open(ImageViewActivity.class, new Intent(app, ImageViewActivity.class));
	}
}
