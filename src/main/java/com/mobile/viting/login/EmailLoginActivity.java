/*
 * Email login screen. onCreate sets up the title bar and wires the login and find-password
 * buttons. A login tap checks the email format and the password length before calling
 * apiUserLogin. apiUserLogin disables the button, calls API.userLogin with
 * PlatformType.MOBILE_AUTH and parses the reply with Gson into LoginResponse. On success it stores
 * the user, the present data, the unread count and the credentials in AppData, opens MainActivity
 * and closes both IntroActivity and this screen, while every other outcome ends in an alert from
 * showAlert.
 */
package com.mobile.viting.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.Login;
import com.mobile.viting.response.LoginResponse;
import com.mobile.viting.type.PlatformType;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.VitingUtil;

import java.util.Date;

/**
 * 이메일 로그인
 * 이메일과 비밀번호로 로그인하고, 성공하면 인트로와 같이 회원 정보를 저장한 뒤 메인으로 이동한다.
 */
public class EmailLoginActivity extends BaseActivity {

	private EditText etEmail, etPW;
	private TextView btnLogin, btnFindPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_login);

		etEmail = (EditText) findViewById(R.id.etEmail);
		etPW = (EditText) findViewById(R.id.etPW);
		btnLogin = (TextView) findViewById(R.id.btnLogin);
		btnFindPassword = (TextView) findViewById(R.id.btnFindPassword);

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
		top_title.setText(getString(R.string.email_login));

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is trimmed but the password is not, so spaces in the password count
				// toward its length and are sent as typed.
				String email = etEmail.getText().toString().trim();
				String password = etPW.getText().toString();

				if (!CommonUtil.isEmailValid(email)) {
					showAlert(getString(R.string.toast_10));
				} else if (password.length() <= 3) {
					showAlert(getString(R.string.password_length));
				} else {
					apiUserLogin(email, password);
				}
			}
		});

		btnFindPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EmailLoginActivity.this, FindPasswordActivity.class));
			}
		});
	}

	final void apiUserLogin(final String email, final String password) {
		// Both handlers enable the button again, so it stays disabled only while the request is in
		// flight.
		btnLogin.setEnabled(false);
		API.userLogin(this, PlatformType.MOBILE_AUTH, email, password, null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				btnLogin.setEnabled(true);

				// The reply is rebuilt from msg.obj's string form. Keys absent from it leave the
				// matching fields null, which is why status and unread count are checked for null.
				LoginResponse response = new Gson().fromJson(msg.obj.toString(), LoginResponse.class);
				// A null status becomes 0 and is compared against the response constants like any
				// other value.
				int status = response.getStatus() != null ? response.getStatus() : 0;

				if (status == response.SUCCESS) { // 회원 로그인
					// The user has to be stored first, because the unread count below is written
					// onto the object that getUser returns.
					AppData.getInstance().setUser(response.getUser());
					AppData.getInstance().setUserPresent(response.getUserPresent());

					// 최초 1회 수신 개수
					if (response.getMessageUnreadCount() != null) {
						AppData.getInstance().getUser().setMessageUnreadCount(response.getMessageUnreadCount());
					}

					// The credentials are kept in AppData with the platform type, the trimmed
					// email and the password as entered.
					Login login = new Login();
					login.setPlatformType(PlatformType.MOBILE_AUTH);
					login.setId(email);
					login.setPassword(password);
					AppData.getInstance().setLogin(login);

					startActivity(new Intent(EmailLoginActivity.this, MainActivity.class));
					// IntroActivity may already be gone. When it exists it is closed too, so going
					// back from the main screen returns to neither screen.
					if (IntroActivity.getInstance() != null) {
						IntroActivity.getInstance().finish();
					}
					finish();

				} else if (status == response.WITHDRAW) { // 탈퇴 회원일 때
					showAlert(getString(R.string.login_withdraw));

				} else if (status == response.BLOCK && response.getUserBlock() != null) { // 정지 회원일 때
					// Only an unlimited-block value of exactly 1 gives the permanent message. A
					// null or any other value shows the dated message.
					if (response.getUserBlock().getIsUnlimitedBlock() != null && response.getUserBlock().getIsUnlimitedBlock() == 1) {
						showAlert(getString(R.string.block_ever));
					} else {
						// The block date is converted from UTC to local milliseconds and formatted
						// by DateUtil. The reason text for the block type and that date then fill
						// dialog_view_54's two placeholders in that order.
						Date blockDate = new Date(DateUtil.convertUTCToLocalTime(response.getUserBlock().getBlockDate()));
						String date = DateUtil.convertTimeFormatYYYYMMdd(EmailLoginActivity.this, blockDate.getTime());
						showAlert(String.format(getString(R.string.dialog_view_54), VitingUtil.getBlockReason(response.getUserBlock().getBlockType()), date));
					}

				} else { // 이메일 또는 비밀번호가 맞지 않음
					showAlert(getString(R.string.login_fail));
				}
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Request errors also end here, with the button re-enabled and the shared error
				// dialog shown.
				btnLogin.setEnabled(true);
				showErrorDialog(msg);
			}
		});
	}

	final void showAlert(String message) {
		// Both button labels are dialog_button_1, but the cancel button is hidden, so the user
		// sees only one.
		CommonAlertDialog dialog = new CommonAlertDialog(
				EmailLoginActivity.this,
				getString(R.string.setting_alarm), // 타이틀
				message, // 메세지
				getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
		dialog.setShowCancelBtn(false);
		dialog.show();
	}
}
