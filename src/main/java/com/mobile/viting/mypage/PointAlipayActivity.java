/*
 * Collects the Alipay payout details (account, phone, name and amount) and checks them in that
 * order. The first failing check shows a toast and stops. Valid input is passed as raw strings to
 * PointAccountAgreementActivity with type "3". A static reference to the live screen is set in
 * onCreate and cleared in onDestroy, so the agreement screen can finish this form after a
 * successful exchange.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

import java.text.NumberFormat;
import java.util.Locale;

public class PointAlipayActivity extends BaseActivity {
	EditText etBankAccount;
	EditText etBankPhone;
	EditText etBankName;
	EditText etPrice;
	
	private TextView btnRequest;
	private TextView tvPoint;
	
	/**
	 * This is null before onCreate runs and after onDestroy. If two instances exist, the one
	 * created last is stored.
	 */
	public static PointAlipayActivity instance;
	
	public static PointAlipayActivity getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_point_alipay);

		btnRequest = (TextView) findViewById(R.id.btnRequest);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etBankPhone = (EditText) findViewById(R.id.etBankPhone);
		etBankName = (EditText) findViewById(R.id.etBankName);
		etBankAccount = (EditText) findViewById(R.id.etBankAccount);
		
		tvPoint = (TextView) findViewById(R.id.tvPoint);

		// The agreement screen reads this through getInstance once the exchange succeeds.
		instance = this;
		
		{
			// 타이틀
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
			top_title.setText(getString(R.string.exchange_alipay));
		}
		
		// The balance is formatted once at creation and is not refreshed when the screen resumes.
		tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));
		
		
		btnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field is rejected if its text is null or empty, using request_data filled
				// with that field's label. Whitespace-only text passes, because spaces count
				// toward the length.
				if (etBankAccount.getText() == null
						|| etBankAccount.getText().toString() == null
						|| etBankAccount.getText().toString().length() == 0) {
					Toast.makeText(
							PointAlipayActivity.this,
							String.format(
									getString(R.string.request_data),
									getString(R.string.alipay_account)),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (etBankPhone.getText() == null
						|| etBankPhone.getText().toString() == null
						|| etBankPhone.getText().toString().length() == 0) {
					Toast.makeText(
							PointAlipayActivity.this,
							String.format(
									getString(R.string.request_data),
									getString(R.string.bank_phone)),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (etBankName.getText() == null
						|| etBankName.getText().toString() == null
						|| etBankName.getText().toString().length() == 0) {
					Toast.makeText(
							PointAlipayActivity.this,
							String.format(
									getString(R.string.request_data),
									getString(R.string.alipay_name)),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (etPrice.getText() == null
						|| etPrice.getText().toString() == null
						|| etPrice.getText().toString().length() == 0) {
					Toast.makeText(
							PointAlipayActivity.this,
							String.format(
									getString(R.string.request_data),
									getString(R.string.bank_price)),
							Toast.LENGTH_SHORT).show();
					return;
				}	
				
				// Empty input was rejected above; text with non-digits or beyond int range counts
				// as more than the balance.
				long price = PointAccountActivity.priceOf(etPrice);
				
				// The minimum is 30000 points: "29999" is rejected, while "30000" passes this
				// check.
				if(price < 30000){
					Toast.makeText(
							PointAlipayActivity.this,
							getString(R.string.request_30000_point),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// An amount equal to the balance passes. With a balance of 40,000, an amount of
				// 45,000 gets the request_limit toast.
				if(AppData.getInstance().getUser().getPoint() < price){
					Toast.makeText(
							PointAlipayActivity.this,
							getString(R.string.request_limit),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The amount travels as the typed text, not the parsed value, and the agreement
				// screen converts it again with Integer.valueOf. No bank, jumin or address extras
				// are set here.
				Intent intent = new Intent(PointAlipayActivity.this,
						PointAccountAgreementActivity.class);
				intent.putExtra("bank_account", etBankAccount.getText().toString());
				intent.putExtra("bank_name", etBankName.getText().toString());
				intent.putExtra("bank_phone", etBankPhone.getText().toString());
				intent.putExtra("bank_price", etPrice.getText().toString());
				intent.putExtra("type", "3");
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Clearing this before super.onDestroy makes the agreement screen's null check skip a form
		// that has already been destroyed.
		instance = null;
		super.onDestroy();
	}
}
