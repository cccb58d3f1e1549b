/*
 * Collects the extra details a social-account signup needs and submits them. Every input change
 * calls checkSignupEnable, which reads name, sex, year, isTermChk and isPolicyChk and turns the
 * signup button on only when all are present. The platform's profile photo is shown and its bitmap
 * kept for upload. Pressing the button calls apiUserJoin; on success its listener opens
 * SignupCompleteActivity with the platform type and token, and on failure it re-enables the button
 * and shows the server message.
 */
package com.mobile.viting.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.WebActivity;
import com.mobile.viting.dialog.YearPickerDialog;
import com.mobile.viting.retrofit.UserJoinRetrofit;
import com.mobile.viting.type.Sex;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.VitingUtil;

import unnamed.CircleBitmapTransform;

/**
 * 소셜(QQ/웨이보/위챗) 회원가입
 * "platform", "platformToken", "nickname", "imageUrl"(없을 수 있음)을 받아 성별, 출생년도, 약관 동의를 입력받고
 * 가입한 뒤 가입 완료 화면에서 같은 플랫폼 계정으로 로그인한다.
 */
public class SignupPlatformActivity extends BaseActivity {

	/**
	 * Boxed value read from the intent; apiUserJoin unboxes it on success, so it must be present
	 * by then.
	 */
	Integer platform;
	String platformToken;
	/**
	 * Null when the platform gave no photo, in which case no image is loaded and profileBitmap
	 * stays null.
	 */
	String imageUrl;

	private ImageView ivProfile;
	private EditText etName;
	private TextView btnMan, btnWoman, tvYear, btnTerm, btnPolicy, btnSignup;
	private LinearLayout btnTermChk, btnPolicyChk;
	private ImageView ivTerm, ivPolicy;

	/**
	 * Starts as the platform nickname and then follows every edit of etName.
	 */
	String name;
	/**
	 * Null until a sex button is pressed; checkSignupEnable treats null as missing.
	 */
	Integer sex = null;
	Integer year = null;
	boolean isTermChk = false;
	boolean isPolicyChk = false;
	/**
	 * Filled asynchronously by the second Glide load; signing up before it arrives sends a null
	 * bitmap.
	 */
	Bitmap profileBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_platform);

		Intent intent = getIntent();
		platform = (Integer) intent.getSerializableExtra("platform");
		platformToken = intent.getStringExtra("platformToken");
		name = intent.getStringExtra("nickname");
		imageUrl = intent.getStringExtra("imageUrl");

		ivProfile = (ImageView) findViewById(R.id.ivProfile);
		etName = (EditText) findViewById(R.id.etName);
		btnMan = (TextView) findViewById(R.id.btnMan);
		btnWoman = (TextView) findViewById(R.id.btnWoman);
		tvYear = (TextView) findViewById(R.id.tvYear);
		btnTermChk = (LinearLayout) findViewById(R.id.btnTermChk);
		ivTerm = (ImageView) findViewById(R.id.ivTerm);
		btnTerm = (TextView) findViewById(R.id.btnTerm);
		btnPolicyChk = (LinearLayout) findViewById(R.id.btnPolicyChk);
		ivPolicy = (ImageView) findViewById(R.id.ivPolicy);
		btnPolicy = (TextView) findViewById(R.id.btnPolicy);
		btnSignup = (TextView) findViewById(R.id.btnSignup);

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
		top_title.setText(getString(R.string.signup));

		// 플랫폼 프로필 사진을 보여주고 가입 사진으로 보낸다
		if (imageUrl != null) {
			// This load only displays a circular crop; the raw bitmap for upload comes from the
			// separate load below.
			Glide.with(this).load(imageUrl).bitmapTransform(new CircleBitmapTransform(this)).into(ivProfile);
			Glide.with(this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					profileBitmap = resource;
				}
			});
		}

		// Set before the watcher is attached, so this initial text does not pass through
		// afterTextChanged.
		etName.setText(name);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				name = s.toString();
				checkSignupEnable();
			}
		});

		// Neither sex button is highlighted at start, matching sex being null.
		btnMan.setBackgroundResource(R.drawable.btn_13);
		btnWoman.setBackgroundResource(R.drawable.btn_13);
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnMan.setBackgroundResource(R.drawable.btn_13_on);
				btnWoman.setBackgroundResource(R.drawable.btn_13);
				// The other button is reset on each press, so exactly one appears selected
				// afterwards.
				sex = Sex.MAN;
				checkSignupEnable();
			}
		});
		btnWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnMan.setBackgroundResource(R.drawable.btn_13);
				btnWoman.setBackgroundResource(R.drawable.btn_13_on);
				sex = Sex.WOMAN;
				checkSignupEnable();
			}
		});

		tvYear.setText(getString(R.string.signup_year));
		tvYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final YearPickerDialog dialog = new YearPickerDialog(SignupPlatformActivity.this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dia) {
						// 취소하면 이전 값을 유지한다. 휠의 첫 항목이 MIN_YEAR 이다.
						if (dialog.getIsOk()) {
							// The selected index is an offset from MIN_YEAR: index 0 gives
							// MIN_YEAR and index 25 gives MIN_YEAR plus 25.
							year = Constant.MIN_YEAR + dialog.getSelectedItem();
							tvYear.setText(String.format(getString(R.string.x_year), String.valueOf(year)));
							checkSignupEnable();
						}
					}
				});
				dialog.show();
			}
		});

		ivTerm.setImageResource(R.drawable.check_icon_no);
		btnTermChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag, so tapping twice withdraws consent and disables signup
				// again.
				isTermChk = !isTermChk;
				ivTerm.setImageResource(isTermChk ? R.drawable.check_icon : R.drawable.check_icon_no);
				checkSignupEnable();
			}
		});

		ivPolicy.setImageResource(R.drawable.check_icon_no);
		btnPolicyChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPolicyChk = !isPolicyChk;
				ivPolicy.setImageResource(isPolicyChk ? R.drawable.check_icon : R.drawable.check_icon_no);
				checkSignupEnable();
			}
		});

		btnTerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignupPlatformActivity.this, WebActivity.class);
				i.putExtra("url", VitingUtil.getTermsUrl());
				i.putExtra("title", getString(R.string.term));
				startActivity(i);
			}
		});

		btnPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignupPlatformActivity.this, WebActivity.class);
				i.putExtra("url", VitingUtil.getPolicyUrl());
				i.putExtra("title", getString(R.string.mypage_policy));
				startActivity(i);
			}
		});

		btnSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the call so repeated taps cannot send several joins; only the
				// failure branch turns it back on.
				btnSignup.setEnabled(false);
				apiUserJoin();
			}
		});

		// Runs once with the initial state, which always disables the button because sex, year and
		// both agreements start unset.
		checkSignupEnable();
	}

	/**
	 * 성별, 출생년도, 이름, 두 약관 동의가 모두 있어야 가입 버튼을 켠다.
	 */
	final void checkSignupEnable() {
		// The name must contain a non-space character; for example "  " fails while " a " passes
		// and is later sent trimmed.
		if (isTermChk && isPolicyChk && sex != null && year != null && name != null && name.trim().length() > 0) {
			btnSignup.setEnabled(true);
			btnSignup.setBackgroundResource(R.drawable.btn_4);
		} else {
			btnSignup.setEnabled(false);
			btnSignup.setBackgroundResource(R.drawable.btn_3);
		}
	}

	final void apiUserJoin() {
		UserJoinRetrofit retrofit = new UserJoinRetrofit(this);
		// 소셜 가입은 전화번호와 비밀번호 없이 플랫폼 토큰을 아이디로 보낸다
		retrofit.upload("userJoin", platform, platformToken, null, null, name.trim(), sex, year, profileBitmap);

		retrofit.setOnListener(new UserJoinRetrofit.OnUserJoinListener() {
			@Override
			public void onResponse(boolean isResult, String message) {
				if (isResult) {
					Intent intent = new Intent(SignupPlatformActivity.this, SignupCompleteActivity.class);
					// The token doubles as the login id and no "pw" extra is added, so the
					// completion screen logs in without a password.
					intent.putExtra("platformType", platform.intValue());
					intent.putExtra("id", platformToken);
					startActivity(intent);
					finish();
				} else {
					btnSignup.setEnabled(true);
					// A null or empty message leaves the re-enabled button as the only feedback.
					if (message != null && message.length() > 0) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
