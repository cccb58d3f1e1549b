/*
 * Edits the signed-in user's name and birth year. onCreate fills the fields from AppData's user,
 * and the year picker updates the shared year field that the save call reads. The save text in the
 * title bar calls apiUserInfoUpdate, which skips a blank name or missing year and sends the
 * update. On success it writes the same values into the stored user before closing.
 */
package com.mobile.viting.mypage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.YearPickerDialog;
import com.mobile.viting.model.User;
import com.mobile.viting.util.Constant;

/**
 * 회원 정보(이름, 출생년도) 수정
 * 저장하면 API.userInfoUpdate 를 호출하고, 성공하면 AppData 의 회원 정보도 바꾼다.
 */
public class EditProfileInfoActivity extends BaseActivity {

	private EditText etName;
	private TextView tvYear;
	/**
	 * Kept as a field so the save call can disable it while the request runs.
	 */
	private TextView right_tv;

	Integer year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_info);

		etName = (EditText) findViewById(R.id.etName);
		tvYear = (TextView) findViewById(R.id.tvYear);

		//titlebar
		LinearLayout titlebar_container = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
		ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
		right_tv = (TextView) titlebar_container.findViewById(R.id.right_tv);
		TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);

		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.back_arrow_selector);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.mypage_profile_info));
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.dialog_button_1));
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apiUserInfoUpdate();
			}
		});

		// Reads the stored user directly, so this screen expects a signed-in user to exist.
		User user = AppData.getInstance().getUser();
		etName.setText(user.getName());
		year = user.getBirth();
		// A user without a birth year sees the placeholder, and year stays null until one is
		// picked.
		if (year != null) {
			tvYear.setText(String.format(getString(R.string.x_year), String.valueOf(year)));
		} else {
			tvYear.setText(getString(R.string.signup_year));
		}

		tvYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final YearPickerDialog dialog = new YearPickerDialog(EditProfileInfoActivity.this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dia) {
						// 취소하면 이전 값을 유지한다. 휠의 첫 항목이 MIN_YEAR 이다.
						if (dialog.getIsOk()) {
							// Same mapping as signup: picker index 10 becomes MIN_YEAR plus 10.
							year = Constant.MIN_YEAR + dialog.getSelectedItem();
							tvYear.setText(String.format(getString(R.string.x_year), String.valueOf(year)));
						}
					}
				});
				dialog.show();
			}
		});
	}

	final void apiUserInfoUpdate() {
		final String name = etName.getText().toString().trim();
		// With a blank name or no year, the tap is ignored without any message.
		if (name.length() <= 0 || year == null) {
			return;
		}

		right_tv.setEnabled(false);
		// The year is sent as its decimal text, so 1990 becomes "1990".
		API.userInfoUpdate(this, AppData.getInstance().getUser().getUserSeq(), name, String.valueOf(year), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The local user is updated with the values that were sent, not with values read
				// from the response.
				User user = AppData.getInstance().getUser();
				user.setName(name);
				user.setBirth(year);
				AppData.getInstance().setUser(user);
				finish();
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Re-enabled only on failure; success closes the screen instead.
				right_tv.setEnabled(true);
				showErrorDialog(msg);
			}
		});
	}
}
