/*
 * Shows one in-app product passed in the intent and buys it through the billing base class.
 * onCreate registers billingCallback and wraps the inherited inventory listener before calling
 * super.onCreate, then resolves productId and queues the parameters sent to the server. After a
 * successful inventory query, startPurchase launches the flow. The billing callback then leads
 * either to onPaid, which refreshes the cached user, or straight to showResult. Every outcome ends
 * in one result dialog, and closing that dialog finishes the screen.
 */
package com.mobile.viting.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.InAppitem;
import com.mobile.viting.response.UserInfoResponse;
import com.skplanet.dev.guide.pdu.Response;

import tordalix.app.libs.billing.HandaIabActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import unnamed.BillingCallback;
import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.Purchase;
import unnamed.PurchaseResultListener;

/**
 * 인앱 상품 결제
 * 넘겨받은 상품("seq", "coin", "price", ["productId"], ["targetUserSeq"])을 보여주고, 결제 준비가 끝나면
 * 그 상품의 구글 결제를 시작한다. 결제 설정과 구매, 서버 검증(inapp.pay.verify)은 HandaIabActivity 가 맡고,
 * 결과는 BillingCallback 으로 받는다.
 */
public class StoreSelectActivity extends HandaIabActivity {

	private static final int PURCHASE_REQUEST = 10001;

	/**
	 * 0 when the intent has no "seq" extra; it is matched against the product list when productId
	 * is absent.
	 */
	private int inAppItemSeq;
	/**
	 * 0 means there is no gift target, and the value is then left out of the server parameters.
	 */
	private int targetUserSeq;
	/**
	 * Stays null when neither the intent nor the product list supplies it, and startPurchase then
	 * reports failure.
	 */
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 결제 설정 결과가 onCreate 안에서 바로 올 수 있으므로 리스너를 먼저 등록한다
		SetIabListener(billingCallback);
		// 보유 상품 조회가 끝나면, 남은 구매를 소비하는 차례 다음에 결제를 시작한다
		final IabHelper.InventoryListener inventoryQueried = inventoryListener;
		// The inherited listener is captured first and still runs first, so its own handling of
		// the inventory is kept. The purchase starts only after a successful query.
		inventoryListener = new IabHelper.InventoryListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				inventoryQueried.onQueryInventoryFinished(result, inv);
				if (result.isSuccess()) {
					// Posting runs startPurchase on a later pass of this thread's message loop,
					// not inside the query callback.
					new Handler().post(() -> startPurchase());
				}
			}
		};
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_select);

		inAppItemSeq = getIntent().getIntExtra("seq", 0);
		targetUserSeq = getIntent().getIntExtra("targetUserSeq", 0);
		productId = getIntent().getStringExtra("productId");

		// 코인 상점은 productId 를 넘기지 않으므로 상품 목록에서 찾는다
		if (productId == null && AppData.getInstance().getInApItemList() != null) {
			// The loop does not stop at a match, so with duplicate seqs the last item's productId
			// wins. With no match, productId stays null.
			for (InAppitem item : AppData.getInstance().getInApItemList()) {
				// The null check comes first because getInAppItemSeq is boxed, and == unboxes it
				// to compare with the int.
				if (item.getInAppItemSeq() != null && item.getInAppItemSeq() == inAppItemSeq) {
					productId = item.getProductId();
				}
			}
		}

		// 서버 검증 때 함께 보낼 값: 구매자, 상품, (선물 대상)
		AddParamForSendToServer("userSeq", String.valueOf(AppData.getInstance().getUser().getUserSeq()));
		AddParamForSendToServer("inAppItemSeq", String.valueOf(inAppItemSeq));
		// targetUserSeq defaults to 0 when absent, so only a real gift target is sent.
		if (targetUserSeq != 0) {
			AddParamForSendToServer("targetUserSeq", String.valueOf(targetUserSeq));
		}

		//titlebar
		LinearLayout titlebar_container = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
		ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
		TextView right_tv = (TextView) titlebar_container.findViewById(R.id.right_tv);
		TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);

		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.back_arrow_selector);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving here before onPaid ran returns the activity's default result,
				// RESULT_CANCELED, to the caller.
				finish();
			}
		});
		right_tv.setVisibility(View.GONE);
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.mypage_store));

		TextView tvCoin = (TextView) findViewById(R.id.tvCoin);
		TextView tvPrice = (TextView) findViewById(R.id.tvPrice);

		try {
			// The coin extra is a string: "12000" becomes "12,000" with US grouping. A null or
			// non-integer value throws, and the raw extra is shown instead.
			tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(getIntent().getStringExtra("coin"))));
		} catch (Exception e) {
			tvCoin.setText(getIntent().getStringExtra("coin"));
		}
		try {
			// Uses grouping, at most two decimals and the default locale's separators, so in a US
			// locale "1234567.891" becomes "1,234,567.89". A missing or non-numeric price falls
			// back to the raw extra.
			tvPrice.setText(new DecimalFormat("#,###,###.##").format(Double.parseDouble(getIntent().getStringExtra("price"))));
		} catch (Exception e) {
			tvPrice.setText(getIntent().getStringExtra("price"));
		}
	}

	/**
	 * 넘겨받은 상품의 결제를 시작한다. 결제할 수 없으면 헬퍼가 실패로 알려준다.
	 */
	final void startPurchase() {
		// A missing helper or an unresolved productId ends the flow with the failure dialog, which
		// then closes the screen.
		if (mHelper == null || productId == null) {
			showResult(getString(R.string.purchase_fail));
			return;
		}
		mHelper.launchPurchaseFlow(this, productId, PURCHASE_REQUEST, new PurchaseResultListener(this),
				String.valueOf(AppData.getInstance().getUser().getUserSeq()));
	}

	/**
	 * Initialised with the object, so it is already set when onCreate registers it. Both stores
	 * are treated alike: any success goes to onPaid, and any failure shows the generic failure
	 * text, dropping the store's message.
	 */
	private BillingCallback billingCallback = new BillingCallback() {
		@Override
		public void onSuccessBillingByGoogle(Purchase info) {
			onPaid();
		}

		@Override
		public void onSuccessBillingByOneStore(Response info) {
			onPaid();
		}

		@Override
		public void onFailedBillingByGoogle(String message) {
			showResult(getString(R.string.purchase_fail));
		}

		@Override
		public void onFailedBillingByOneStore(String message) {
			showResult(getString(R.string.purchase_fail));
		}
	};

	/**
	 * 서버가 지급을 마쳤으므로 코인 등 회원 정보를 다시 받아온 뒤 결과를 보여준다.
	 */
	final void onPaid() {
		// 구매 화면을 연 쪽(결과를 넘겨준 다이얼로그의 호출자)에 성공을 알린다
		setResult(RESULT_OK);
		Integer userSeq = AppData.getInstance().getUser().getUserSeq();
		// The same seq is passed for both users. On success, the reply's targetUser replaces the
		// cached user that the rest of the app reads.
		API.userInfo(this, false, userSeq, userSeq, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is read as the JSON text of a UserInfoResponse. A null targetUser leaves
				// the cached user unchanged.
				UserInfoResponse response = new Gson().fromJson(msg.obj.toString(), UserInfoResponse.class);
				if (response.getTargetUser() != null) {
					AppData.getInstance().setUser(response.getTargetUser());
				}
				showResult(getString(R.string.pay_success));
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showResult(getString(R.string.pay_success));
			}
		});
	}

	/**
	 * 결과를 알리고, 닫으면 화면을 끝낸다.
	 */
	final void showResult(String message) {
		// A result that arrives after the screen began closing is dropped, rather than opening a
		// dialog on a finishing activity.
		if (isFinishing()) {
			return;
		}
		CommonAlertDialog dialog = new CommonAlertDialog(this,
				getString(R.string.setting_alarm), // 타이틀
				message, // 메세지
				getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
		// Only one button is shown, and every way of closing the dialog ends the activity, so each
		// purchase attempt ends here.
		dialog.setShowCancelBtn(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}
}
