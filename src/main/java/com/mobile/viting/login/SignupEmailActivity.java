/*
 * Drives a sign-up screen where the user enters name, email, password, birth year and sex,
 * verifies a phone number with a code, can set a profile photo, and submits everything to the
 * server. Each input listener stores its value in a field and calls checkSingupEnable, which
 * enables the submit button only when every condition holds. Phone verification runs through
 * AuthRetrofit, a one-second Handler countdown, and setAuthNumber, which supplies the expected
 * code. The photo flow goes from the camera or the picker to ImageEditActivity and then to
 * onActivityResult, which fills profileBitmap for apiUserJoin.
 */
package com.mobile.viting.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.R;
import com.mobile.viting.WebActivity;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.CommonSelectDialog;
import com.mobile.viting.dialog.YearPickerDialog;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.retrofit.AuthRetrofit;
import com.mobile.viting.retrofit.UserJoinRetrofit;
import com.mobile.viting.type.PlatformType;
import com.mobile.viting.type.Sex;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.VitingUtil;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * Implements Picker.PickListener, so the image picker reports back through onPickedSuccessfully
 * and onCancel.
 */
public class SignupEmailActivity extends Activity implements Picker.PickListener {
	
	//이미지 관련
	public ArrayList<ImageFile> imageList;
	private ImageView ivProfile;
	TextView btnSignup, tvYear;
	RelativeLayout btnWoman, btnMan;
	/**
	 * Defaults to 2000, so the year condition in checkSingupEnable holds before the picker is ever
	 * opened. It is parsed with Integer.valueOf at submit.
	 */
	String year = "2000";
	/**
	 * Starts as MAN, so the sex condition holds even if neither sex button is tapped.
	 */
	Integer sex = Sex.MAN;
	private EditText etName, etPW, etEmail;
	EditText etAuth, etPhone;
	private TextView tvAuth, tvPhone;
	TextView btnAuthRequest, btnAuthConfirm;
	ImageView ivTerm,ivPolicy;
	private LinearLayout btnPolickChk, btnTermChk;
	String email, password, phone, name;
	/**
	 * Both agreement flags start true, so both boxes begin checked. Unchecking either one disables
	 * submit.
	 */
	boolean isTermChk = true;
	boolean isPolicyChk = true;
	/**
	 * The expected verification code, set only through setAuthNumber. While it is null, both the
	 * confirm check and the submit condition fail.
	 */
	String authNumber;
	boolean isAuth = false;
	
	/**
	 * True while the countdown runs and false once it expires.
	 */
	boolean isRequesting = false;
	private TextView btnPolicy, btnTerm;
	
	private static final int CAMERA = 1;
	private static final int GALLERY = 2;
	private static final int IMAGECROP = 99;
	Bitmap profileBitmap = null;
	/**
	 * Target file for the system camera. It is kept in a field because onActivityResult reads the
	 * photo from this Uri, not from the result Intent.
	 */
	Uri mImageCaptureUri = null;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null when no screen is alive. The
	 * countdown handler checks it before touching views.
	 */
	public static SignupEmailActivity instance;
	public static SignupEmailActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21, and the window must draw system bar
		// backgrounds for the color to show.
		if (Build.VERSION.SDK_INT >= 21){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int color = getResources().getColor(R.color.color_000000);
			window.setStatusBarColor(color);
		}
		instance = this;
		setContentView(R.layout.activity_signup_email);
		
		ivProfile = (ImageView)findViewById(R.id.ivProfile);
		btnSignup = (TextView)findViewById(R.id.btnSignup);
		btnPolickChk = (LinearLayout)findViewById(R.id.btnPolickChk);
		btnPolicy = (TextView)findViewById(R.id.btnPolicy);
		ivPolicy = (ImageView)findViewById(R.id.ivPolicy);
		btnTermChk = (LinearLayout)findViewById(R.id.btnTermChk);
		btnTerm = (TextView)findViewById(R.id.btnTerm);
		ivTerm = (ImageView)findViewById(R.id.ivTerm);
		btnWoman = (RelativeLayout)findViewById(R.id.btnWoman);
		btnMan = (RelativeLayout)findViewById(R.id.btnMan);
		tvYear = (TextView)findViewById(R.id.tvYear);
		etName = (EditText)findViewById(R.id.etName);
		etPW = (EditText)findViewById(R.id.etPW);
		etEmail = (EditText)findViewById(R.id.etEmail);
		btnAuthConfirm = (TextView)findViewById(R.id.btnAuthConfirm);
		etAuth = (EditText)findViewById(R.id.etAuth);
		tvAuth = (TextView)findViewById(R.id.tvAuth);
		btnAuthRequest = (TextView)findViewById(R.id.btnAuthRequest);
		etPhone = (EditText)findViewById(R.id.etPhone);
		tvPhone = (TextView)findViewById(R.id.tvPhone);
				
		//titlebar
		LinearLayout titlebar_container = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView left_icon = (ImageView)titlebar_container.findViewById(R.id.left_icon);
		ImageView right_icon = (ImageView)titlebar_container.findViewById(R.id.right_icon);
		TextView right_tv = (TextView)titlebar_container.findViewById(R.id.right_tv);
		TextView top_title = (TextView)titlebar_container.findViewById(R.id.top_title);
		
		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.back_arrow_selector);
		left_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_tv.setVisibility(View.GONE);
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.signup));
		// Submit starts in the same disabled look that checkSingupEnable uses, because no field is
		// filled yet.
		btnSignup.setBackgroundResource(R.drawable.btn_3);
		btnSignup.setEnabled(false);
		btnAuthConfirm.setEnabled(false);
		
		TextWatcher phoneWatch = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void afterTextChanged(Editable arg0) {
	        	phone = arg0.toString();
	        	checkSingupEnable();
	        }
		};
		
		// The watcher is attached before the setText below, so the prefilled number also passes
		// through afterTextChanged and updates phone.
		etPhone.addTextChangedListener(phoneWatch);
		
		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Any "+82" in the reported line number becomes "0". A null number, or an exception
			// such as a missing permission, leaves the field empty.
			phone = tMgr.getLine1Number() != null ? tMgr.getLine1Number().replace("+82", "0") : "";
		} catch (Exception e) {
			phone = "";
		}
		etPhone.setText(phone);
		
		btnAuthRequest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the typed phone number. On success the countdown starts and the phone
				// field and request button lock; on failure the server message is shown, if there
				// is one.
				AuthRetrofit retrofit = new AuthRetrofit(SignupEmailActivity.this, "auth");
				retrofit.setOnListener(new AuthRetrofit.OnAuthlistener() {
					@Override
					public void onResponse(boolean isResult, String message) {
						if (isResult) {
							Toast.makeText(getApplicationContext(), getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
							isRequesting = true;
							authTime = 60; // every request counts down from 60 again
							authTimeHandler.sendEmptyMessageDelayed(0, 1000);
							// Locking the phone field keeps the code tied to the number it was
							// sent to until the countdown expires.
							etPhone.setEnabled(false);
							btnAuthRequest.setText(String.format(getString(R.string.signup_confirm_second), authTime));
							btnAuthRequest.setEnabled(false);
							btnAuthRequest.setBackgroundResource(R.drawable.btn_25);
						} else {
							if (message != null && message.length() > 0) {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				retrofit.request(etPhone.getText().toString(), PlatformType.MOBILE_AUTH);
			}
		});
		
		TextWatcher authWatch = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void afterTextChanged(Editable arg0) {
	        	checkSingupEnable();
	        	// Any edit enables confirm, even one that leaves the field empty; the real
	        	// comparison happens on click.
	        	btnAuthConfirm.setEnabled(true);
	        }
		};
		
		etAuth.addTextChangedListener(authWatch);
		
		btnAuthConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed code must equal authNumber exactly, and a missing expected code always
				// fails.
				if (authNumber == null || authNumber.length() == 0 || !authNumber.equals(etAuth.getText().toString())) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_13), Toast.LENGTH_SHORT).show();
				} else {
					isAuth = true;
					// A confirmed code stops the countdown, so its expiry no longer unlocks the phone.
					authTimeHandler.removeMessages(0);
					etAuth.setEnabled(false);
					tvAuth.setVisibility(View.GONE);
					// Hiding the request button prevents asking for a new code once the phone is
					// verified.
					btnAuthRequest.setVisibility(View.GONE);
					btnAuthConfirm.setEnabled(false);
					checkSingupEnable();
				}
			}
		});
		
		TextWatcher emailWatch = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void afterTextChanged(Editable arg0) {
	        	email = arg0.toString();
	        	checkSingupEnable();
	        }
		};
		
		etEmail.addTextChangedListener(emailWatch);
		
		TextWatcher pwWatch = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void afterTextChanged(Editable arg0) {
	        	password = arg0.toString();
	        	checkSingupEnable();
	        }
		};
		
		etPW.addTextChangedListener(pwWatch);
		
		TextWatcher nameWatch = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	        }
			@Override
			public void afterTextChanged(Editable arg0) {
				name = arg0.toString();
				checkSingupEnable();
	        }
		};
		
		etName.addTextChangedListener(nameWatch);
		
		tvYear.setText(String.format(getString(R.string.x_year), year));
		tvYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final YearPickerDialog dialog = new YearPickerDialog(SignupEmailActivity.this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dia) {
						if (dialog.getIsOk()) {
							// The picker returns an index, so the year is MIN_YEAR plus that
							// index; index 0 gives MIN_YEAR itself.
							year = String.valueOf(Constant.MIN_YEAR + dialog.getSelectedItem());
							tvYear.setText(String.format(getString(R.string.x_year), year));
							checkSingupEnable();
						}
					}
				});
				dialog.show();
			}
		});
		
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only one sex button is highlighted at a time, and it matches the value stored in
				// sex.
				btnMan.setBackgroundResource(R.drawable.btn_13_on);
				btnWoman.setBackgroundResource(R.drawable.btn_13);
				sex = Sex.MAN;
				checkSingupEnable();
			}
		});
		
		btnWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnMan.setBackgroundResource(R.drawable.btn_13);
				btnWoman.setBackgroundResource(R.drawable.btn_13_on);
				sex = Sex.WOMAN;
				checkSingupEnable();
			}
		});
		
		btnTerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignupEmailActivity.this, WebActivity.class);
				intent.putExtra("url", VitingUtil.getTermsUrl());
				intent.putExtra("title", getString(R.string.term));
				startActivity(intent);
			}
		});
		
		btnPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignupEmailActivity.this, WebActivity.class);
				intent.putExtra("url", VitingUtil.getPolicyUrl());
				intent.putExtra("title", getString(R.string.mypage_policy));
				startActivity(intent);
			}
		});
		
		btnTermChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and its icon, then rechecks whether submit is allowed.
				if (isTermChk) {
					isTermChk = false;
					ivTerm.setImageResource(R.drawable.check_icon_no);
				} else {
					isTermChk= true;
					ivTerm.setImageResource(R.drawable.check_icon);
				}
				checkSingupEnable();
			}
		});
		
		btnPolickChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPolicyChk) {
					isPolicyChk = false;
					ivPolicy.setImageResource(R.drawable.check_icon_no);
				} else {
					isPolicyChk= true;
					ivPolicy.setImageResource(R.drawable.check_icon);
				}
				checkSingupEnable();
			}
		});
		
		// Created before any image result can arrive, because onActivityResult clears and refills
		// it.
		imageList = new ArrayList<>();
		
		ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(getString(R.string.dialog_view_32));
				list.add(getString(R.string.dialog_view_33));
				
				final CommonSelectDialog dialog = new CommonSelectDialog(SignupEmailActivity.this, list);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dia) {
						// A null or empty result means the dialog closed without a choice, so
						// nothing is started.
						if (dialog.getResult() != null && dialog.getResult().length() > 0) {
							if (getString(R.string.dialog_view_32).equals(dialog.getResult())) {
								Intent intent = new Intent();
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								
								// The timestamp in the name gives each capture its own file under
								// DCIM/Camera.
								String url = "IMG_"+String.valueOf(System.currentTimeMillis()) + ".jpg";
								// file path
								mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", url));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
								startActivityForResult(intent, CAMERA);
							} else if (getString(R.string.dialog_view_33).equals(dialog.getResult())) {
								pickImages();
							}
						}
					}
				});
				dialog.show();
			}
		});
		
		btnSignup.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isEmailValid(email)) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_10), Toast.LENGTH_SHORT).show();
				} else {
					// Disabled while the join request is in flight to block double submission. The
					// failure branch in apiUserJoin re-enables it.
					btnSignup.setEnabled(false);
					apiUserJoin(PlatformType.MOBILE_AUTH, email, password, name, profileBitmap, sex, Integer.valueOf(year));
				}
			}
		});
	}
	
	/**
	 * Recomputed on every input change. Submit is enabled only when both agreements are checked
	 * and the phone is verified. Sex must be MAN or WOMAN, and email, name, year, phone and the
	 * expected code must be non-empty. The password needs length greater than 3, so "abc" fails
	 * and "abcd" passes.
	 */
	final void checkSingupEnable() {
		if (isPolicyChk && isTermChk && isAuth && 
		(sex == Sex.MAN || sex == Sex.WOMAN) &&
		email != null && email.length() > 0 &&
		password != null && password.length() > 3 &&
		name != null && name.length() > 0 &&
		year != null && year.length() > 0 &&
		phone != null && phone.length() > 0 &&
		authNumber != null && authNumber.length() > 0) {
			btnSignup.setEnabled(true);
			btnSignup.setBackgroundResource(R.drawable.btn_4);
		} else {
			btnSignup.setEnabled(false);
			btnSignup.setBackgroundResource(R.drawable.btn_3);
		}
	}

	/**
	 * Seconds left on the current code. The request success handler resets it to 60 before the
	 * first tick.
	 */
	int authTime = 60;
	/**
	 * Each tick subtracts one and reschedules itself a second later while the count is still zero
	 * or more. From 60, the ticks show 59 down to 0, and the tick after 0 drives it to -1, which
	 * ends the countdown about 61 seconds after the request. Expiry restores the request button
	 * and phone field and disables confirm.
	 */
	public Handler authTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			authTime -= 1;
			if (authTime < 0) {
				isRequesting = false;
				// Drops any pending tick and clamps authTime back to 0.
				authTimeHandler.removeMessages(0);
				authTime = 0;
				// The activity may have been destroyed while messages were queued, so the handler
				// stops before touching its views.
				if (SignupEmailActivity.instance == null || SignupEmailActivity.instance.isFinishing()) {
					return;	
				}
				Toast.makeText(getApplicationContext(), getString(R.string.toast_9), Toast.LENGTH_SHORT).show();
				etPhone.setEnabled(true);
				btnAuthRequest.setEnabled(true);
				btnAuthRequest.setBackgroundResource(R.drawable.btn_11_selector);
				btnAuthRequest.setText(getString(R.string.signup_auth_request));
				btnAuthConfirm.setEnabled(false);
			} else {
				isRequesting = true;
				authTimeHandler.sendEmptyMessageDelayed(0, 1000);
				btnAuthRequest.setText(String.format(getString(R.string.signup_confirm_second), authTime));
			}
		}
	};
	
	/**
	 * Stores the expected code and puts it in the auth field. That setText fires the auth watcher,
	 * which enables confirm and rechecks submit.
	 */
	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
		etAuth.setText(this.authNumber);
	}
	
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	/**
	 * Sends the join request using the phone field rather than a parameter, with name, sex, year
	 * and profile taken from the arguments. On success the next screen receives platformType, id
	 * and pw, and this screen finishes. On failure submit is re-enabled and any server message is
	 * shown.
	 */
	final void apiUserJoin(final int typeNo, final String id, final String pw, String name, Bitmap profile, int sex, int year) {
		UserJoinRetrofit retrofit = new UserJoinRetrofit(this);
		retrofit.upload("userJoin", typeNo, id, phone, pw, name, sex, year, profile);
		
		retrofit.setOnListener(new UserJoinRetrofit.OnUserJoinListener() {
			@Override
			public void onResponse(boolean isResult, String message) {
				if (isResult) {
					Intent intent = new Intent(SignupEmailActivity.this, SignupCompleteActivity.class);
					intent.putExtra("platformType", typeNo);
					intent.putExtra("id", id);
					intent.putExtra("pw", pw);
					startActivity(intent);
					finish();
				} else {
					btnSignup.setEnabled(true);
					if (message != null && message.length() > 0) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation first. The screen finishes only if the dialog reports
		// isOk; otherwise the entered data stays.
		final CommonAlertDialog dialog = new CommonAlertDialog(SignupEmailActivity.this,
				getString(R.string.setting_alarm),
				getString(R.string.dialog_view_59),
				getString(R.string.dialog_button_2),
				getString(R.string.dialog_button_1));
		dialog.setRightBtnWhite();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dia) {
				if (dialog.isOk()) 
					finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Opens the picker in single-image mode with its camera option enabled. This activity, which
	 * implements PickListener, receives the result.
	 */
	final void pickImages() {
		new Picker.Builder(this, this, R.style.MIP_theme)
		.setPickMode(Picker.PickMode.SINGLE_IMAGE)
		.setCamera(true)
		.build().startActivity();
	}

	@Override
	public void onPickedSuccessfully(ArrayList<ImageEntry> images, boolean isCameraUsed) {
		// Wraps each picked path in a checked ImageFile and sends the list to ImageEditActivity in
		// profile mode, so the crop result comes back under IMAGECROP. A null or empty selection
		// returns without opening the editor.
		ArrayList<ImageFile> selectImages = new ArrayList<ImageFile>();
		if (images == null || images.size() <= 0) {
			return;
		}
		for (int i = 0; i < images.size(); i++) {
			ImageFile image = new ImageFile();
			image.setIsCheck(true);
			image.setOriginalPath(images.get(i).path);
			selectImages.add(image);
		}
		
		Intent intent = new Intent(SignupEmailActivity.this, ImageEditActivity.class);
		intent.putExtra("image", selectImages);
		intent.putExtra("profile", true);
		startActivityForResult(intent, IMAGECROP);
	}

	@Override
	public void onCancel(boolean isCameraUsed) {
		// When the picker's camera option was used, this launches the system camera directly with
		// a fresh DCIM/Camera target, so the capture follows the CAMERA result path. Other
		// cancellations do nothing.
		if (isCameraUsed) {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			
			String url = "IMG_"+String.valueOf(System.currentTimeMillis()) + ".jpg";
			// file path
			mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", url));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, CAMERA);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored for both request codes.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case CAMERA: {
					// Shows a loading dialog, then waits one second before reading the captured
					// file.
					final ProgressDialog mProgressDialog = new ProgressDialog(this, R.style.Progress);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					if( !mProgressDialog.isShowing() ) {
						mProgressDialog.show();
						mProgressDialog.setContentView(R.layout.handa_dialog_loading);
					}
					
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							ArrayList<ImageFile> selectImages = new ArrayList<ImageFile>();
							ImageFile image = new ImageFile();
							image.setIsCheck(true);
							
							Bitmap thumb = null;
							if (mImageCaptureUri != null) {
								// Decodes the capture, rotates it by its EXIF orientation so it
								// displays upright, writes it to a new file, and hands that file
								// to ImageEditActivity.
								thumb = BitmapUtil.uriToBitmap(mImageCaptureUri, getApplicationContext());
								int degree = BitmapUtil.getExifOrientation(mImageCaptureUri.getPath());
								if (degree != 0) {
									thumb = BitmapUtil.rotateBitmap(thumb, degree);
								}
								File file = BitmapUtil.bitmapToFiles(thumb);
								if (file != null) {
									image.setOriginalPath(file.getPath());
									selectImages.add(image);
								}
								
								if (selectImages != null && selectImages.size() > 0) {
									Intent intent = new Intent(SignupEmailActivity.this, ImageEditActivity.class);
									intent.putExtra("image", selectImages);
									intent.putExtra("profile", true);
									startActivityForResult(intent, IMAGECROP);
								}
								
								// The original capture is deleted afterwards, and any failure
								// there is ignored; the editor uses the copy written above.
								try {
									getContentResolver().delete(mImageCaptureUri, null, null);
								} catch (Exception e) {
								}
							}
							// Closed in every case, including when no capture Uri was set.
							mProgressDialog.cancel();
						}
					}, 1000);
					break;
				}
				case IMAGECROP: {
					// The previous selection is replaced, not added to.
					imageList.clear();
					ArrayList<ImageFile> imageFiles = (ArrayList<ImageFile>)data.getSerializableExtra("image");
					if (imageFiles != null && imageFiles.size() > 0) {
						for (int i = 0 ; i < imageFiles.size(); i++) {
							imageList.add(imageFiles.get(i));
						}
					}
					
					// profileBitmap is what apiUserJoin uploads. The preview decodes the same
					// resized file again and shows a rounded copy.
					profileBitmap = BitmapUtil.getFiletoBitmap(imageList.get(0).getResizePath());
					ivProfile.setImageBitmap(BitmapUtil.getRoundedBitmap(BitmapUtil.getFiletoBitmap(imageList.get(0).getResizePath())));
					break;
				}
			}
		}
	}
}
