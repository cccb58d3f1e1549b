/*
 * Acts as the point hub: it shows the balance and routes to the history lists and the exchange
 * forms. Both history buttons open PointDetailActivity, and the state extra picks which list it
 * shows. Which exchange buttons appear, and where the second one leads, depends on the store type
 * from the app settings and on the device language. The balance text is set in onResume rather
 * than onCreate, so a deduction made by the agreement screen shows when the user returns.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

import java.text.NumberFormat;
import java.util.Locale;

public class PointActivity extends BaseActivity {
	private TextView tvPoint;
	private TextView tvPaypal;

	private LinearLayout btnExchangeAccount;
	private LinearLayout btnExchangePaypal;
	private LinearLayout btnExchangeDetail;
	private LinearLayout btnPointDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_point);

		// This is the label of the second exchange button, which is renamed to Alipay for stores
		// other than Google.
		tvPaypal = (TextView) findViewById(R.id.tvPaypal);
		tvPoint = (TextView) findViewById(R.id.tvPoint);

		btnExchangePaypal = (LinearLayout) findViewById(R.id.btnExchangePaypal);
		btnExchangeAccount = (LinearLayout) findViewById(R.id.btnExchangeAccount);
		btnExchangeDetail = (LinearLayout) findViewById(R.id.btnExchangeDetail);
		btnPointDetail = (LinearLayout) findViewById(R.id.btnPointDetail);

		

		{
			LinearLayout top_container = (LinearLayout) this
					.findViewById(R.id.titlebar_container);
			ImageView left_icon = (ImageView) top_container
					.findViewById(R.id.left_icon);
			ImageView right_icon = (ImageView) top_container
					.findViewById(R.id.right_icon);
			TextView right_tv = (TextView) top_container
					.findViewById(R.id.right_tv);
			TextView top_title = (TextView) top_container
					.findViewById(R.id.top_title);

			left_icon.setVisibility(View.VISIBLE);
			left_icon.setImageResource(R.drawable.back_arrow_selector);
			left_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			right_tv.setVisibility(View.GONE);
			right_icon.setVisibility(View.GONE);

		
			top_title.setVisibility(View.VISIBLE);
			top_title.setText(getString(R.string.point_state));

		}

		// 구글 스토어에서는 한국어일 때만 계좌환전 가능, 그 외 스토어는 알리페이 표시
		{
			// getLanguage returns a code such as "ko". On the Google store with a Korean locale,
			// both the account and PayPal buttons show. On the Google store with any other
			// language, the account button is hidden. On other stores the account button stays
			// regardless of language, and the second button is labelled Alipay.
			String language = Locale.getDefault().getLanguage();
			if(GlobalApplication.getApplication().getSettings().store_type().equals("google")){
				if(!language.equals("ko")){
					btnExchangeAccount.setVisibility(View.GONE);
				}
			}else{
				tvPaypal.setText(getString(R.string.exchange_alipay));
			}
		}

		btnPointDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PointActivity.this,
						PointDetailActivity.class);
				// Both history buttons differ only in this state value: POINT_DETAIL here and
				// EXCHANGE_DETAIL below.
				intent.putExtra("state", PointDetailActivity.POINT_DETAIL);
				startActivity(intent);
			}
		});

		btnExchangeDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PointActivity.this,
						PointDetailActivity.class);
				intent.putExtra("state", PointDetailActivity.EXCHANGE_DETAIL);
				startActivity(intent);
			}
		});

		// The account form starts with no extras; it collects its own inputs and forwards them to
		// the agreement screen.
		btnExchangeAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PointActivity.this,
						PointAccountActivity.class);
				startActivity(intent);
			}
		});

		// The store check here repeats the one that set tvPaypal's label, so the label and the
		// opened form always match.
		btnExchangePaypal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 구글 스토어는 페이팔, 그 외는 알리페이로
				if(GlobalApplication.getApplication().getSettings().store_type().equals("google")){
					Intent intent = new Intent(PointActivity.this,
							PointPayPalActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PointActivity.this,
							PointAlipayActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and again on every return to the screen, which picks up the
		// balance the agreement screen lowered.
		tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));
	}
}
