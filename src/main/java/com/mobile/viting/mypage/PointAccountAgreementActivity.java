/*
 * Runs the confirmation step of a point exchange. It reads the payout details passed in the
 * starting Intent, shows the current balance and a customer-service link, and sends the exchange
 * request only while the agreement box is ticked. The isCheck flag is the shared state: the
 * checkbox row toggles it and the confirm button reads it. On success it shows a toast, finishes
 * any open account, PayPal or Alipay form through their static getInstance, deducts the amount
 * from the cached user balance and closes itself. On failure the message goes to showErrorDialog.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

import java.text.NumberFormat;
import java.util.Locale;

public class PointAccountAgreementActivity extends BaseActivity {

	/**
	 * These fields hold the Intent extras and are passed unchanged to API.exchange. The Alipay
	 * form sends only account, name, phone, price and type "3", so in that flow bank, jumin and
	 * address stay null.
	 */
	String bank;
	String name;
	String jumin;
	String address;
	String account;
	String phone;
	String price;
	String type;
	
	private TextView tvCustomer;
	private TextView btnOk;
	private LinearLayout checkContainer;
	ImageView ivCheck;
	/**
	 * Starts false, so the user must tap the checkbox row at least once before the confirm button
	 * does anything.
	 */
	boolean isCheck = false;
	private TextView tvPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_point_account_agreement);

		tvCustomer = (TextView) findViewById(R.id.tvCustomer);
		btnOk = (TextView) findViewById(R.id.btnOk);
		checkContainer = (LinearLayout) findViewById(R.id.checkContainer);
		ivCheck = (ImageView) findViewById(R.id.ivCheck);
		tvPoint = (TextView) findViewById(R.id.tvPoint);
		

		Intent intent = getIntent();
		
		
		if(intent.hasExtra("bank")){
			bank = intent.getStringExtra("bank");
		}
		if(intent.hasExtra("bank_name")){
			name = intent.getStringExtra("bank_name");
		}
		if(intent.hasExtra("bank_jumin")){
			jumin = intent.getStringExtra("bank_jumin");
		}
		if(intent.hasExtra("bank_address")){
			address = intent.getStringExtra("bank_address");
		}
			// These four are read without a hasExtra check; getStringExtra returns null for any
			// missing key.
			account = intent.getStringExtra("bank_account");
			phone = intent.getStringExtra("bank_phone");
			price = intent.getStringExtra("bank_price");
			type = intent.getStringExtra("type");
		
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
			// Each known code is compared separately: "1" gives the account title, "2" PayPal and
			// "3" Alipay. A value that matches none leaves the title text from the layout.
			if(type.equals("1")){
				top_title.setText(getString(R.string.exchange_account));
			}
			if(type.equals("2")){
				top_title.setText(getString(R.string.exchange_paypal));
			}
			if(type.equals("3")){
				top_title.setText(getString(R.string.exchange_alipay));
			}
		}

		
		// The US number format adds comma grouping, so a balance of 35000 shows as "35,000".
		tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));


		{
			// The colour and underline spans cover the exchange_customer text inside
			// exchange_msg6. This relies on that substring appearing in the message; text and
			// spanString come from the same resource, so the indices line up.
			SpannableString spanString = new SpannableString(getString(R.string.exchange_msg6));

			String text = getString(R.string.exchange_msg6);
			String start = getString(R.string.exchange_customer);
			int startIndexOfLink = text.indexOf(start);
			spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ef5243)),
					startIndexOfLink, startIndexOfLink + start.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new UnderlineSpan(), startIndexOfLink,
					startIndexOfLink + start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvCustomer.setText(spanString);

			// The listener is on the whole TextView, not only the highlighted span, so a tap
			// anywhere on the message opens CustomerActivity.
			tvCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent ii = new Intent(PointAccountAgreementActivity.this, CustomerActivity.class);
					startActivity(ii);
				}
			});
		}

		checkContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isCheck) {
					isCheck = false;
					ivCheck.setImageResource(R.drawable.check_icon_no);
				}
				else{
					isCheck = true;
					ivCheck.setImageResource(R.drawable.check_icon);
				}
			}
		});
		
		// 동의 버튼 클릭했을때
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the box is unticked, a tap is ignored silently with no toast.
				if (isCheck) {
					// The arguments go in this order: user seq, type, bank, account, name, jumin,
					// phone, address, price. The first Handler receives success and the second
					// receives failure.
					API.exchange(
							PointAccountAgreementActivity.this,
							AppData.getInstance().getUser().getUserSeq(),
							type,
							bank,
							account,
							name,
							jumin,
							phone,
							address,
							price,
							new Handler() {
								public void handleMessage(Message msg) {
									Toast.makeText(
											PointAccountAgreementActivity.this,
											getString(R.string.exchange_msg10),
											Toast.LENGTH_SHORT).show();
									// PointActivity opens the form and the form opens this screen.
									// Finishing the form and then this screen returns the user to
									// PointActivity, whose onResume shows the reduced balance.
									if(PointAccountActivity.getInstance() != null)
										PointAccountActivity.getInstance().finish();
									if(PointPayPalActivity.getInstance() != null)
										PointPayPalActivity.getInstance().finish();
									if(PointAlipayActivity.getInstance() != null)
										PointAlipayActivity.getInstance().finish();
									// The balance is adjusted only in the local cache, not fetched
									// again. For example, 50,000 minus a price of "30000" stores
									// 20,000.
									int point = AppData.getInstance().getUser().getPoint() - Integer.valueOf(price);
									AppData.getInstance().getUser().setPoint(point);
									finish();
								}

							}, new Handler() {
								public void handleMessage(Message msg) {
									showErrorDialog(msg);
								}

							});
				}

			}
		});
	}
}
