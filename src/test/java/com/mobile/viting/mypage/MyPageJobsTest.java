/*
 * Drives each job reachable from the My Page tab of MainActivity under Robolectric and checks the
 * result both on screen and in the data StandInBackend holds. Every test runs the same chain:
 * account adds a user with its own email, myPage signs in and opens the tab, tap clicks a row
 * inside MyPageFragment, and started or next follow the intent that click launched. Dialogs are
 * answered by visible text through choose, and user re-reads the backend's JSON so waits see fresh
 * state. The per-test setup starts the backend and clears static app state, so a test never
 * depends on the order tests run in.
 */
package com.mobile.viting.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.WebActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.main.MyPageFragment;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.purchase.PurchaseCoinActivity;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.util.Constant;

import net.yazeed44.imagepicker.ui.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import backend.StandInBackend;

/** The My Page jobs (issue 11), each from the My Page tab of the main screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {
	/**
	 * Runs before every test. It stops MasterServer's client and empties the static
	 * BaseActivity.arrActivity list, which lives across tests in the same sandbox, so activities
	 * from an earlier test are not found there by the next one.
	 */
	@Before
	public void freshProcess() {
		// each Robolectric sandbox (native graphics tests run in their own) has its own backend copy: this one serves
		StandInBackend.start();
		MasterServer.getInstance().stopClient();
		BaseActivity.arrActivity.clear();
	}

	// ---- helpers ----

	/** A new account (password 1234) that no other test has touched; returns its userSeq. */
	public static int account(String email, int sex) {
		// Each test passes an email no other test uses, so the accounts and their points, likes
		// and presents never overlap. Every helper that signs in assumes this fixed password.
		return StandInBackend.addUser(email, "1234", sex, 1);
	}

	/** Signs in with a saved account and opens the My Page tab. */
	public static MainActivity myPage(String email) {
		// The sign-in intent from Robo.signIn starts MainActivity, and setup runs it through
		// create, start and resume. The wait then holds until the MyPageFragment singleton is
		// shown, because tap reads that singleton's view and has nothing to click before then.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Robo.signIn(email, "1234")).setup().get();
		main.findViewById(R.id.btnMyPage).performClick();
		Robo.until(() -> MyPageFragment.getInstance() != null && MyPageFragment.getInstance().isVisible());
		return main;
	}

	static void tap(int id) {
		// Looks the id up only inside the My Page fragment, so myPage must have been called first
		// in the test.
		MyPageFragment.getInstance().getView().findViewById(id).performClick();
	}

	/** The intent the activity started last, checked to be for type. */
	public static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent from the shadow's queue. Each call therefore
		// pops one launch, and two calls for a single click see different intents, or null on the
		// second.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the activity started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Building the target from the started intent hands its extras over, for example
		// targetUserSeq or an image request, just as a real launch would.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** Taps what shows text on the dialog in front and lets its delayed close run. */
	public static void choose(String text) {
		// The dialog in front is taken to be the one the shadow saw created last, so choose only
		// works right after the click that opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), text).performClick();
		// 400 ms of looper time must cover the close delay the dialog posts; a longer delay would
		// leave the dialog showing for the next step.
		idle(400);
	}

	/**
	 * Walks depth first in child order and returns the first TextView whose whole text matches. It
	 * returns null when nothing matches, so callers must name text that is really on screen.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static void idle(long ms) {
		// The main looper is paused under Robolectric, so posted and delayed work runs only when
		// the clock is moved forward like this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static String texts(Activity a) {
		return Robo.texts(a.getWindow().getDecorView());
	}

	/**
	 * Sets the text directly, with no key events, so only the field's content changes before a
	 * button reads it.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String string(int id) {
		return GlobalApplication.getApplication().getString(id);
	}

	/** The user as the backend keeps it. */
	public static JsonObject user(int userSeq) {
		// Parses the backend's answer afresh on every call, which lets waits such as the blind
		// toggle poll until the stored field changes.
		return JsonParser.parseString(StandInBackend.user(userSeq)).getAsJsonObject();
	}

	/** A JPEG photo of width x height. */
	public static File image(int width, int height) throws Exception {
		// TYPE_INT_RGB has no alpha channel, which the JPEG writer needs. The pixels are left at
		// their default value, because only the size matters to the tests.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		File file = File.createTempFile("photo", ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** Gives the editor the picture the activity asked ImageEditActivity for, saves it there and hands the result back. */
	public static void edit(Activity from) {
		// The request is the intent from.startActivityForResult queued for ImageEditActivity.
		// Building the editor from it gives the editor the picture to crop.
		Intent request = started(from, ImageEditActivity.class);
		ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, request).setup().get();
		// right_tv saves the edit. Its result code and intent are then delivered to from through
		// receiveResult, as the platform would on return, which sends the uploader on to upload.
		edit.findViewById(R.id.right_tv).performClick();
		shadowOf(from).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** The uploaded profile photo of the user, read back from the backend once the upload's answer closed its loading dialog. */
	public static BufferedImage photo(int userSeq) throws Exception {
		// Both conditions are needed: profileImage turns non-null once the backend stores the
		// upload, but the client is done only when the answer closes its loading dialog.
		Robo.until(() -> !user(userSeq).get("profileImage").isJsonNull() && !ShadowDialog.getLatestDialog().isShowing());
		// The stored profileImage value is a file name that the backend serves under /files/.
		// Reading it back checks the uploaded bytes, not just the field.
		return ImageIO.read(new URL("https://127.0.0.1:18080/files/" + user(userSeq).get("profileImage").getAsString()));
	}

	// ---- one test a job ----

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeOwnPhotoFromMyPage() throws Exception {
		// The test feeds a 1600 x 1200 photo through the picker and the editor. It then checks
		// that the uploaded photo comes back square, so somewhere on this path the photo is
		// cropped to equal sides.
		int me = account("photo@mypage.test", 1);
		MainActivity main = myPage("photo@mypage.test");
		tap(R.id.ivProfile);
		choose(string(R.string.dialog_view_33));
		PickerActivity picker = next(main, PickerActivity.class);
		// The picker starts its own activity for a result. Answering that with RESULT_OK and a
		// file URI acts as if the user had picked this file.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image(1600, 1200))));
		edit(main);
		BufferedImage photo = photo(me);
		assertEquals(photo.getWidth(), photo.getHeight());
	}

	/**
	 * Row order matters here: profile row 0 opens the income choices and interest row 0 opens a
	 * multi-choice list. The stored value is the index of the tapped option.
	 */
	@Test
	public void editProfileAttributesAndInterests() {
		int me = account("profile@mypage.test", 1);
		MainActivity main = myPage("profile@mypage.test");
		tap(R.id.LLayEditProfile);
		EditProfileActivity edit = next(main, EditProfileActivity.class);
		RecyclerView profile = edit.findViewById(R.id.profile_listview), interest = edit.findViewById(R.id.interest_listview);
		// getChildCount counts only rows that are laid out, so the wait also needs all 11 profile
		// rows and 6 interest rows to be on screen.
		Robo.until(() -> profile.getChildCount() == 11 && interest.getChildCount() == 6);

		profile.getChildAt(0).performClick();
		EditProfileDetailActivity income = next(edit, EditProfileDetailActivity.class);
		RecyclerView options = income.findViewById(R.id.list);
		Robo.until(() -> options.getChildCount() > 3);
		// One tap on option 3 saves and closes a single-choice screen. The backend then holds
		// income 3, and row 0 must show R.array.income[3], so list position, stored value and
		// array index agree.
		options.getChildAt(3).findViewById(R.id.tv_value).performClick();
		Robo.until(income::isFinishing);
		assertEquals(3, user(me).getAsJsonObject("userProfile").get("income").getAsInt());
		String chosen = edit.getResources().getStringArray(R.array.income)[3];
		Robo.until(() -> Robo.texts(profile.getChildAt(0)).contains(chosen));

		interest.getChildAt(0).performClick();
		EditProfileDetailActivity ideal = next(edit, EditProfileDetailActivity.class);
		RecyclerView choices = ideal.findViewById(R.id.list);
		Robo.until(() -> choices.getChildCount() > 3);
		choices.getChildAt(1).findViewById(R.id.tv_value).performClick();
		choices.getChildAt(3).findViewById(R.id.tv_value).performClick();
		// A multi-choice screen saves on back, not on each tap. Options 1 and 3 are stored as the
		// comma-separated "1,3".
		ideal.onBackPressed();
		Robo.until(ideal::isFinishing);
		assertEquals("1,3", user(me).getAsJsonObject("userProfile").get("ideal").getAsString());
	}

	@Test
	public void afterInterestEditsEachRowShowsOnlyItsOwnTags() {
		account("tags@mypage.test", 1);
		MainActivity main = myPage("tags@mypage.test");
		tap(R.id.LLayEditProfile);
		EditProfileActivity edit = next(main, EditProfileActivity.class);
		RecyclerView interest = edit.findViewById(R.id.interest_listview);
		Robo.until(() -> interest.getChildCount() == 6);
		int[][] edits = {{2, 1}, {4, 3}}; // Food: Korean, then Music: Rock
		for (int[] e : edits) {
			// Looked up by adapter position rather than getChildAt, so the row tapped is the
			// intended row even if the layout order differs.
			interest.findViewHolderForAdapterPosition(e[0]).itemView.performClick();
			EditProfileDetailActivity detail = next(edit, EditProfileDetailActivity.class);
			RecyclerView choices = detail.findViewById(R.id.list);
			Robo.until(() -> choices.getChildCount() > e[1]);
			choices.getChildAt(e[1]).findViewById(R.id.tv_value).performClick();
			detail.onBackPressed();
			Robo.until(detail::isFinishing);
			// Gives the edit screen time to reload its rows after the detail closes, before the
			// next edit or the final read.
			idle(1000);
		}
		String[] shown = new String[6];
		for (int i = 0; i < 6; i++) {
			TextView tags = interest.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tagview);
			// A tag view that is not visible counts as an empty row, so leftover text in a hidden
			// view does not count as a shown tag.
			shown[i] = tags.getVisibility() == View.VISIBLE ? tags.getText().toString().trim() : "";
		}
		// Only positions 2 and 4 may show tags. Any text on another row means tags from one
		// interest leaked into a row that was reused.
		assertEquals("[, , Korean, , Rock, ]", Arrays.toString(shown));
	}

	@Test
	public void editNameAndBirthYear() {
		int me = account("name@mypage.test", 1);
		MainActivity main = myPage("name@mypage.test");
		tap(R.id.LLayProfileInfo);
		EditProfileInfoActivity info = next(main, EditProfileInfoActivity.class);
		type(info, R.id.etName, "Jacky");
		// Pressing btnOk without scrolling the year picker keeps its starting value, which the
		// test expects to be Constant.MIN_YEAR after saving.
		info.findViewById(R.id.tvYear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		idle(400);
		// right_tv sends name and birth together. The screen finishes once the backend answers,
		// and only then are the values read back.
		info.findViewById(R.id.right_tv).performClick();
		Robo.until(info::isFinishing);
		assertEquals("Jacky", user(me).get("name").getAsString());
		assertEquals(Constant.MIN_YEAR, user(me).get("birth").getAsInt());
	}

	@Test
	public void likeListsShowWhoILikeAndWhoLikesMe() {
		int me = account("likes@mypage.test", 1);
		AtomicReference<Message> liked = new AtomicReference<>(), likedMe = new AtomicReference<>();
		// The same capture goes in as both callbacks, so the await returns on either the success
		// or the failure message. me likes user 5 and user 6 likes me, so each list gets one row.
		API.userLike(GlobalApplication.getApplication(), me, 5, Robo.capture(liked), Robo.capture(liked));
		API.userLike(GlobalApplication.getApplication(), 6, me, Robo.capture(likedMe), Robo.capture(likedMe));
		Robo.await(liked);
		Robo.await(likedMe);
		MainActivity main = myPage("likes@mypage.test");
		tap(R.id.LLayILike);
		ILikeActivity iLike = next(main, ILikeActivity.class);
		Robo.until(() -> texts(iLike).contains("[Lily]"));
		tap(R.id.LLayLikeMe);
		LikeMeActivity likeMe = next(main, LikeMeActivity.class);
		Robo.until(() -> texts(likeMe).contains("[Anna]"));
		((ListView) likeMe.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.ivProfile).performClick();
		// The photo in a LikeMeActivity row opens ProfileViewActivity for the user who liked, here
		// 6, passed as targetUserSeq.
		assertEquals(6, started(likeMe, ProfileViewActivity.class).getIntExtra("targetUserSeq", 0));
	}

	@Test
	public void presentListsShowPresentsReceivedAndSent() {
		int me = account("presents@mypage.test", 1);
		// The first argument sends and the second receives. So one present goes to me, for the
		// received list, and one goes from me, for the sent list.
		StandInBackend.present(4, me, 14);
		StandInBackend.present(me, 3, 13);
		MainActivity main = myPage("presents@mypage.test");
		tap(R.id.LLayReceivePresent);
		ReceivePresentActivity received = next(main, ReceivePresentActivity.class);
		Robo.until(() -> texts(received).contains("[Sora]"));
		tap(R.id.LLaySendPresent);
		SendPresentActivity sent = next(main, SendPresentActivity.class);
		Robo.until(() -> texts(sent).contains("[Mina]"));
	}

	@Test
	public void exchangePointsByPayPalWithTheAgreementAndSeeTheLogs() {
		// Exchange forms are reached from a sex-2 account here and in the other exchange tests.
		// The balance is set straight in the backend before the screen loads it.
		int me = account("paypal@mypage.test", 2);
		StandInBackend.setPoint(me, 50000);
		MainActivity main = myPage("paypal@mypage.test");
		tap(R.id.LLayPoint);
		PointActivity point = next(main, PointActivity.class);
		point.findViewById(R.id.btnExchangePaypal).performClick();
		PointPayPalActivity paypal = next(point, PointPayPalActivity.class);
		type(paypal, R.id.etBankAccount, "jenny@example.com");
		type(paypal, R.id.etBankPhone, "01087654321");
		type(paypal, R.id.etBankAddress, "1 Main St");
		type(paypal, R.id.etPrice, "30000");
		paypal.findViewById(R.id.btnRequest).performClick();
		PointAccountAgreementActivity agreement = next(paypal, PointAccountAgreementActivity.class);
		// Checking checkContainer first is what lets btnOk send the request; the rules test shows
		// that btnOk alone does nothing.
		agreement.findViewById(R.id.checkContainer).performClick();
		agreement.findViewById(R.id.btnOk).performClick();
		Robo.until(agreement::isFinishing);
		// 50000 minus the 30000 requested leaves 20000. The PayPal form closes and shows
		// exchange_msg10 only after the agreement succeeds.
		assertEquals(20000, StandInBackend.point(me));
		assertTrue(paypal.isFinishing());
		assertEquals(string(R.string.exchange_msg10), ShadowToast.getTextOfLatestToast());

		point.findViewById(R.id.btnExchangeDetail).performClick();
		// Both logs open the same PointDetailActivity class with different intents. The exchange
		// log shows the request as 30,000P and the point log shows the deduction as -30,000.
		PointDetailActivity exchanges = next(point, PointDetailActivity.class);
		Robo.until(() -> texts(exchanges).contains("[30,000P]"));
		point.findViewById(R.id.btnPointDetail).performClick();
		PointDetailActivity points = next(point, PointDetailActivity.class);
		Robo.until(() -> texts(points).contains("[-30,000]"));
	}

	@Test
	@Config(qualifiers = "ko")
	public void exchangePointsByBankWithTheAgreement() {
		int me = account("bank@mypage.test", 2);
		StandInBackend.setPoint(me, 40000);
		MainActivity main = myPage("bank@mypage.test");
		tap(R.id.LLayPoint);
		PointActivity point = next(main, PointActivity.class);
		// Under the ko qualifier the bank exchange button is shown, and the test asserts that
		// before using it.
		assertEquals(View.VISIBLE, point.findViewById(R.id.btnExchangeAccount).getVisibility());
		point.findViewById(R.id.btnExchangeAccount).performClick();
		PointAccountActivity bank = next(point, PointAccountActivity.class);
		bank.findViewById(R.id.btnBank).performClick();
		// btnBank opens a dialog listing R.array.bank, and the first entry is chosen by its text.
		choose(bank.getResources().getStringArray(R.array.bank)[0]);
		type(bank, R.id.etBankAccount, "110-222-333333");
		type(bank, R.id.etBankName, "Mina");
		type(bank, R.id.etBankPhone, "01011112222");
		type(bank, R.id.etBankJumin, "900101-2000000");
		type(bank, R.id.etBankAddress, "Seoul");
		// 99999999999 has more digits than an int can hold, yet it must show request_limit and not
		// reach the agreement.
		type(bank, R.id.etPrice, "99999999999");
		bank.findViewById(R.id.btnRequest).performClick();
		assertEquals(string(R.string.request_limit), ShadowToast.getTextOfLatestToast());
		type(bank, R.id.etPrice, "30000");
		bank.findViewById(R.id.btnRequest).performClick();
		PointAccountAgreementActivity agreement = next(bank, PointAccountAgreementActivity.class);
		agreement.findViewById(R.id.checkContainer).performClick();
		agreement.findViewById(R.id.btnOk).performClick();
		Robo.until(agreement::isFinishing);
		// 40000 minus 30000 leaves 10000.
		assertEquals(10000, StandInBackend.point(me));
	}

	@Test
	public void coinLogFromTheStore() {
		int me = account("coins@mypage.test", 1);
		StandInBackend.setCoin(me, 1000);
		AtomicReference<Message> bought = new AtomicReference<>();
		// The purchase is made through the API before the screen opens, so the coin log from the
		// store's btnCoinDetail must list it as -300.
		API.userAliveSortPassBuy(GlobalApplication.getApplication(), me, 7, Robo.capture(bought), Robo.capture(bought));
		Robo.await(bought);
		MainActivity main = myPage("coins@mypage.test");
		tap(R.id.LLayStore);
		PurchaseCoinActivity store = next(main, PurchaseCoinActivity.class);
		store.findViewById(R.id.btnCoinDetail).performClick();
		PointDetailActivity coins = next(store, PointDetailActivity.class);
		Robo.until(() -> texts(coins).contains("[-300]"));
	}

	@Test
	public void linkAndUnlinkSignInServicesKeepingTheLastOne() {
		account("links@mypage.test", 1);
		MainActivity main = myPage("links@mypage.test");
		tap(R.id.LLayAccount);
		ConnectAccountActivity accounts = next(main, ConnectAccountActivity.class);
		TextView qq = accounts.findViewById(R.id.tvQQ), weibo = accounts.findViewById(R.id.tvWeibo);
		String linked = string(R.string.mypage_registed), link = string(R.string.mypage_auth);
		// Lets the screen load which services are already linked before the first tap.
		idle(500);
		accounts.findViewById(R.id.btnQQ).performClick();
		Robo.until(() -> linked.equals(qq.getText().toString()));

		// the only linked service stays linked
		accounts.findViewById(R.id.btnQQ).performClick();
		idle(500);
		assertEquals(string(R.string.sns_reject), ShadowToast.getTextOfLatestToast());
		assertEquals(linked, qq.getText().toString());

		accounts.findViewById(R.id.btnWeibo).performClick();
		Robo.until(() -> linked.equals(weibo.getText().toString()));
		// With btnWeibo also linked, btnQQ may now unlink, and its label goes back to the link
		// text.
		accounts.findViewById(R.id.btnQQ).performClick();
		Robo.until(() -> link.equals(qq.getText().toString()));

		accounts.findViewById(R.id.btnWechat).performClick();
		// btnWechat only shows wechat_error_msg, which is why the final screen checks only the
		// other two services.
		assertEquals(string(R.string.wechat_error_msg), ShadowToast.getTextOfLatestToast());

		// the screen opened again shows what the backend keeps
		tap(R.id.LLayAccount);
		ConnectAccountActivity again = next(main, ConnectAccountActivity.class);
		// A fresh screen has no local state to keep, so its labels prove the backend stored the
		// links.
		Robo.until(() -> linked.equals(((TextView) again.findViewById(R.id.tvWeibo)).getText().toString()));
		assertEquals(link, ((TextView) again.findViewById(R.id.tvQQ)).getText().toString());
	}

	@Test
	public void settingsResetAndToggle() {
		AtomicReference<Message> matched = new AtomicReference<>();
		int me = account("settings@mypage.test", 2);
		// A matching call made beforehand gives the account video chat history, so the reset has
		// something to clear. Only one callback is passed, and that one is captured.
		API.videoChatMatching(GlobalApplication.getApplication(), me, 7, 1, null, Robo.capture(matched));
		Robo.await(matched);
		MainActivity main = myPage("settings@mypage.test");
		tap(R.id.LLaySetting);
		SettingActivity settings = next(main, SettingActivity.class);

		settings.findViewById(R.id.btnHistoryReset).performClick();
		choose(string(R.string.dialog_button_19));
		// The wait ends on the dialog_view_42 toast. The list fetched next must then be empty.
		Robo.until(() -> string(R.string.dialog_view_42).equals(ShadowToast.getTextOfLatestToast()));
		AtomicReference<Message> history = new AtomicReference<>();
		API.videoChatList(GlobalApplication.getApplication(), me, null, null, null, null, Robo.capture(history), Robo.capture(history));
		assertTrue(Robo.await(history).obj.toString().contains("\"videoChatList\":[]"));

		// Without this reset, the message reset would match the toast still left from the history
		// reset and pass at once.
		ShadowToast.reset();
		settings.findViewById(R.id.btnMessageReset).performClick();
		choose(string(R.string.dialog_button_19));
		Robo.until(() -> string(R.string.dialog_view_42).equals(ShadowToast.getTextOfLatestToast()));

		settings.findViewById(R.id.btnBlind).performClick();
		// btnBlind writes to the backend, so the wait polls isBlind in the stored user.
		Robo.until(() -> user(me).get("isBlind").getAsBoolean());
		settings.findViewById(R.id.btnAlarm).performClick();

		// The local preferences are read first, so the toggle asserts hold whatever value an
		// earlier test left.
		boolean dataSave = AppData.getInstance().getDataSave(), sendEnter = AppData.getInstance().getSendEnter();
		settings.findViewById(R.id.btnSendEnter).performClick();
		assertEquals(!sendEnter, AppData.getInstance().getSendEnter());
		settings.findViewById(R.id.btnDataSave).performClick();
		// Only turning data saving on asks for confirmation; turning it off applies at once.
		if (!dataSave)
			choose(string(R.string.dialog_button_1));
		assertEquals(!dataSave, AppData.getInstance().getDataSave());

		// opened again, the push toggle shows what the backend now holds: off
		tap(R.id.LLaySetting);
		SettingActivity again = next(main, SettingActivity.class);
		ImageView alarm = again.findViewById(R.id.ivAlarm), blind = again.findViewById(R.id.ivBlind);
		// Blind shows toggle_on, while the push toggle keeps toggle_selector, which is its off
		// state.
		Robo.until(() -> shadowOf(blind.getDrawable()).getCreatedFromResId() == R.drawable.toggle_on);
		assertEquals(R.drawable.toggle_selector, shadowOf(alarm.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void logoutClearsTheAccountAndRestartsTheApp() {
		account("logout@mypage.test", 2);
		MainActivity main = myPage("logout@mypage.test");
		tap(R.id.LLaySetting);
		SettingActivity settings = next(main, SettingActivity.class);
		settings.findViewById(R.id.btnLogout).performClick();
		// dialog_button_1 confirms the logout. Both the settings screen and the main screen must
		// finish and the stored login must be cleared.
		choose(string(R.string.dialog_button_1));
		Robo.until(settings::isFinishing);
		assertTrue(main.isFinishing());
		assertNull(AppData.getInstance().getLogin());
		// The restart is started from the application context, so the intent is read from the
		// application's shadow and not from an activity.
		assertEquals(IntroActivity.class.getName(),
				shadowOf(GlobalApplication.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void termsAndPrivacyPages() throws Exception {
		MainActivity main = myPage("test@example.com");
		tap(R.id.LLayTerm);
		WebActivity terms = next(main, WebActivity.class);
		assertTrue(texts(terms).contains("[" + string(R.string.term) + "]"));
		// The URL the WebView last loaded is fetched directly, to check it serves the terms text.
		String url = shadowOf((WebView) terms.findViewById(R.id.contentWeb)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Terms of use"));
		}
		tap(R.id.LLayPolicy);
		WebActivity policy = next(main, WebActivity.class);
		assertTrue(texts(policy).contains("[" + string(R.string.mypage_policy) + "]"));
		assertTrue(shadowOf((WebView) policy.findViewById(R.id.contentWeb)).getLastLoadedUrl().contains("privacy"));
	}

	@Test
	public void askTheCustomerCentre() {
		MainActivity main = myPage("test@example.com");
		// New questions are appended, so the one sent here is found at index before once the size
		// grows.
		int before = StandInBackend.qnas().size();
		tap(R.id.LLayCustomer);
		CustomerActivity customer = next(main, CustomerActivity.class);
		type(customer, R.id.etContent, "My present did not arrive.");
		type(customer, R.id.etEmail, "test@example.com");
		customer.findViewById(R.id.btnSend).performClick();
		Robo.until(() -> StandInBackend.qnas().size() > before);
		Map<String, String> qna = StandInBackend.qnas().get(before);
		assertEquals("My present did not arrive.", qna.get("content"));
		assertEquals("test@example.com", qna.get("email"));
		assertEquals("1", qna.get("userSeq"));
	}

	// ---- rules ----

	@Test
	public void exchangeNeedsAtLeast30000PointsNoMoreThanTheBalanceAndTheAgreement() {
		int me = account("limits@mypage.test", 2);
		StandInBackend.setPoint(me, 50000);
		MainActivity main = myPage("limits@mypage.test");
		tap(R.id.LLayPoint);
		PointActivity point = next(main, PointActivity.class);
		point.findViewById(R.id.btnExchangePaypal).performClick();
		PointPayPalActivity paypal = next(point, PointPayPalActivity.class);
		type(paypal, R.id.etBankAccount, "lily@example.com");
		type(paypal, R.id.etBankPhone, "01055556666");
		type(paypal, R.id.etBankAddress, "2 Main St");
		// 29999 is one below the minimum, and 50001 is one above the 50000 balance. Each is turned
		// down with its own toast before any screen opens.
		type(paypal, R.id.etPrice, "29999");
		paypal.findViewById(R.id.btnRequest).performClick();
		assertEquals(string(R.string.request_30000_point), ShadowToast.getTextOfLatestToast());
		type(paypal, R.id.etPrice, "50001");
		paypal.findViewById(R.id.btnRequest).performClick();
		assertEquals(string(R.string.request_limit), ShadowToast.getTextOfLatestToast());
		// The reset makes the next check see a toast from the oversized amount, not the one left
		// from 50001.
		ShadowToast.reset();
		type(paypal, R.id.etPrice, "99999999999");
		paypal.findViewById(R.id.btnRequest).performClick();
		assertEquals(string(R.string.request_limit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(paypal).getNextStartedActivity());

		// Exactly the balance is accepted and reaches the agreement. There btnOk without
		// checkContainer neither finishes nor takes points, even after a second of looper time.
		type(paypal, R.id.etPrice, "50000");
		paypal.findViewById(R.id.btnRequest).performClick();
		PointAccountAgreementActivity agreement = next(paypal, PointAccountAgreementActivity.class);
		agreement.findViewById(R.id.btnOk).performClick();
		idle(1000);
		assertFalse(agreement.isFinishing());
		assertEquals(50000, StandInBackend.point(me));
	}

	@Test
	public void anAlipayAmountOfMoreDigitsThanAnIntShowsTheLimit() {
		int me = account("alipay@mypage.test", 2);
		StandInBackend.setPoint(me, 50000);
		// Signing in first leaves the app logged in for the Alipay form built below.
		myPage("alipay@mypage.test");
		// the Alipay form opens (without extras) only outside the google store type
		PointAlipayActivity alipay = Robolectric.buildActivity(PointAlipayActivity.class).setup().get();
		type(alipay, R.id.etBankAccount, "lily@example.com");
		type(alipay, R.id.etBankPhone, "01055556666");
		type(alipay, R.id.etBankName, "Lily");
		type(alipay, R.id.etPrice, "99999999999");
		alipay.findViewById(R.id.btnRequest).performClick();
		assertEquals(string(R.string.request_limit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(alipay).getNextStartedActivity());
	}

	@Test
	public void thePolicyScreenIsTitledWithThePolicy() {
		// Built without an intent, the screen must still set its top_title to mypage_policy.
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		assertEquals(string(R.string.mypage_policy), ((TextView) policy.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void aProfileRowIsRemovedByItsValue() {
		account("rows@mypage.test", 1);
		MainActivity main = myPage("rows@mypage.test");
		tap(R.id.LLayEditProfile);
		EditProfileActivity edit = next(main, EditProfileActivity.class);
		// The adapter is set only once the profile rows arrive, so the wait holds until it exists.
		// Removing the first item by value then leaves 10 of the 11 rows.
		Robo.until(() -> edit.profileListAdapter != null);
		edit.profileListAdapter.remove(edit.profileListAdapter.getItem(0));
		assertEquals(10, edit.profileListAdapter.getItemCount());
	}

}
