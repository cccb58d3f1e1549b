/*
 * Resets a forgotten password in three steps on one screen: request an SMS code for the typed
 * phone, confirm the code to obtain the account's userSeq, then send a new password. The phone and
 * userSeq fields carry state between the click listeners and gate each step. Confirm does nothing
 * until a request click has stored phone, and save does nothing until a confirm has stored
 * userSeq. The password section stays hidden until confirmation succeeds, and a static instance
 * lets outside code reach setAuthNumber while the screen is alive.
 */
package com.mobile.viting.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.type.SMSType;

import org.json.JSONObject;

/**
 * 비밀번호 찾기
 * 휴대폰 인증번호를 받아(SMSReceiver 가 setAuthNumber 로 채움) 확인한 뒤 새 비밀번호로 변경한다.
 */
public class FindPasswordActivity extends BaseActivity {

	/**
	 * onCreate 에서 설정하고 onDestroy 에서 지운다. SMSReceiver 가 인증번호를 넣을 때 사용한다.
	 */
	public static FindPasswordActivity instance;
	/**
	 * Returns null before onCreate and after onDestroy, so a caller must check it before calling
	 * setAuthNumber.
	 */
	public static FindPasswordActivity getInstance() {
		return instance;
	}

	private EditText etPhone, etAuth, etPW;
	private TextView btnAuthRequest, btnAuthConfirm, btnOk;
	private LinearLayout pwContainer;

	/**
	 * Set on the request click and reused unchanged by the confirm and save calls, so all three
	 * send the same trimmed number.
	 */
	String phone;
	/**
	 * Null until the server confirms the code; its non-null value is what unlocks the save step.
	 */
	Integer userSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		instance = this;

		etPhone = (EditText) findViewById(R.id.etPhone);
		etAuth = (EditText) findViewById(R.id.etAuth);
		etPW = (EditText) findViewById(R.id.etPW);
		btnAuthRequest = (TextView) findViewById(R.id.btnAuthRequest);
		btnAuthConfirm = (TextView) findViewById(R.id.btnAuthConfirm);
		btnOk = (TextView) findViewById(R.id.btnOk);
		pwContainer = (LinearLayout) findViewById(R.id.pwContainer);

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
				finish();
			}
		});
		right_tv.setVisibility(View.GONE);
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.find_password));

		btnAuthRequest.setText(getString(R.string.signup_auth_request));
		// Hidden at start; only a successful confirm makes the new password fields reachable.
		pwContainer.setVisibility(View.GONE);

		// 인증번호 요청
		btnAuthRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only number ends the click without a request.
				if (etPhone.getText().toString().trim().length() <= 0) {
					return;
				}
				phone = etPhone.getText().toString().trim();
				API.userSMSAuthNumber(FindPasswordActivity.this, phone, SMSType.FIND, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						JSONObject response = (JSONObject) msg.obj;
						if (response.optBoolean("result")) {
							Toast.makeText(getApplicationContext(), getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
							// The number is locked only after the server accepts the request, so a
							// rejected request leaves it editable.
							etPhone.setEnabled(false);
						} else {
							showErrorDialog(msg);
						}
					}
				});
			}
		});

		// 인증번호 확인
		btnAuthConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both a previously requested phone and a non-blank code are needed, otherwise the
				// click is ignored.
				if (phone == null || etAuth.getText().toString().trim().length() <= 0) {
					return;
				}
				API.userSMSAuthNumberConfirm(FindPasswordActivity.this, phone, etAuth.getText().toString().trim(), SMSType.FIND, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						JSONObject response = (JSONObject) msg.obj;
						// A true result without userSeq is treated like a wrong code, since the
						// save step cannot run without it.
						if (response.optBoolean("result") && !response.isNull("userSeq")) {
							userSeq = response.optInt("userSeq");
							etAuth.setEnabled(false);
							// Locking the code, request and confirm controls keeps the stored
							// userSeq tied to this one confirmed code.
							btnAuthRequest.setEnabled(false);
							btnAuthConfirm.setEnabled(false);
							pwContainer.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.toast_13), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		// 새 비밀번호 저장
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = etPW.getText().toString();
				if (userSeq == null) {
					return;
				}
				// At least four characters are required, counted without trimming; for example
				// "abc" shows the length toast while "abcd" is sent.
				if (password.length() <= 3) {
					Toast.makeText(getApplicationContext(), getString(R.string.password_length), Toast.LENGTH_SHORT).show();
					return;
				}
				API.passwordUpdate(FindPasswordActivity.this, userSeq, phone, password, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						JSONObject response = (JSONObject) msg.obj;
						if (response.optBoolean("result")) {
							Toast.makeText(getApplicationContext(), getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
							// Finishing leads to onDestroy, which clears instance.
							finish();
						} else {
							showErrorDialog(msg);
						}
					}
				});
			}
		});
	}

	/**
	 * SMSReceiver 가 문자에서 꺼낸 인증번호를 넣는다.
	 */
	public void setAuthNumber(String authNumber) {
		etAuth.setText(authNumber);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the superclass call so getInstance reports no screen once this one is
		// being destroyed.
		instance = null;
		super.onDestroy();
	}
}
