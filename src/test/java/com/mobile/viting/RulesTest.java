/*
 * Drives app classes directly under Robolectric, against the backend that StandInBackend.start()
 * brings up once before the class's tests run. Asynchronous API calls get handlers built by
 * Robo.capture over the result and error fields, and the test reads the answer with Robo.await. A
 * test that makes a second call clears result first, so the earlier answer is not read again.
 * Tests that change process-wide state (AppData's user, the MasterServer session, the default time
 * zone) put it back in a finally block, so a failed assertion does not carry it into the next
 * test.
 */
package com.mobile.viting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ServerConfig;
import com.mobile.viting.model.User;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.server.MasterSession;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.server.MasterSocketLikeAPI;
import com.mobile.viting.server.SessionListener;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.DurationFromNow;
import com.mobile.viting.util.SharedPreference;

import org.jboss.netty.channel.ExceptionEvent;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.VideoRenderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import backend.StandInBackend;

/**
 * Rules of the app's own classes that jobs rest on: master-socket framing and request timeouts, UTC dates, HttpRequest's
 * uploads and null params, stored lists, sideways photos and video frame conversion.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * JUnit makes a new instance for every test, so each test gets its own pair and one test's
	 * late answer never lands in another's; result is handed out as the success handler and error
	 * as the failure handler.
	 */
	private final AtomicReference<Message> result = new AtomicReference<>(), error = new AtomicReference<>();

	@BeforeClass
	public static void backend() {
		StandInBackend.start();
	}

	@Test
	public void masterSocketFramesEndAtNewlineWhateverThePackets() throws Exception {
		// The heartbeat frame carries the signed-in user's seq, so a user must be set before
		// connecting; the userSeq 7 check on the first frame rests on it.
		User me = new User();
		me.setUserSeq(7);
		AppData.getInstance().setUser(me);
		AppData.getInstance().setNationCode(235);
		// Copy-on-write, so the test thread can read the size while onReceived adds from the
		// thread that delivers messages.
		List<ResponseRoot> got = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the one
		// client; here the test itself plays the master server the client connects to.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ServerConfig config = new ServerConfig();
			config.setSocketIp("127.0.0.1");
			config.setSocketPort(server.getLocalPort());
			MasterServer.getInstance().initilize(config, new SessionListener() {
				public boolean onConnected() {
					// as MainActivity.onConnected does
					MasterSession session = MasterServer.getInstance().getSession();
					session.getChannel().setAttachment(session);
					return false;
				}
				public boolean onDisconnected() { return false; }
				public boolean onReceived(ResponseRoot obj) { got.add(obj); return false; }
				public void onServerFail(ResponseRoot obj) { }
				public boolean onException(ExceptionEvent e) { return false; }
			});
			try (Socket peer = server.accept()) {
				// Waits until onConnected has set the session as the channel's attachment, the
				// same step the connected app takes, before the heartbeat is sent.
				Robo.until(() -> MasterServer.getInstance().getSession().getChannel().getAttachment() != null);
				MasterSocket.heartbeat();
				InputStream in = peer.getInputStream();
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				int b;
				// Reads byte by byte up to the first newline, so frame holds exactly one frame; -1
				// also ends the loop if the client closes first, and the newline assert then
				// fails.
				while ((b = in.read()) != '\n' && b != -1)
					frame.write(b);
				assertEquals('\n', b);
				// A frame is the two-character message type followed by its JSON: "03{...}" with
				// substring(2) leaves "{...}" to parse.
				assertTrue(frame.toString("UTF-8").startsWith("03{"));
				assertEquals(7, new JSONObject(frame.toString("UTF-8").substring(2)).getInt("userSeq"));

				OutputStream out = peer.getOutputStream();
				// Two whole frames in a single write must come out as two messages, so the reader
				// splits on newlines, not on what one read returns.
				out.write("00{\"msgType\":\"00\",\"result\":\"true\"}\n31{\"msgType\":\"31\",\"result\":\"true\",\"status\":1}\n".getBytes("UTF-8"));
				out.flush();
				Robo.until(() -> got.size() == 2);
				// This write stops in the middle of a field with no newline; 300 ms later still
				// only two messages are delivered, so a partial frame waits for its newline.
				out.write("42{\"msgType\":\"42\",\"res".getBytes("UTF-8"));
				out.flush();
				Thread.sleep(300);
				assertEquals(2, got.size());
				// The rest of the frame joins the held part; the third message then carries status
				// 2, which appears only once both halves are put together.
				out.write("ult\":\"true\",\"status\":2}\n".getBytes("UTF-8"));
				out.flush();
				Robo.until(() -> got.size() == 3);
			}
		} finally {
			// Clears the connection, session and user even when an assertion failed, so later
			// tests start with no connection and no user.
			MasterServer.getInstance().stopClient();
			MasterServer.getInstance().setSession(null);
			AppData.getInstance().setUser(null);
		}
		assertEquals("00", got.get(0).getMsgType());
		assertEquals(1, got.get(1).getStatus().intValue());
		assertEquals("42", got.get(2).getMsgType());
		assertEquals(2, got.get(2).getStatus().intValue());
	}

	@Test
	public void serverUtcDatesShowInTheDeviceTimeZone() {
		// The default zone is process-wide; it is saved here and restored in finally.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		try {
			// Seoul is UTC+9 with no daylight saving, so 03:04:05 UTC becomes 12:04 local; the
			// formatter drops the seconds.
			assertEquals("2024.01.02 12:04", DateUtil.convertTimeFormatYYYYMMddHHmm(DateUtil.convertUTCToLocalTime("2024-01-02 03:04:05")));
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			// 2 * 3600 * 1000 + 60000 = 7,260,000 ms back, that is 2 h 1 min, so the time sits
			// inside the "2 h" label rather than on its edge.
			String twoHoursAgo = utc.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L - 60000));
			assertEquals("2 h ago", DurationFromNow.getTimeDiffLabel(new Date(DateUtil.convertUTCToLocalTime(twoHoursAgo))));
			// A null string yields the current time instead of failing: the result lies within one
			// second of now.
			assertTrue(Math.abs(DateUtil.convertUTCToLocalTime(null) - System.currentTimeMillis()) < 1000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void uploadedBitmapAndFileAreStoredAndServedBack() throws Exception {
		// A 40x30 bitmap: reading the stored file back at 40x30 shows the upload kept its size.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		API.userProfileImageUpdate(GlobalApplication.getApplication(), 8, bitmap, Robo.capture(result), Robo.capture(error));
		// The answer's JSON names the stored file under profileImageSub, and the backend serves it
		// under /files/.
		BufferedImage image = ImageIO.read(new URL("https://127.0.0.1:18080/files/"
				+ ((JSONObject) Robo.await(result).obj).getString("profileImageSub")));
		assertNotNull(image);
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());

		// Cleared so the next await cannot return the profile answer.
		result.set(null);
		byte[] voice = new byte[3000];
		for (int i = 0; i < voice.length; i++)
			voice[i] = (byte) (i % 7 == 0 ? '\n' : i % 5 == 0 ? '\r' : i % 3 == 0 ? '-' : i);
		File file = File.createTempFile("voice", ".m4a");
		Files.write(file.toPath(), voice);
		API.messageVoiceSend(GlobalApplication.getApplication(), 7, 8, file, Robo.capture(result), Robo.capture(error));
		try (InputStream in = new URL("https://127.0.0.1:18080/files/" + ((JSONObject) Robo.await(result).obj).getString("voice")).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}
		// Neither upload reported a failure.
		assertEquals(null, error.get());
	}

	@Test
	public void aNullParamIsSentAsEmptyText() throws Exception {
		// The update passes "ideal" together with null; reading user 8 back shows the profile
		// field ideal as "", so a null param goes out as empty text, not as the word null and not
		// left out.
		API.userProfileUpdate(GlobalApplication.getApplication(), 8, "ideal", null, Robo.capture(result), Robo.capture(error));
		Robo.await(result);
		// Cleared so the await below waits for the userInfo answer.
		result.set(null);
		API.userInfo(GlobalApplication.getApplication(), false, 7, 8, Robo.capture(result), Robo.capture(error));
		JSONObject profile = ((JSONObject) Robo.await(result).obj).getJSONObject("targetUser").getJSONObject("userProfile");
		assertEquals("", profile.getString("ideal"));
	}

	@Test
	public void aSocketRequestThatTimedOutTakesNoLateReply() {
		User me = new User();
		me.setUserSeq(7);
		AppData.getInstance().setUser(me);
		AppData.getInstance().setNationCode(235);
		// A session aimed at port 1, where the test runs no server, so no reply can come from the
		// network.
		MasterSession session = new MasterSession("127.0.0.1", 1);
		MasterServer.getInstance().setSession(session);
		try {
			MasterSocketLikeAPI api = new MasterSocketLikeAPI(Robolectric.buildActivity(Activity.class).setup().get(), "33");
			api.setResultHandler(Robo.capture(result));
			api.setErrorHandler(Robo.capture(error));
			// Advances the main looper's clock by 30 s, so anything scheduled on it within that
			// time runs without real waiting; the request's error must have arrived by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			// The dialog showing at this point is dismissed before the error is awaited.
			ShadowDialog.getLatestDialog().dismiss();
			Robo.await(error);
			ResponseRoot late = new ResponseRoot();
			late.setMsgType("33");
			// A reply of the request's own type, arriving after its timeout, is fed straight into
			// the session; result must stay null, so a timed-out request takes no late reply.
			session.onMessageReceived(late);
			// The condition is true at once; the call gives Robo.until its turn at queued work, so
			// the late reply's handling is over before result is checked.
			Robo.until(() -> true);
			assertNull(result.get());
		} finally {
			MasterServer.getInstance().setSession(null);
			AppData.getInstance().setUser(null);
		}
	}

	@Test
	public void aChatMessageToASessionWithoutTheMainScreenIsNotified() {
		User me = new User();
		me.setUserSeq(7);
		AppData.getInstance().setUser(me);
		// No adapter is set, the state the following comment describes; the message must still
		// reach the user as a notification.
		AppData.getInstance().setAdapter(null);
		try {
			// a session while no main screen exists (the ringing screen can open one itself)
			new MasterSession("127.0.0.1", 1).onMessageReceived(new Gson().fromJson("{\"msgType\":\"65\",\"messageContent\":{\"messageContentType\":1,"
					+ "\"content\":\"Still there?\",\"userSeq\":8,\"user\":{\"userSeq\":8,\"name\":\"Jenny\"}}}", MessageResponse.class));
			NotificationManager nm = (NotificationManager) GlobalApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is posted under id 0, and its text is the message content.
			Robo.until(() -> shadowOf(nm).getNotification(0) != null);
			assertEquals("Still there?", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
		} finally {
			AppData.getInstance().setUser(null);
		}
	}

	@Test
	public void storedListsReadBackAsNullBeforeAnyWasStored() {
		AppData data = AppData.getInstance();
		// The in-memory lists are cleared first, so the getters can only answer from what is
		// stored under the keys.
		data.setInAppItemList(null);
		data.setItemList(null);
		data.setPresentList(null);
		// as on a fresh install: none of the keys was ever written
		for (String key : new String[] {"inAppItemList", "ItemCoinList", "presentList"})
			SharedPreference.putSharedPreference(GlobalApplication.getApplication(), key, (String) null);
		// Each getter gives null when its key holds a null string, instead of failing to parse it
		// or making an empty list.
		assertNull(data.getInApItemList());
		assertNull(data.getItemList());
		assertNull(data.getPresentList());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoStoredSidewaysIsTurnedUprightWithItsShapeKept() throws Exception {
		// red with a blue band along the right edge, stored with EXIF "turn a quarter clockwise"
		BufferedImage photo = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		// Columns 0 to 559 are red and columns 560 to 599 blue, so the band is the last 40 of 600
		// columns.
		Graphics2D g = photo.createGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 560, 300);
		g.setColor(java.awt.Color.BLUE);
		g.fillRect(560, 0, 40, 300);
		File file = File.createTempFile("photo", ".jpg");
		// Written as a plain JPEG first; saveAttributes then adds the orientation in place, and
		// the stored pixels stay 600 wide by 300 high.
		ImageIO.write(photo, "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Both values of the last argument must give the same upright result.
		for (boolean chk : new boolean[] {false, true}) {
			Bitmap upright = BitmapUtil.compressImage(file.getPath(), 1, chk);
			// A clockwise quarter turn gives 300x600 and maps old column x to new row x, so the
			// blue columns 560 to 599 become rows 560 to 599 and pixel (150, 590) must be blue.
			assertEquals(300, upright.getWidth());
			assertEquals(600, upright.getHeight());
			// turned, the right edge is at the bottom
			assertTrue(blue(upright.getPixel(150, 590)));
		}
	}

	private static boolean blue(int argb) {
		// Blue channel above 200 and red below 50, a margin for JPEG's colour loss; green is not
		// checked.
		return (argb & 0xff) > 200 && (argb >> 16 & 0xff) < 50;
	}

	@Test
	public void aVideoFrameWithPaddedRowsConvertsWithoutThePadding() {
		// a 4x2 frame whose Y rows start 8 bytes apart and chroma rows 4 apart; 99 is padding
		ByteBuffer y = ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 99, 99, 99, 99, 5, 6, 7, 8, 99, 99, 99, 99});
		ByteBuffer u = ByteBuffer.wrap(new byte[] {10, 11, 99, 99}), v = ByteBuffer.wrap(new byte[] {20, 21, 99, 99});
		// Strides {8, 4, 4} give the distance between row starts in Y, U and V. NV21 is the Y
		// plane followed by V and U interleaved with V first, so the 8 luma bytes with no padding
		// are followed by 20, 10, 21, 11; 4x2 luma plus 2 chroma pairs makes the 12 bytes
		// compared.
		YuvImage nv21 = BitmapUtil.ConvertTo(new VideoRenderer.I420Frame(4, 2, new int[] {8, 4, 4}, new ByteBuffer[] {y, u, v}), ImageFormat.NV21);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 20, 10, 21, 11}, Arrays.copyOf(nv21.getYuvData(), 12));
	}
}
