/*
 * Drives the app's login and sign-up screens end to end under Robolectric against StandInBackend,
 * which is started once for the class and stopped after it. Each test reaches its screen through
 * small helpers. intro() waits for the login buttons, and open() builds an activity from an intent
 * after checking that the intent names that class. click() and next() turn a tap into the intent
 * it started, and Robo.until polls until a condition holds. AppData's saved login and user are the
 * shared state, so both are cleared before each test. Phone codes reach the app through
 * receiveSms, which broadcasts an SMS as the system would.
 */
package com.mobile.viting.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.Login;
import com.mobile.viting.type.PlatformType;
import com.mobile.viting.util.Constant;

import antistatic.spinnerwheel.AbstractWheel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import net.yazeed44.imagepicker.ui.PickerActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.StandInBackend;
import retrofit2.Retrofit;

/** Login and sign-up jobs: email login, email sign-up with SMS code, find password, QQ / Weibo / WeChat, blocked accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2") // a sandbox (class loader) of its own: Retrofit picks its platform once in each
public class LoginJobsTest {
	/**
	 * Runs once in this class's own sandbox. The Retrofit platform choice made here therefore
	 * holds for every test in the class.
	 */
	@BeforeClass
	public static void backend() {
		// Retrofit calls back on the main thread, as on a device, only where the VM is Dalvik (else on OkHttp's thread).
		String vm = System.getProperty("java.vm.name");
		// The fake VM name has to be set before the first Retrofit.Builder exists. The builder on
		// the next line is made only for that side effect.
		System.setProperty("java.vm.name", "Dalvik");
		new Retrofit.Builder();
		// Puts the real VM name back at once, so that nothing else reading the property sees
		// Dalvik.
		System.setProperty("java.vm.name", vm);
		// Started after the Retrofit set-up, and shared by every test in the class. The tests that
		// stop it restart it in a finally block, so it is still running when reseed() is called.
		StandInBackend.start();
	}

	@AfterClass
	public static void reseed() {
		StandInBackend.stop(); // a password was changed: the next start seeds afresh
	}

	@Before
	public void noSavedAccount() {
		// With no saved login or user, the intro shows its login buttons instead of signing in on
		// its own. Tests that call saved() set a login afterwards on purpose.
		AppData.getInstance().setLogin(null);
		AppData.getInstance().setUser(null);
	}

	@Test
	public void emailLoginRefusesAWrongPasswordThenOpensTheMainScreen() {
		// Chains the intro, a tap on its login button and the started intent, which must name
		// EmailLoginActivity before the screen is built.
		EmailLoginActivity login = open(EmailLoginActivity.class, click(intro(), R.id.btnLogin));
		type(login, R.id.etEmail, "test@example.com");
		// A wrong password first; the right one for the seeded account is typed below.
		type(login, R.id.etPW, "9999");
		login.findViewById(R.id.btnLogin).performClick();
		// The refusal arrives asynchronously, so the test polls until a showing alert exists
		// before reading its text.
		Robo.until(() -> alert() != null);
		assertEquals("The password is incorrect.", text(alert(), R.id.tvContent));

		type(login, R.id.etPW, "1234");
		login.findViewById(R.id.btnLogin).performClick();
		// Only a successful login starts MainActivity. The saved user is the seeded account with
		// userSeq 1.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(1, AppData.getInstance().getUser().getUserSeq().intValue());
	}

	@Test
	public void emailSignupWithPhotoYearAndSmsCodeJoinsAndOpensTheMainScreen() throws Exception {
		// The sign-up screen is reached from the intro's sign-up button, as a user would reach it.
		SignupEmailActivity signup = open(SignupEmailActivity.class, click(intro(), R.id.btnSignup));
		// the photo: Choose from gallery, Android's pick, then the edit screen
		signup.findViewById(R.id.ivProfile).performClick();
		// clickText searches the chooser dialog's whole view tree for the option's label.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery");
		// The gallery option starts PickerActivity from the sign-up screen.
		PickerActivity picker = open(PickerActivity.class, next(signup));
		File jpg = File.createTempFile("face", ".jpg");
		// Writes a real 300 by 200 JPEG, so the edit screen has an image file to load.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// Answers the pick that PickerActivity started, using that same started intent, with an OK
		// result whose data is the file's URI.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// The picker's result makes the sign-up screen start the edit screen. That intent is kept
		// so it can be answered below.
		Intent editIntent = next(signup);
		Activity edit = open(ImageEditActivity.class, editIntent);
		edit.findViewById(R.id.right_tv).performClick();
		// The result goes back to the sign-up screen under the intent that started the edit
		// screen, so it arrives as that request's answer.
		shadowOf(signup).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

		type(signup, R.id.etName, "Newbie");
		type(signup, R.id.etPW, "abcd");
		type(signup, R.id.etEmail, "test@example.com");
		signup.findViewById(R.id.tvYear).performClick();
		Dialog year = ShadowDialog.getLatestDialog();
		((AbstractWheel) year.findViewById(R.id.hour_horizontal)).setCurrentItem(60);
		// Item 60 was chosen above. The year label below shows MIN_YEAR + 60, so wheel indexes
		// count years up from MIN_YEAR.
		year.findViewById(R.id.btnOk).performClick();
		// The label is read only after the dialog has closed.
		Robo.until(() -> !year.isShowing());
		assertEquals("Born in " + (Constant.MIN_YEAR + 60), text(signup, R.id.tvYear));

		// Fills the code field from the backend's real text message.
		requestAndReceiveCode(signup, "01055550001");
		signup.findViewById(R.id.btnAuthConfirm).performClick();
		// After the received code is confirmed, the sign-up button can be pressed.
		assertTrue(signup.findViewById(R.id.btnSignup).isEnabled());

		signup.findViewById(R.id.btnSignup).performClick(); // an email that has an account already
		// The refusal's arrival is marked by the button becoming enabled again, after which its
		// toast is read.
		Robo.until(() -> signup.findViewById(R.id.btnSignup).isEnabled());
		assertEquals("This account is already registered.", ShadowToast.getTextOfLatestToast());

		// Only the email changes; the name, password, year, photo and confirmed phone stay as they
		// were.
		type(signup, R.id.etEmail, "newbie@example.com");
		signup.findViewById(R.id.btnSignup).performClick();
		SignupCompleteActivity complete = open(SignupCompleteActivity.class, next(signup));
		complete.findViewById(R.id.btnStart).performClick();
		assertEquals(MainActivity.class.getName(), next(complete).getComponent().getClassName());
		assertEquals("Newbie", AppData.getInstance().getUser().getName());
		assertEquals(Constant.MIN_YEAR + 60, AppData.getInstance().getUser().getBirth().intValue());
		// The saved profile image is the uploaded photo. Its URL is a backend files address whose
		// name starts with up_.
		assertTrue(AppData.getInstance().getUser().getProfileImage().startsWith("https://127.0.0.1:18080/files/up_"));
	}

	@Test
	public void theCodeExpiresAfterSixtySecondsAndEachRequestCountsFromSixty() {
		// Built directly, because the countdown needs no login flow.
		SignupEmailActivity signup = Robolectric.buildActivity(SignupEmailActivity.class).setup().get();
		TextView request = signup.findViewById(R.id.btnAuthRequest);
		type(signup, R.id.etPhone, "01055550002");
		request.performClick();
		// The request button turns disabled once the request has been accepted, which marks the
		// countdown's start.
		Robo.until(() -> !request.isEnabled());
		// Moves Robolectric's clock 61 seconds, one past the expiry, running every countdown tick
		// posted in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("The code has expired. Please request a new one.", ShadowToast.getTextOfLatestToast());
		// On expiry, both the request button and the phone field can be used again.
		assertTrue(request.isEnabled() && signup.findViewById(R.id.etPhone).isEnabled());

		requestAndReceiveCode(signup, "01055550002");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The button shows the seconds left with an s, for example "58s" → 58. More than 50 after
		// 2 seconds shows the new request counting from 60, not from where the old one stopped.
		assertTrue(Integer.parseInt(request.getText().toString().replace("s", "")) > 50);
		signup.findViewById(R.id.btnAuthConfirm).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61)); // a confirmed number stays locked
		assertFalse(signup.findViewById(R.id.etPhone).isEnabled());
	}

	@Test
	public void findPasswordBySmsCodeSetsANewPassword() {
		EmailLoginActivity login = open(EmailLoginActivity.class, click(intro(), R.id.btnLogin));
		// The password screen is reached from the email login screen's find-password link.
		FindPasswordActivity find = open(FindPasswordActivity.class, click(login, R.id.btnFindPassword));
		type(find, R.id.etPhone, "01012345678");
		find.findViewById(R.id.btnAuthRequest).performClick();
		// The phone field locks once the code request succeeds.
		Robo.until(() -> !find.findViewById(R.id.etPhone).isEnabled());
		// A code that does not match the one texted.
		type(find, R.id.etAuth, "000000");
		find.findViewById(R.id.btnAuthConfirm).performClick();
		// Waits for more than one toast, so that the wrong code's answer is in before the password
		// fields are checked.
		Robo.until(() -> ShadowToast.shownToastCount() > 1);
		assertEquals(View.GONE, find.findViewById(R.id.pwContainer).getVisibility()); // a wrong code

		// The backend's last text to this number carries the real code. Receiving it fills the
		// code field.
		receiveSms(StandInBackend.lastSms("01012345678"));
		find.findViewById(R.id.btnAuthConfirm).performClick();
		Robo.until(() -> find.findViewById(R.id.pwContainer).getVisibility() == View.VISIBLE);
		type(find, R.id.etPW, "5678");
		find.findViewById(R.id.btnOk).performClick();
		// The screen finishing marks that the new password was saved.
		Robo.until(find::isFinishing);

		// A login with the new password reaching the main screen proves the change. The class's
		// final stop then reseeds this account.
		Intent main = Robo.signIn("test@example.com", "5678");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void qqLoginOpensSocialSignupForANewAccountAndTheMainScreenForAKnownOne() {
		// Tapping QQ for an account the backend does not know yet starts social sign-up, carrying
		// the platform as an extra.
		Intent intent = click(intro(), R.id.btnQQ);
		assertEquals(PlatformType.QQ, intent.getSerializableExtra("platform"));
		SignupPlatformActivity signup = open(SignupPlatformActivity.class, intent);
		// The name field starts out as the QQ profile's nickname.
		assertEquals("QQ Local", text(signup, R.id.etName));
		signup.findViewById(R.id.btnWoman).performClick();
		signup.findViewById(R.id.tvYear).performClick();
		Dialog year = ShadowDialog.getLatestDialog();
		// Pressing OK without turning the wheel accepts its default year.
		year.findViewById(R.id.btnOk).performClick();
		Robo.until(() -> !year.isShowing());
		signup.findViewById(R.id.btnTermChk).performClick();
		signup.findViewById(R.id.btnPolicyChk).performClick();
		// The terms and policy boxes were ticked just before.
		signup.findViewById(R.id.btnSignup).performClick();
		SignupCompleteActivity complete = open(SignupCompleteActivity.class, next(signup));
		complete.findViewById(R.id.btnStart).performClick();
		assertEquals(MainActivity.class.getName(), next(complete).getComponent().getClassName());
		// The woman button tapped above is saved as sex 2.
		assertEquals(2, AppData.getInstance().getUser().getSex().intValue());

		// Only the login is cleared, so the intro shows its buttons again. QQ then finds the now
		// known account and goes straight to the main screen.
		AppData.getInstance().setLogin(null);
		assertEquals(MainActivity.class.getName(), click(intro(), R.id.btnQQ).getComponent().getClassName());
	}

	@Test
	public void aFailedQqProfileRequestTakesTheProgressOverlayAway() {
		IntroActivity intro = intro();
		View progress = intro.findViewById(R.id.progressView);
		// The private profile listener is read by reflection, so the test can call its callbacks
		// by hand.
		IUiListener profile = ReflectionHelpers.getField(intro, "QQuserInfoListener");
		intro.findViewById(R.id.btnQQ).performClick();
		// runOneTask runs exactly one posted task, so the profile request is left waiting for an
		// answer.
		shadowOf(getMainLooper()).runOneTask(); // QQ's login answer: the overlay shows while the profile is asked for
		assertEquals(View.VISIBLE, progress.getVisibility());
		// A failed profile request has to hide the overlay on its own.
		profile.onError(new UiError(-1, "timeout", null));
		assertEquals(View.GONE, progress.getVisibility());

		// Shows the overlay again, so the next check proves that an empty profile answer hides it
		// too.
		progress.setVisibility(View.VISIBLE);
		profile.onComplete(new JSONObject()); // a profile answer without a nickname
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void weiboLoginOpensSocialSignupWithTheWeiboName() {
		Intent intent = click(intro(), R.id.btnWeibo);
		assertEquals(SignupPlatformActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PlatformType.WEIBO, intent.getSerializableExtra("platform"));
		// The Weibo nickname travels as an extra to social sign-up.
		assertEquals("weibo_10001", intent.getStringExtra("nickname"));
	}

	@Test
	public void wechatLoginSaysWechatIsNotInstalled() {
		IntroActivity intro = intro();
		intro.findViewById(R.id.btnWechat).performClick();
		assertEquals("WeChat is not installed.", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no screen is started.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void aWithdrawnAccountIsToldSoAndABlockedOneSeesItsBlockThenTheAppCloses() {
		// The last argument is the only difference from the blocked account added below, and here
		// it leads to the deleted-account alert.
		StandInBackend.addUser("gone@example.com", "1234", 1, 3);
		IntroActivity intro = saved("gone@example.com");
		Robo.until(() -> alert() != null);
		assertEquals("This account has been deleted.", text(alert(), R.id.tvContent));
		// After the alert, the intro falls back to its login buttons.
		assertEquals(View.VISIBLE, intro.findViewById(R.id.loginContainer).getVisibility());

		StandInBackend.addUser("blocked@example.com", "1234", 1, 4);
		IntroActivity blocked = saved("blocked@example.com"); // no user saved yet on this device
		// Polls for the block alert itself, not for any alert, before its reason is read.
		Robo.until(() -> alert() != null && text(alert(), R.id.tvContent).startsWith("Your account is blocked"));
		assertTrue(text(alert(), R.id.tvContent).contains("Inappropriate behaviour"));
		alert().findViewById(R.id.btn_ok).performClick();
		// Pressing OK on the block alert closes the intro.
		Robo.until(blocked::isFinishing);
	}

	@Test
	public void aServerErrorOnSocialLoginDoesNotOpenSignup() {
		IntroActivity intro = intro();
		// With the backend down, QQ's server request fails.
		StandInBackend.stop();
		try {
			intro.findViewById(R.id.btnQQ).performClick();
			long end = System.currentTimeMillis() + 1000; // the refused connection's answer comes at once
			// A fixed wait is used because the absence of a started screen cannot be polled for.
			Robo.until(() -> System.currentTimeMillis() > end);
			assertNull(shadowOf(intro).getNextStartedActivity());
		} finally {
			// Restarted even when an assertion fails, since the later tests share the backend.
			StandInBackend.start();
		}
	}

	// --- helpers ---

	/** IntroActivity once its login buttons show. */
	static IntroActivity intro() {
		// The login container is shown only after the intro's start-up work, so this waits for it.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Robo.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		return intro;
	}

	/** IntroActivity started with a saved email account. */
	static IntroActivity saved(String email) {
		Login login = new Login();
		login.setPlatformType(PlatformType.MOBILE_AUTH);
		login.setId(email);
		login.setPassword("1234");
		AppData.getInstance().setLogin(login);
		// Forgets earlier dialogs, so that alert() can only find one shown by this intro. The
		// withdrawn test calls this twice.
		ShadowDialog.reset();
		return Robolectric.buildActivity(IntroActivity.class).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails here, naming both classes, if the tap started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a view and returns the Intent of the activity that this starts. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Used only for taps that start a screen. Otherwise next() keeps polling until Robo.until
		// gives up.
		return next(activity);
	}

	static Intent next(Activity activity) {
		// Peeking leaves the intent queued. getNextStartedActivity then takes it, so each intent
		// is returned only once.
		Robo.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Object where, int id) {
		// Takes an activity or a dialog. Any other object is cast to Dialog and throws
		// ClassCastException.
		View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((Dialog) where).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The latest alert dialog that shows, or null. */
	static CommonAlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed alert counts as none, so polling waits for the next one to show.
		return d instanceof CommonAlertDialog && d.isShowing() ? (CommonAlertDialog) d : null;
	}

	/**
	 * Searches depth first and clicks every TextView with that exact text, not only the first. It
	 * idles 300 ms after each click so the work the click posts can run.
	 */
	static void clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickText(((ViewGroup) v).getChildAt(i), text);
	}

	/** Asks for a code for the phone, then the backend's text message reaches the app through SMSReceiver. */
	static void requestAndReceiveCode(SignupEmailActivity signup, String phone) {
		type(signup, R.id.etPhone, phone);
		signup.findViewById(R.id.btnAuthRequest).performClick();
		Robo.until(() -> !signup.findViewById(R.id.btnAuthRequest).isEnabled());
		receiveSms(StandInBackend.lastSms(phone));
		// The app copies only the code's digits into the field. A text like "Code 123456" is
		// therefore compared as "123456".
		assertEquals(StandInBackend.lastSms(phone).replaceAll("\\D", ""), text(signup, R.id.etAuth));
	}

	/** An SMS_RECEIVED broadcast carrying the text as a GSM 7-bit SMS-DELIVER PDU. */
	static void receiveSms(String text) {
		// Each ASCII character is taken as one 7-bit value. getBytes turns characters outside
		// US-ASCII into '?'.
		byte[] septets = text.getBytes(StandardCharsets.US_ASCII);
		// Rounds n·7 bits up to whole bytes, for example 10 characters → 77/8 = 9 bytes.
		byte[] ud = new byte[(septets.length * 7 + 7) / 8];
		for (int i = 0; i < septets.length; i++) {
			int bit = i * 7;
			// Places the character at bit offset i·7. For example, i = 1 gives bit 7, so its low
			// bit goes to the top of byte 0.
			ud[bit / 8] |= (byte) (septets[i] << (bit % 8));
			// Offsets 0 and 1 leave room for all seven bits in one byte; from offset 2 up the rest
			// spills into the next byte. With offset 7, the 1-bit shift above leaves 6 bits for
			// the next byte, added as value >> 1.
			if (bit % 8 > 1)
				ud[bit / 8 + 1] |= (byte) (septets[i] >> (8 - bit % 8));
		}
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The fixed header bytes come first. Its last byte is the text length counted in
		// characters, not bytes, so 10 characters give 10 here with 9 packed bytes after.
		byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) septets.length};
		pdu.write(head, 0, head.length);
		pdu.write(ud, 0, ud.length);
		// The broadcast carries one PDU in the "pdus" array, the extra that SMS receivers read.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}));
		// Runs the receiver and whatever it posts, so the code field is filled before returning.
		shadowOf(getMainLooper()).idle();
	}
}
