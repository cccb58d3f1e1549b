/*
 * Runs the purchase paths from the app's own screens and checks that, without a valid purchase,
 * nothing is credited: coin packs, memberships, the coin-shortage dialog, the install referrer and
 * the phone-bill web page. fromMyPage signs in, taps a My Page row and returns the intent that row
 * started, and each test builds the next screen from that intent by hand, so every step is checked
 * as an intent before it runs. storeResult runs StoreSelectActivity until a new dialog is showing
 * and returns its texts. The backend starts once for the class, and close resets shared state
 * after each test because every test signs in as the same user 1.
 */
package com.mobile.viting.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.vending.billing.StandInBilling;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.Robo;
import com.mobile.viting.data.AppData;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.main.MyPageFragment;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.type.UserLevelType;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;
import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

/**
 * The purchase jobs from the app's screens, behind the billing checks: the Google billing stand-in answers unpaid, a
 * purchase only a test marks paid meets the signature check (no key is made for it), and nothing is credited.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
	@BeforeClass
	public static void backend() {
		StandInBackend.start();
	}

	@After
	public void close() {
		// Clears the paid mark that aMembershipMarkedPaidIsRefusedByTheSignatureCheck sets, so
		// later tests meet an unpaid answer again.
		StandInBilling.setPaidForTest("new_gold", null, null);
		// Puts user 1's level back to 0 after membersCannotBuyTheirMembershipAgain has raised it
		// to VIP and GOLD.
		StandInBackend.setLevel(1, 0);
		// Only stops the client when a session exists; the install-referrer test never signs in.
		if (MasterServer.getInstance().getSession() != null) MasterServer.getInstance().stopClient();
		BaseActivity.arrActivity.clear();
	}

	/** Signs in as the man (userSeq 1), opens My Page on the main screen, taps the row and returns what it started. */
	private static Intent fromMyPage(int row) {
		// Always signs in as the same account, so coin and level state is shared between tests and
		// must be reset in close.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Robo.signIn("test@example.com", "1234")).setup().get();
		main.findViewById(R.id.btnMyPage).performClick();
		Robo.until(() -> MyPageFragment.getInstance() != null && MyPageFragment.getInstance().getView() != null);
		MyPageFragment.getInstance().getView().findViewById(row).performClick();
		// The started screen is returned as an intent and not run, so the caller can assert on it
		// and build it itself.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Runs the store screen until it shows its result and returns that dialog's texts. */
	private static String storeResult(Intent pay) {
		// The dialog already showing is remembered so that it is not taken for the store's result;
		// the wait below needs a different dialog that is showing.
		Dialog before = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(StoreSelectActivity.class, pay).setup();
		Robo.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		// Returns the texts of the whole dialog window, so callers can look for a message with
		// contains.
		return Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void aCoinPackFromTheStoreIsNotPaidAndCreditsNothing() {
		// Coins are read from the server before buying, so both the server value and the app's
		// cached user can be compared with it afterwards.
		int coins = StandInBackend.coin(1);
		Intent store = fromMyPage(R.id.LLayStore);
		PurchaseCoinActivity shop = Robolectric.buildActivity(PurchaseCoinActivity.class, store).setup().get();
		RecyclerView grid = shop.findViewById(R.id.recycler_view);
		// Waits until the first pack's row is bound, because clicking before that would find no
		// view holder.
		Robo.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent pay = shadowOf(shop).getNextStartedActivity();
		assertEquals(StoreSelectActivity.class.getName(), pay.getComponent().getClassName());

		assertTrue(storeResult(pay).contains(text(R.string.purchase_fail)));
		assertEquals(coins, StandInBackend.coin(1));
		// The app's cached user must not be credited either, not only the server record.
		assertEquals(coins, AppData.getInstance().getUser().getCoin().intValue());
	}

	@Test
	public void aMembershipMarkedPaidIsRefusedByTheSignatureCheck() {
		// Marks new_gold as paid with a purchase JSON and a signature; no key is made for that
		// signature, so verification must refuse it.
		StandInBilling.setPaidForTest("new_gold", "{\"productId\":\"new_gold\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl");
		Intent ticket = fromMyPage(R.id.LLayLevel);
		PurchaseTicketItemDialog dialog = Robolectric.buildActivity(PurchaseTicketItemDialog.class, ticket).setup().get();
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent pay = shadowOf(dialog).getNextStartedActivity();
		// The level dialog passes the chosen product to the store through the productId extra.
		assertEquals("new_gold", pay.getStringExtra("productId"));

		assertTrue(storeResult(pay).contains(text(R.string.purchase_fail)));
		// The refusal shows in the IabHelper log as a failed signature verification, which
		// separates it from the unpaid path of the coin test.
		assertTrue(ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.contains("signature verification FAILED")));
		assertEquals(UserLevelType.NORMAL, AppData.getInstance().getUser().getUserLevel());
	}

	@Test
	public void membersCannotBuyTheirMembershipAgain() {
		// A VIP user who picks VIP and taps OK gets already_use and nothing starts; picking coins
		// instead starts a purchase whose product contains "coin".
		StandInBackend.setLevel(1, UserLevelType.VIP);
		PurchaseTicketItemDialog vip = Robolectric.buildActivity(PurchaseTicketItemDialog.class, fromMyPage(R.id.LLayLevel)).setup().get();
		vip.findViewById(R.id.btnVip).performClick();
		vip.findViewById(R.id.btn_ok).performClick();
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text(R.string.already_use)));
		assertNull(shadowOf(vip).getNextStartedActivity());
		vip.findViewById(R.id.btnCoin).performClick();
		vip.findViewById(R.id.btn_ok).performClick();
		assertTrue(shadowOf(vip).getNextStartedActivity().getStringExtra("productId").contains("coin"));

		// For a GOLD user the first OK, before any choice, starts nothing, while choosing VIP then
		// starts new_vip, so a higher membership can still be bought.
		StandInBackend.setLevel(1, UserLevelType.GOLD);
		PurchaseTicketItemDialog gold = Robolectric.buildActivity(PurchaseTicketItemDialog.class, fromMyPage(R.id.LLayLevel)).setup().get();
		gold.findViewById(R.id.btn_ok).performClick();
		assertNull(shadowOf(gold).getNextStartedActivity());
		gold.findViewById(R.id.btnVip).performClick();
		gold.findViewById(R.id.btn_ok).performClick();
		assertEquals("new_vip", shadowOf(gold).getNextStartedActivity().getStringExtra("productId"));
	}

	@Test
	public void aCoinShortageOpensTheCoinPacksAndTheStoreAnswersItsCaller() {
		// The intent that signIn returns is dropped; the shortage dialog is built directly without
		// a main screen.
		Robo.signIn("test@example.com", "1234");
		PurchaseCoinDialogActivity shortage = Robolectric.buildActivity(PurchaseCoinDialogActivity.class).setup().get();
		shortage.findViewById(R.id.btn_ok).performClick();
		Intent pay = shadowOf(shortage).getNextStartedActivity();
		assertTrue(pay.getStringExtra("productId").contains("coin"));
		// With FORWARD_RESULT the store answers the dialog's caller instead of the dialog, which
		// finishes at once.
		assertTrue((pay.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertTrue(shortage.isFinishing());
		assertTrue(storeResult(pay).contains(text(R.string.purchase_fail)));
	}

	@Test
	public void theInstallReferrerReachesTheServer() {
		// Sends the install-referrer broadcast and waits until the server has recorded the
		// referrer.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=purchase-test"));
		Robo.until(() -> StandInBackend.referrers().contains("utm_source=purchase-test"));
	}

	/** The app's phone-bill page as a subclass sees it. */
	public static class PhonePayment extends HandaPaymentByPhoneActivity {
		final List<String> results = new ArrayList<>();

		@Override
		public void onSuccessPayment(String payload) {
			results.add("success " + payload);
		}

		@Override
		public void onFailedPayment() {
			results.add("fail");
		}
	}

	@Test
	public void thePhoneBillPageLoadsWhatTheServerAnswersAndReportsItsResult() throws Exception {
		Intent noItem = new Intent().putExtra("mem_no", "1");
		// Without item_no the page finishes at once.
		assertTrue(Robolectric.buildActivity(PhonePayment.class, noItem).setup().get().isFinishing());

		PhonePayment page = Robolectric.buildActivity(PhonePayment.class, new Intent().putExtra("mem_no", "1").putExtra("item_no", "3")).setup().get();
		WebView web = HandaPaymentByPhoneActivity.getWebView(page);
		Robo.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page loads the address the server answered, not a fixed page.
		assertEquals("https://127.0.0.1:18080/files/pay_phone.html", shadowOf(web).getLastLoadedUrl());

		// The page's client takes over a toapp:fail URL and returns true; this produces the first
		// "fail".
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "toapp:fail:unavailable"));
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method payResult = bridge.getClass().getMethod("payResult", String.class);
		// payResult must carry @JavascriptInterface, or a page could not call it through the
		// "android" bridge; setAccessible is needed because the bridge class itself may not be
		// public.
		assertTrue(payResult.isAnnotationPresent(JavascriptInterface.class));
		payResult.setAccessible(true);
		payResult.invoke(bridge, "fail");
		payResult.invoke(bridge, "success");
		// The first "fail" comes from the URL, the second from the bridge, and "success 3" carries
		// the item_no 3 passed in the intent as its payload; none of these finish the page.
		assertEquals(List.of("fail", "fail", "success 3"), page.results);
		assertFalse(page.isFinishing());
	}
}
