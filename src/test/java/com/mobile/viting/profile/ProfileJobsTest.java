/*
 * Drives the profile screen end to end under Robolectric against the backend that StandInBackend
 * starts. The helpers sign in through MainActivity, reach ProfileViewActivity either from the
 * first Discover row or from the Home photo, and wait until the screen has loaded targetUser
 * before a test touches it. Each test then taps like, report, edit or camera controls and checks
 * both the screen and the server's user record, read back through user(seq), so every assertion
 * compares what the phone shows with what the server stored. Each test creates its own account so
 * its counts start fresh, and freshProcess must run first.
 */
package com.mobile.viting.profile;

import static com.mobile.viting.mypage.MyPageJobsTest.account;
import static com.mobile.viting.mypage.MyPageJobsTest.choose;
import static com.mobile.viting.mypage.MyPageJobsTest.edit;
import static com.mobile.viting.mypage.MyPageJobsTest.idle;
import static com.mobile.viting.mypage.MyPageJobsTest.image;
import static com.mobile.viting.mypage.MyPageJobsTest.next;
import static com.mobile.viting.mypage.MyPageJobsTest.photo;
import static com.mobile.viting.mypage.MyPageJobsTest.started;
import static com.mobile.viting.mypage.MyPageJobsTest.texts;
import static com.mobile.viting.mypage.MyPageJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.main.DiscoverFragment;
import com.mobile.viting.main.HomeFragment;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.mypage.EditProfileActivity;
import com.mobile.viting.server.MasterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandInBackend;

/** The profile jobs (issue 11): view a profile, like and report it, edit the own one and change its photo; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	@Before
	public void freshProcess() {
		// each Robolectric sandbox (native graphics tests run in their own) has its own backend copy: this one serves
		StandInBackend.start();
		// Drops any master-socket session left by an earlier test, so this test's sign-in opens a
		// new one.
		MasterServer.getInstance().stopClient();
		// BaseActivity.arrActivity is a static list of screens, so without this clear the screens
		// of an earlier test would still be counted in this one.
		BaseActivity.arrActivity.clear();
	}

	static MainActivity main(String email) {
		// setup() runs create, start and resume, so the returned activity is already on screen and
		// has begun loading.
		return Robolectric.buildActivity(MainActivity.class, Robo.signIn(email, "1234")).setup().get();
	}

	/** Signs in and opens the profile of the first user the Discover tab lists. */
	static ProfileViewActivity fromDiscover(String email) {
		MainActivity main = main(email);
		main.findViewById(R.id.btnDiscover).performClick();
		// Waits until the fragment exists, has a view, and its list has bound at least one row;
		// clicking getChildAt(0) any earlier would find no child.
		Robo.until(() -> DiscoverFragment.getInstance() != null && DiscoverFragment.getInstance().getView() != null
				&& ((RecyclerView) DiscoverFragment.getInstance().getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
		((RecyclerView) DiscoverFragment.getInstance().getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		// The profile is built from the intent that main started, not from a new intent, so it
		// receives the extras the Discover row put there.
		ProfileViewActivity profile = next(main, ProfileViewActivity.class);
		// targetUser is only filled once the profile has loaded, and tests read targetUserSeq and
		// the like controls after this point.
		Robo.until(() -> profile.targetUser != null);
		return profile;
	}

	/** Signs in and opens the own profile from the photo on the Home tab. */
	static ProfileViewActivity own(String email) {
		MainActivity main = main(email);
		Robo.until(() -> HomeFragment.getInstance() != null && HomeFragment.getInstance().getView() != null);
		HomeFragment.getInstance().getView().findViewById(R.id.ivProfile).performClick();
		ProfileViewActivity profile = next(main, ProfileViewActivity.class);
		Robo.until(() -> profile.targetUser != null);
		return profile;
	}

	/** Taps the own photo, chooses the camera and returns the camera's intent. */
	static Intent camera(ProfileViewActivity own) {
		own.ivProfile.performClick();
		// The photo tap opens a choice dialog, and choose picks the camera entry by its text; the
		// assertion below makes a wrong entry fail here rather than later.
		choose(own.getString(R.string.dialog_view_32));
		Intent camera = shadowOf(own).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}

	static int likes(int userSeq) {
		// Reads the count from the server's copy of the user, not from the screen, so callers can
		// compare the two.
		return user(userSeq).get("likeCount").getAsInt();
	}

	// ---- one test a job ----

	@Test
	public void viewAProfileAndLikeThenUnlikeIt() {
		account("like@profile.test", 1);
		ProfileViewActivity profile = fromDiscover("like@profile.test");
		int target = profile.targetUserSeq, before = likes(target);
		// The profile shows the target's name inside square brackets, as the server stores it.
		assertTrue(texts(profile).contains("[" + user(target).get("name").getAsString() + "]"));
		profile.btnLike.performClick();
		// For example, with before = 4 the first tap must show "5" and the server must hold 5; the
		// second tap must bring both back to 4.
		Robo.until(() -> profile.tvLike.getText().toString().equals(String.valueOf(before + 1)));
		assertEquals(before + 1, likes(target));
		profile.btnLike.performClick();
		Robo.until(() -> profile.tvLike.getText().toString().equals(String.valueOf(before)));
		assertEquals(before, likes(target));
	}

	@Test
	public void reportAProfileOnlyOnce() {
		account("report@profile.test", 1);
		ProfileViewActivity profile = fromDiscover("report@profile.test");
		int target = profile.targetUserSeq, before = user(target).get("reportCount").getAsInt();
		profile.btnReport.performClick();
		// toast_13 is the sign that the report reached the server, and the server count is checked
		// only after it appears.
		Robo.until(() -> profile.getString(R.string.toast_13).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, user(target).get("reportCount").getAsInt());

		// a second report is refused on the phone, and the button stays usable
		profile.btnReport.performClick();
		// Checked straight after the click with no waiting, so the refusal happens on the phone
		// without a server round trip, and the server count stays at before + 1.
		assertEquals(profile.getString(R.string.toast_1), ShadowToast.getTextOfLatestToast());
		assertTrue(profile.btnReport.isEnabled());
		assertEquals(before + 1, user(target).get("reportCount").getAsInt());
	}

	/**
	 * Native graphics mode lets the app really decode and scale the picture.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editTheOwnProfileAndChangeItsPhotoWithTheCamera() throws Exception {
		int me = account("camera@profile.test", 1);
		ProfileViewActivity own = own("camera@profile.test");
		((TextView) own.findViewById(R.id.titlebar_container).findViewById(R.id.right_tv)).performClick();
		started(own, EditProfileActivity.class);

		Intent camera = camera(own);
		// The app names the file it wants the camera to write through EXTRA_OUTPUT; the test plays
		// the camera by creating the folder and copying a 1200 by 1600 image there.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.copy(image(1200, 1600).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data intent, so the app has to read the file it named itself.
		shadowOf(own).receiveResult(camera, Activity.RESULT_OK, null);
		idle(1100);
		edit(own);
		BufferedImage photo = photo(me);
		// A 1200 by 1600 shot must be stored on the server with equal width and height.
		assertEquals(photo.getWidth(), photo.getHeight());
	}

	// ---- rules ----

	@Test
	public void aLikeIsSentForAProfileWithoutALikeFlag() {
		account("noflag@profile.test", 1);
		ProfileViewActivity profile = fromDiscover("noflag@profile.test");
		int target = profile.targetUserSeq, before = likes(target);
		// Clearing the like flag makes the screen act on a profile with no known like state, and
		// the tap must still reach the server as a like.
		profile.targetUser.setIsLike(null);
		profile.btnLike.performClick();
		Robo.until(() -> likes(target) == before + 1);
	}

	@Test
	public void aFailedLikeLeavesTheProfileShownAsNotLiked() {
		int me = account("failedlike@profile.test", 1);
		ProfileViewActivity profile = fromDiscover("failedlike@profile.test");
		int target = profile.targetUserSeq;
		// liked meanwhile from elsewhere: the server refuses a second like
		AtomicReference<Message> liked = new AtomicReference<>();
		// This user likes the target directly through API first, so the screen's later like is a
		// duplicate; liked captures either the success or the failure message.
		API.userLike(GlobalApplication.getApplication(), me, target, Robo.capture(liked), Robo.capture(liked));
		Robo.await(liked);
		profile.btnLike.performClick();
		// The like button is enabled again when the request has ended, here with the server's
		// refusal.
		Robo.until(profile.btnLike::isEnabled);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The icon stays on like_icon_selector, the not-liked look, after the refused like.
		assertEquals(R.drawable.like_icon_selector, shadowOf(profile.ivLike.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aCameraPictureThatCannotBeReadClosesTheProgress() {
		account("brokencamera@profile.test", 2);
		ProfileViewActivity own = own("brokencamera@profile.test");
		Intent camera = camera(own);
		// The returned data names a content URI that has nothing behind it, so reading the picture
		// must fail.
		shadowOf(own).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		idle(1100);
		assertEquals(own.getString(R.string.toast_broken_imagefile), ShadowToast.getTextOfLatestToast());
		// No ProgressDialog may still be showing once the broken picture has been reported.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}
}
