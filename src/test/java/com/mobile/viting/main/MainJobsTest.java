/*
 * Exercises the main screen under Robolectric against StandInBackend, which is started once for
 * the class and restarted by each test that stops it. main() signs in, then waits until the
 * backend sees the user's master socket and Home has replaced AppData's user. started() drains the
 * screens the app started and keeps the one asked for. Device opens a second plain socket to the
 * master port as another device of a user and records every line it receives. Before each test,
 * the master client is stopped and BaseActivity.arrActivity cleared, so no connection or screen
 * carries over.
 */
package com.mobile.viting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.Login;
import com.mobile.viting.model.User;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.purchase.PurchaseTicketItemDialog;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.type.PlatformType;
import com.mobile.viting.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The main screen's jobs: its tabs and the extras the intro hands it, the master socket, the QuickBlox login,
 * Home, Discover (recent, live and history lists) and the Messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	/**
	 * JUnit makes a new test instance for each test, so this list holds only the devices opened by
	 * the current test.
	 */
	private final List<Device> devices = new ArrayList<>();

	@BeforeClass
	public static void backend() {
		StandInBackend.start();
	}

	/** A new process: no master connection and no screens left by an earlier test. */
	@Before
	public void freshProcess() {
		// Stops the master connection left by an earlier test.
		MasterServer.getInstance().stopClient();
		// Clears the app's list of open screens.
		BaseActivity.arrActivity.clear();
	}

	@After
	public void closeDevices() throws IOException {
		// Closing a socket ends its reader thread through the IOException it then gets.
		for (Device d : devices) d.close();
	}

	@Test
	public void theIntroExtrasOpenAChatAndTheTabsSwitchPages() {
		User jenny = new User();
		jenny.setUserSeq(2);
		jenny.setName("Jenny");
		// The intro gets type 1 and a target user. The intent it starts for the main screen
		// carries them on: main opens on Messages and starts a chat with user 2.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class).putExtra("type", 1).putExtra("targetUser", jenny);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, signIn("test@example.com", start)).setup();
		assertEquals(MainActivity.FRAGMENT_MESSAGE, c.get().viewpager.getCurrentItem());
		assertEquals(2, ((User) started(ChatActivity.class).getSerializableExtra("targetUser")).getUserSeq().intValue());
		c.get().findViewById(R.id.btnMyPage).performClick();
		assertEquals(MainActivity.FRAGMENT_MYPAGE, c.get().viewpager.getCurrentItem());
		// Back from My Page returns to Home rather than closing.
		c.get().onBackPressed();
		assertEquals(MainActivity.FRAGMENT_HOME, c.get().viewpager.getCurrentItem());
		c.get().findViewById(R.id.btnMessage).performClick();
		// Destroyed before a second main screen is built, so the two do not overlap.
		c.pause().stop().destroy();

		// A new main screen starts on Home, where Back asks to quit.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Robo.signIn("test@example.com", "1234")).setup().get();
		assertEquals(MainActivity.FRAGMENT_HOME, main.viewpager.getCurrentItem());
		main.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(Robo.texts(quit.getWindow().getDecorView()).contains("Do you want to quit?"));
		// Confirming the quit dialog finishes the main screen.
		quit.findViewById(R.id.btn_ok).performClick();
		Robo.until(main::isFinishing);
	}

	@Test
	public void theMasterSocketConnectsAndKeepsAHeartbeat() {
		main("test@example.com");
		// Waits for the backend to count a first heartbeat from user 1.
		Robo.until(() -> StandInBackend.heartbeats(1) >= 1);
		int beats = StandInBackend.heartbeats(1);
		// Advances looper time by 30 seconds, so the app's next heartbeat is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Robo.until(() -> StandInBackend.heartbeats(1) > beats);
	}

	@Test
	public void aDroppedConnectionIsMadeAgainEachTime() {
		main("test@example.com");
		for (int i = 0; i < 5; i++) {
			// Each round cuts user 1's connection from the backend side.
			StandInBackend.drop(1);
			Robo.until(() -> !StandInBackend.online(1));
			// Each poll advances 300 ms of looper time, so the app's reconnect delay can pass,
			// until the backend sees the user online again.
			Robo.until(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				return StandInBackend.online(1);
			});
		}
		// Five drops in a row show no dialog to the user.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLoginOnAnotherDeviceLogsThisOneOutAndALaterLoginConnectsAgain() throws IOException {
		ActivityController<MainActivity> c = main("test@example.com");
		// A second device signing in as user 1 makes the backend tell the app it was logged in
		// elsewhere.
		Device other = device(1, "test@example.com");
		Robo.until(() -> ShadowDialog.getLatestDialog() != null
				&& Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("logged in on another device"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		started(IntroActivity.class);
		// Logging out this way also clears the saved user.
		assertEquals(null, AppData.getInstance().getUser());
		c.pause().stop().destroy();

		main("test@example.com");
		// The new main screen's connection is announced to the other device as a "02" frame
		// mentioning user 1.
		Robo.until(() -> other.got("02", "\"userSeq\":1"));
	}

	@Test
	public void theQuickBloxLoginEnablesTheSearchButton() {
		main("test@example.com");
		View search = HomeFragment.getInstance().getView().findViewById(R.id.btnSearch);
		// The search button stays disabled until the QuickBlox login completes.
		Robo.until(search::isEnabled);
		search.performClick();
		started(VideoActivity.class);
	}

	@Test
	public void homeAwayAndBackWithinASecondKeepsRunningWithOneCamera() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Robo.signIn("test@example.com", "1234")).setup().get();
		HomeFragment first = HomeFragment.getInstance();
		// Uptime is taken just before leaving Home.
		long shown = SystemClock.uptimeMillis();
		main.findViewById(R.id.btnMyPage).performClick();
		// Scrolls until the first Home fragment has been detached from the activity.
		scroll(main.viewpager, () -> first.getActivity() == null);
		main.findViewById(R.id.btnHome).performClick();
		// The return happened within 800 ms of leaving, inside the one second the test is about.
		assertTrue(SystemClock.uptimeMillis() - shown < 800);
		ViewGroup camera = HomeFragment.getInstance().getView().findViewById(R.id.cameraContainer);
		scroll(main.viewpager, () -> camera.getChildCount() > 0);
		assertFalse(main.isFinishing());
		// Exactly one camera view is in the container, not one per Home visit.
		assertEquals(1, camera.getChildCount());
	}

	@Test
	public void homeShowsTheCountersFromTheServerAndOpensTheOwnProfile() {
		// User 2's coins are shared with other tests, so they are saved here and restored in
		// finally.
		int coins = StandInBackend.coin(2);
		try {
			StandInBackend.setCoin(2, 1500);
			main("woman@example.com");
			View home = HomeFragment.getInstance().getView();
			// The coin count is shown with grouping, 1500 → "1,500".
			Robo.until(() -> ((TextView) home.findViewById(R.id.tvCoin)).getText().toString().equals("1,500"));
			// The points shown must match the backend's value, formatted the same way.
			assertEquals(NumberFormat.getNumberInstance(Locale.US).format(StandInBackend.point(2)), ((TextView) home.findViewById(R.id.tvPoint)).getText().toString());
			assertEquals(View.VISIBLE, home.findViewById(R.id.pointContainer).getVisibility());
			home.findViewById(R.id.ivProfile).performClick();
			assertEquals(2, started(ProfileViewActivity.class).getIntExtra("targetUserSeq", 0));
		} finally {
			StandInBackend.setCoin(2, coins);
		}
	}

	@Test
	public void aReceivedPresentIsShownAndAThankYouOpensTheChat() throws IOException {
		// User 1 connects as a device and gets coins to spend on the present.
		Device tester = device(1, "test@example.com");
		StandInBackend.setCoin(1, 1000);
		// A "48" frame from user 1 to user 2 with 1000 points. The status 1 answer is waited for
		// before user 2 signs in.
		tester.send("48", "{\"userSeq\":1,\"targetUserSeq\":2,\"videoChatTime\":10,\"point\":1000}");
		Robo.until(() -> tester.got("48", "\"status\":1"));
		main("woman@example.com");
		View banner = HomeFragment.getInstance().getView().findViewById(R.id.presentContainer);
		Robo.until(() -> banner.getVisibility() == View.VISIBLE);
		// Remembers the present, so the end can check it was cleared or replaced.
		int present = AppData.getInstance().getUserPresent().getUserPresentSeq();
		banner.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Robo.texts(dialog.getWindow().getDecorView()).contains("You received a present"));
		// The button's own text is what the chat should send, so it is read before tapping.
		String thanks = ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, ((User) started(ChatActivity.class).getSerializableExtra("targetUser")).getUserSeq().intValue());
		// User 1's device receives a "65" frame containing that text.
		Robo.until(() -> tester.got("65", thanks));
		// The shown present no longer stays current once it has been thanked.
		assertTrue(AppData.getInstance().getUserPresent() == null || AppData.getInstance().getUserPresent().getUserPresentSeq() != present);
	}

	@Test
	public void discoverListsRecentUsersBySexRefreshesAndOpensAProfileOrAChat() {
		MainActivity main = main("test@example.com").get();
		main.findViewById(R.id.btnDiscover).performClick();
		DiscoverFragment discover = DiscoverFragment.getInstance();
		// Waits for the first page of recent users.
		Robo.until(() -> discover.adapter.getItemCount() > 0);
		discover.tvWoman.performClick();
		Robo.until(() -> discover.adapter.getItemCount() > 0);
		// After the woman filter, every row has sex 2.
		for (int i = 0; i < discover.adapter.getItemCount(); i++) assertEquals(2, discover.adapter.getItem(i).getSex().intValue());
		discover.tvTotal.performClick();
		// Total brings back users of both sexes, user 7 among them.
		Robo.until(() -> seqs(discover.adapter).contains(7));

		// The nanoTime suffix gives each run a new email, so repeated runs never clash with an
		// existing account.
		int fresh = StandInBackend.addUser("fresh" + System.nanoTime() + "@example.com", "1234", 2, 1);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(discover.swipelayout, "mListener")).onRefresh();
		// The refresh listener is private and was called by reflection, so this waits for its
		// answer to list the new user.
		Robo.until(() -> seqs(discover.adapter).contains(fresh));
		int row = seqs(discover.adapter).indexOf(fresh);
		discover.recyclerview.scrollToPosition(row);
		// The row's view holder exists only after the scroll has laid it out.
		Robo.until(() -> discover.recyclerview.findViewHolderForAdapterPosition(row) != null);
		View cell = discover.recyclerview.findViewHolderForAdapterPosition(row).itemView;
		assertTrue(Robo.texts(cell).contains("Woman"));
		cell.performClick();
		// Tapping the row opens that user's profile.
		assertEquals(fresh, started(ProfileViewActivity.class).getIntExtra("targetUserSeq", 0));
		cell.findViewById(R.id.btnChat).performClick();
		Intent chat = started(ChatActivity.class);
		assertEquals(fresh, ((User) chat.getSerializableExtra("targetUser")).getUserSeq().intValue());
		// The chat button on a row asks for a video chat.
		assertTrue(chat.getBooleanExtra("video", false));
	}

	@Test
	public void discoverHistoryPagesThroughEveryCallOnce() throws IOException {
		String email = "history" + System.nanoTime() + "@example.com";
		int me = StandInBackend.addUser(email, "1234", 2, 1);
		// 25 matchings against users 7 and 8 in turn (7 + i % 2), so the history has 25 calls.
		for (int i = 0; i < 25; i++) post("method=videoChatMatching&userSeq=" + me + "&targetUserSeq=" + (7 + i % 2));
		MainActivity main = main(email).get();
		main.findViewById(R.id.btnDiscover).performClick();
		DiscoverFragment discover = DiscoverFragment.getInstance();
		Robo.until(() -> discover.adapter.getItemCount() > 0);
		// Switches Discover to the call history list.
		discover.btnChangeView.performClick();
		// The first page holds 20 calls.
		Robo.until(() -> discover.adapter.getItemCount() == 20);
		// To the end, where the last row asks for the next page, back to the top and down again before it comes.
		RecyclerView list = discover.recyclerview;
		// Scrolling to the end makes the last row ask for the next page. Scrolling back up and
		// down again before it arrives repeats the request.
		list.scrollBy(0, 100000);
		list.scrollBy(0, -100000);
		list.scrollBy(0, 100000);
		Robo.until(() -> discover.adapter.getItemCount() >= 25);
		// Gives any duplicate page time to arrive before counting.
		settle();
		Set<Integer> calls = new HashSet<>();
		for (int i = 0; i < discover.adapter.getItemCount(); i++) calls.add(discover.adapter.getItem(i).getVideoChatSeq());
		assertEquals(25, discover.adapter.getItemCount());
		// 25 rows with 25 distinct call seqs show that each call appears exactly once, with no
		// duplicate page.
		assertEquals(25, calls.size());
	}

	@Test
	public void theLivePassIsBoughtWithCoinsAndShowsWhoIsOnline() throws IOException {
		String email = "live" + System.nanoTime() + "@example.com";
		// A new account, so the pass has not been bought before.
		int me = StandInBackend.addUser(email, "1234", 1, 1);
		StandInBackend.setCoin(me, 1000);
		// Users 3 and 4 come online as devices, so the live list has someone to show.
		device(3, "member3@example.com");
		device(4, "member4@example.com");
		DiscoverFragment discover = liveItemClicked(main(email).get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The purchase dialog shows the price, 300 coins.
		assertTrue(Robo.texts(dialog.getWindow().getDecorView()).contains("[300]"));
		dialog.findViewById(R.id.btn_ok).performClick();
		Robo.until(() -> seqs(discover.adapter).contains(3) && seqs(discover.adapter).contains(4));
		// 1000 − 300 = 700 on the server.
		assertEquals(700, StandInBackend.coin(me));
		Robo.until(() -> Robo.texts(discover.recyclerview).contains("Online now"));
		// Home's coin count follows the purchase.
		assertEquals("700", ((TextView) HomeFragment.getInstance().getView().findViewById(R.id.tvCoin)).getText().toString());
	}

	@Test
	public void theLivePassNeedsEnoughCoinsHereAndOnTheServer() {
		String email = "gate" + System.nanoTime() + "@example.com";
		// 100 coins, fewer than the 300 the pass costs.
		StandInBackend.setCoin(StandInBackend.addUser(email, "1234", 1, 1), 100);
		ActivityController<MainActivity> c = main(email);
		DiscoverFragment discover = liveItemClicked(c.get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With too few coins, the dialog offers to buy coins instead.
		assertEquals("Buy coins", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		started(PurchaseTicketItemDialog.class);
		// Cleared by hand, so the second half sees only its own dialogs.
		dialog.dismiss();
		c.pause().stop().destroy();

		// The app's balance says enough, the server's no longer does: nothing is bought.
		email = "gate" + System.nanoTime() + "@example.com";
		int me = StandInBackend.addUser(email, "1234", 1, 1);
		StandInBackend.setCoin(me, 1000);
		MainActivity main = main(email).get();
		// The server's balance drops to 0 after the app has already loaded 1000.
		StandInBackend.setCoin(me, 0);
		discover = liveItemClicked(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Robo.until(() -> Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You do not have enough coins."));
		// Discover's STATUS stays 1 after the refusal.
		assertEquals(1, discover.STATUS);
		assertEquals(0, StandInBackend.coin(me));
		// The saved user does not get the pass flag set to 1.
		assertFalse(Integer.valueOf(1).equals(AppData.getInstance().getUser().getIsUserAliveSortPass()));
	}

	@Test
	public void theMessagesTabListsOpensAndDeletesConversations() throws IOException {
		String email = "talk" + System.nanoTime() + "@example.com";
		int me = StandInBackend.addUser(email, "1234", 1, 1);
		Device mina = device(3, "member3@example.com");
		// User 3 messages the new account over the master socket. The echoed "65" frame shows it
		// was sent.
		mina.send("64", "{\"userSeq\":3,\"targetUserSeq\":" + me + ",\"messageContentType\":1,\"content\":\"Hello from Mina\"}");
		Robo.until(() -> mina.got("65", "Hello from Mina"));
		MainActivity main = main(email).get();
		main.findViewById(R.id.btnMessage).performClick();
		AtomicReference<View> tab = new AtomicReference<>();
		// Polls for the Messages fragment's view, which exists only once it is made, and for the
		// message in it.
		Robo.until(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof MessageFragment && f.getView() != null) tab.set(f.getView());
			return tab.get() != null && Robo.texts(tab.get()).contains("Hello from Mina");
		});
		// The sender's name is shown in brackets.
		assertTrue(Robo.texts(tab.get()).contains("[Mina]"));
		RecyclerView list = (RecyclerView) tab.get().findViewById(R.id.recycler_view);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		row.performClick();
		assertEquals(3, ((User) started(ChatActivity.class).getSerializableExtra("targetUser")).getUserSeq().intValue());

		// Long press asks to delete. OK deletes the conversation, and the backend's message list
		// is checked after.
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Robo.until(() -> list.getAdapter().getItemCount() == 0);
		assertFalse(post("method=messageList&userSeq=" + me).contains("Hello from Mina"));
	}

	@Test
	public void aDiscoverRowWithoutASexShowsItsPlaceholder() {
		main("test@example.com");
		// Discover's list loads even though Home is the tab on screen.
		DiscoverFragment discover = DiscoverFragment.getInstance(); // made beside Home
		Robo.until(() -> discover.adapter.getItemCount() > 0);
		// Clears the first row's sex in place and redraws only that row.
		discover.adapter.getItem(0).setSex(null);
		discover.adapter.notifyItemChanged(0);
		Robo.until(() -> discover.recyclerview.findViewHolderForAdapterPosition(0) != null
				&& Robo.texts(discover.recyclerview.findViewHolderForAdapterPosition(0).itemView).contains("[none]"));
		// A row without a sex hides its chat button.
		assertEquals(View.GONE, discover.recyclerview.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnChat).getVisibility());
	}

	@Test
	public void answersThatArriveAfterTheMainScreenClosedTouchNoScreen() throws IOException {
		String email = "late" + System.nanoTime() + "@example.com";
		int me = StandInBackend.addUser(email, "1234", 2, 1);
		Device tester = device(1, "test@example.com");
		StandInBackend.setCoin(1, 1000);
		// User 1 sends the new account a present, as in the present test above.
		tester.send("48", "{\"userSeq\":1,\"targetUserSeq\":" + me + ",\"videoChatTime\":10,\"point\":1000}");
		Robo.until(() -> tester.got("48", "\"status\":1"));
		ActivityController<MainActivity> c = main(email);
		View banner = HomeFragment.getInstance().getView().findViewById(R.id.presentContainer);
		Robo.until(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		// The backend's lock is held while the thank-you and the history request are sent and the
		// screen is destroyed.
		synchronized (ReflectionHelpers.getStaticField(StandInBackend.class, "S")) { // the backend answers once the screen has closed
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the dialog's dismiss sends the thank-you answer
			DiscoverFragment.getInstance().btnChangeView.performClick(); // an empty call history
			c.pause().stop().destroy();
		}
		// Releasing the lock lets the late answers arrive. The test fails if handling them throws.
		settle();
		// The present is cleared even though the screen is gone.
		assertEquals(null, AppData.getInstance().getUserPresent());
	}

	@Test
	public void homePausedWithinASecondOfResumingLeavesTheCameraPaused() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, Robo.signIn("test@example.com", "1234")).setup();
		HomeFragment home = HomeFragment.getInstance();
		// Lets more than a second pass after start-up, so the resume below is not treated as a
		// quick return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		List<String> calls = new ArrayList<>();
		// Replaces Home's camera view with one that only records calls, so their order can be
		// checked.
		home.cameraView = new CameraRecordGLSurfaceView(c.get()) {
			@Override
			public void onResume() {
				calls.add("resume");
			}

			@Override
			public void onPause() {
				calls.add("pause");
			}
		};
		// Pauses again within a second of resuming.
		c.pause().resume().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Any resume work delayed past the second pause must not run last.
		assertEquals("pause", calls.get(calls.size() - 1));
	}

	@Test
	public void aSecondMainScreenClosesAndLeavesTheFirstConnected() {
		MainActivity first = main("test@example.com").get();
		Intent toMessages = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1);
		// A second main screen built with the Messages extra and destroyed straight away.
		Robolectric.buildActivity(MainActivity.class, toMessages).create().destroy();
		settle();
		// The static instance still points at the first screen.
		assertEquals(first, MainActivity.getInstance());
		assertTrue(StandInBackend.online(1));
		// The first screen was never switched to Messages, so Back asks to quit.
		first.onBackPressed(); // still on Home
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to quit?"));
	}

	@Test
	public void aPullToRefreshAsTheMessagesTabOpensKeepsOlderConversationsReachable() throws IOException {
		String email = "pages" + System.nanoTime() + "@example.com";
		int me = StandInBackend.addUser(email, "1234", 1, 1);
		// 25 new users each post videoChatRequestCancel to this account, giving it 25
		// conversations.
		for (int i = 0; i < 25; i++)
			post("method=videoChatRequestCancel&targetUserSeq=" + me + "&userSeq=" + StandInBackend.addUser(i + email, "1234", 2, 1));
		MainActivity main = main(email).get();
		main.findViewById(R.id.btnMessage).performClick();
		MessageFragment tab = messageTab(main);
		// Refreshing before the first page arrives must not leave two first pages or lose the
		// paging.
		refresher(tab.swipelayout).onRefresh(); // before the tab's first page has come
		RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
		// The first page holds 20 conversations.
		Robo.until(() -> list.getAdapter().getItemCount() == 20);
		settle();
		list.scrollBy(0, 100000);
		// Scrolling to the end loads the remaining 5.
		Robo.until(() -> list.getAdapter().getItemCount() == 25);
	}

	@Test
	public void aFailedRefreshOfTheMessagesStopsItsSpinner() {
		MainActivity main = main("test@example.com").get();
		main.findViewById(R.id.btnMessage).performClick();
		MessageFragment tab = messageTab(main);
		Robo.until(() -> ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
		StandInBackend.stop();
		try {
			tab.swipelayout.setRefreshing(true); // as a pull does before it calls the listener
			refresher(tab.swipelayout).onRefresh();
			// The failed refresh shows a dialog, and the spinner is checked only after that.
			Robo.until(() -> ShadowDialog.getLatestDialog() != null);
			assertFalse(tab.swipelayout.isRefreshing());
		} finally {
			StandInBackend.start();
		}
	}

	@Test
	public void homesUserInfoFailingAfterTheScreenClosedTouchesNoScreen() {
		ActivityController<MainActivity> c = main("test@example.com");
		StandInBackend.stop();
		try {
			c.pause().resume(); // Home asks for the user again as it resumes
			c.pause().stop().destroy();
			// Gives the failed answer time to arrive after destroy.
			settle();
		} finally {
			StandInBackend.start();
		}
	}

	/** Signs in with a saved account, as Robo.signIn does, starting the intro with the given intent. */
	private static Intent signIn(String email, Intent start) {
		// Same saved-account login as Robo.signIn, but the intro is started with the given intent
		// so its extras reach the main screen.
		Login login = new Login();
		login.setPlatformType(PlatformType.MOBILE_AUTH);
		login.setId(email);
		login.setPassword("1234");
		AppData.getInstance().setLogin(login);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, start).setup().get();
		// The intent the intro starts, normally for the main screen, is what this returns.
		Robo.until(() -> shadowOf(intro).peekNextStartedActivity() != null);
		return shadowOf(intro).getNextStartedActivity();
	}

	/** Signs in and runs the main screen until its master connection is up and Home has reloaded the user. */
	private static ActivityController<MainActivity> main(String email) {
		Intent intent = Robo.signIn(email, "1234");
		User signedIn = AppData.getInstance().getUser();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The reference comparison detects Home reloading the user as a new object, not the one
		// sign-in saved.
		Robo.until(() -> StandInBackend.online(signedIn.getUserSeq()) && AppData.getInstance().getUser() != signedIn);
		return main;
	}

	/** Runs the main looper until the app starts the given screen; returns the intent. */
	private static Intent started(Class<?> screen) {
		AtomicReference<Intent> found = new AtomicReference<>();
		Robo.until(() -> {
			// Drains every intent started in the application and keeps the last one for the asked
			// screen. Intents for other screens are discarded.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found.set(i);
			return found.get() != null;
		});
		return found.get();
	}

	/** Opens Discover and, once its list is in, taps the live list button. */
	private static DiscoverFragment liveItemClicked(MainActivity main) {
		main.findViewById(R.id.btnDiscover).performClick();
		DiscoverFragment discover = DiscoverFragment.getInstance();
		// The button is tapped only after the first list has arrived.
		Robo.until(() -> discover.adapter.getItemCount() > 0);
		discover.btnLiveItem.performClick();
		return discover;
	}

	/** The Messages tab, made (and its first page asked for) when its button is tapped. */
	private static MessageFragment messageTab(MainActivity main) {
		// Returns null if the tab has not been made yet.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MessageFragment) return (MessageFragment) f;
		return null;
	}

	private static SwipeRefreshLayout.OnRefreshListener refresher(SwipeRefreshLayout layout) {
		// SwipeRefreshLayout keeps its listener in a private field, read here by reflection.
		return (SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener");
	}

	private static List<Integer> seqs(com.mobile.viting.adapter.DiscoverLiveUserAdapter adapter) {
		List<Integer> seqs = new ArrayList<>();
		// Rows are compared by userSeq.
		for (int i = 0; i < adapter.getItemCount(); i++) seqs.add(adapter.getItem(i).getUserSeq());
		return seqs;
	}

	/** Runs the pager's smooth scroll until done holds, as drawn frames would (Robolectric draws none). */
	private static void scroll(ViewPager pager, BooleanSupplier done) {
		// At most 200 frames of 16 ms, about 3.2 seconds of looper time, each followed by one step
		// of the pager's scroll.
		for (int frame = 0; frame < 200 && !done.getAsBoolean(); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		// Fails if the scroll never reached the wanted state.
		assertTrue(done.getAsBoolean());
	}

	/** Lets late answers (another page, say) arrive. */
	private static void settle() {
		// Uses wall-clock time, because the answers come on real network threads.
		long end = System.currentTimeMillis() + 500;
		Robo.until(() -> System.currentTimeMillis() > end);
	}

	private static String post(String form) throws IOException {
		// Sends the form straight to the backend API, outside the app.
		HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18080/api").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Returns the whole response body as text.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private Device device(int userSeq, String email) throws IOException {
		Device d = new Device(userSeq, email);
		devices.add(d);
		// Returned only after the backend accepts the "00" sign-in with status 1.
		Robo.until(() -> d.got("00", "\"status\":1"));
		return d;
	}

	/** Another device of a user: a plain master socket connection that signs in with "00". */
	static final class Device {
		final Socket socket;
		/**
		 * Written by the reader thread while the test thread reads, hence a copy-on-write list.
		 */
		final List<String> frames = new CopyOnWriteArrayList<>();

		Device(int userSeq, String email) throws IOException {
			// Connects to the backend's master socket port on this machine.
			socket = new Socket("127.0.0.1", 18081);
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					// One frame per line, kept until the socket closes.
					for (String line; (line = in.readLine()) != null; ) frames.add(line);
				} catch (IOException ignored) {
				}
			});
			// A daemon thread, so an unclosed socket does not keep the JVM alive.
			reader.setDaemon(true);
			reader.start();
			// Signs in as this user right after connecting, and the reader is already listening
			// for the answer.
			send("00", "{\"userSeq\":" + userSeq + ",\"id\":\"" + email + "\",\"platformType\":7}");
		}

		void send(String type, String json) throws IOException {
			// A frame is the two-character type, the JSON and a newline.
			socket.getOutputStream().write((type + json + "\n").getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
		}

		boolean got(String type, String text) {
			// Looks at every frame ever received, so once a match has arrived it stays true.
			for (String f : frames) if (f.startsWith(type) && f.contains(text)) return true;
			return false;
		}

		void close() throws IOException {
			socket.close();
		}
	}
}
