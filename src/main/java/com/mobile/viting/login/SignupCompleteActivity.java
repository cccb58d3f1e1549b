/*
 * Signs the new account in when the start button is pressed, using the platform type, id and
 * optional password passed from the signup screen. On success it stores the user, presents, unread
 * count and sign-in details in AppData, opens MainActivity and closes both this screen and any
 * live IntroActivity. A non-success status shows an alert, and a request failure shows the shared
 * error dialog.
 */
package com.mobile.viting.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.R;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.data.AppData;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.Login;
import com.mobile.viting.response.LoginResponse;

/**
 * 회원가입 완료
 * 가입에 쓴 플랫폼, 아이디, 비밀번호("platformType", "id", "pw")로 로그인하고 메인으로 이동한다.
 */
public class SignupCompleteActivity extends BaseActivity {

	private int platformType;
	private String id;
	private String pw;

	private TextView btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_complete);

		// A missing extra yields platform type 0.
		platformType = getIntent().getIntExtra("platformType", 0);
		id = getIntent().getStringExtra("id");
		pw = getIntent().getStringExtra("pw");

		btnStart = (TextView) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apiUserLogin();
			}
		});
	}

	final void apiUserLogin() {
		// Disabled while the login call is pending to stop double submissions; both result
		// handlers turn it back on.
		btnStart.setEnabled(false);
		API.userLogin(this, platformType, id, pw, null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				btnStart.setEnabled(true);

				LoginResponse response = new Gson().fromJson(msg.obj.toString(), LoginResponse.class);
				// A null status counts as failure, so the alert path also covers a response
				// without a status.
				if (response.getStatus() != null && response.getStatus() == response.SUCCESS) {
					AppData.getInstance().setUser(response.getUser());
					AppData.getInstance().setUserPresent(response.getUserPresent());

					// 최초 1회 수신 개수
					if (response.getMessageUnreadCount() != null) {
						// getUser returns the user just stored above, so the unread count is
						// written onto that object.
						AppData.getInstance().getUser().setMessageUnreadCount(response.getMessageUnreadCount());
					}

					Login login = new Login();
					login.setPlatformType(platformType);
					login.setId(id);
					// The password is set only when one was passed; the social signup passes no
					// pw, leaving it null.
					if (pw != null) login.setPassword(pw);
					AppData.getInstance().setLogin(login);

					startActivity(new Intent(SignupCompleteActivity.this, MainActivity.class));
					// Finishing the intro screen here keeps back navigation from MainActivity from
					// returning to it.
					if (IntroActivity.getInstance() != null) {
						IntroActivity.getInstance().finish();
					}
					finish();
				} else {
					CommonAlertDialog dialog = new CommonAlertDialog(
							SignupCompleteActivity.this,
							getString(R.string.setting_alarm), // 타이틀
							getString(R.string.login_fail), // 메세지
							getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
					dialog.setShowCancelBtn(false);
					dialog.show();
				}
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				btnStart.setEnabled(true);
				showErrorDialog(msg);
			}
		});
	}
}
