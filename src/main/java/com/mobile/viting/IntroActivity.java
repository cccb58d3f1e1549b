/*
 * Runs the launch screen. After a one-second version check it loads the server configuration into
 * the shared AppData singleton, then either logs in again with the stored credentials or shows the
 * login buttons. The QQ, Weibo and WeChat buttons each run that SDK's authorization and fetch a
 * profile into the shared nickname, imageUrl and platformToken fields. They then call apiUserLogin
 * with a platform-specific handler, which opens SignupPlatformActivity when the server knows no
 * such account. A successful login stores a Login record and hands off to MainActivity. For builds
 * whose store type is not "google", it also sets up Baidu statistics.
 */
package com.mobile.viting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.login.EmailLoginActivity;
import com.mobile.viting.login.SignupEmailActivity;
import com.mobile.viting.login.SignupPlatformActivity;
import com.mobile.viting.login.openapi.UsersAPI;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.Login;
import com.mobile.viting.model.User;
import com.mobile.viting.response.LoginResponse;
import com.mobile.viting.response.ServerConfigResponse;
import com.mobile.viting.type.PlatformType;
import com.mobile.viting.type.StoreType;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.SharedPreference;
import com.mobile.viting.util.VitingUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import tordalix.app.libs.HALApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class IntroActivity extends FragmentActivity {

	/**
	 * Assigned in onCreate and never cleared in this class. It lets code outside the activity
	 * reach it, for example to call the public getUserInfo(String) that continues the WeChat
	 * login.
	 */
	public static IntroActivity instance;
	
	/**
	 * Returns null until the first onCreate has run. After finish() it still returns that same
	 * activity, because nothing here resets the field.
	 */
	public static IntroActivity getInstance() {
		return instance;
	}
	
	// for Intro Intent Data
	private int type;
	/**
	 * Together with type (left at 0 when the extra is absent), this is passed on to MainActivity
	 * by startIntentMain. A null value means the caller supplied no target user.
	 */
	private User targetUser;
	
	/**
	 * Overlay shown only by the QQ flow while its token and profile are fetched. It is hidden
	 * again on success, on a parse failure or on an SDK error.
	 */
	RelativeLayout progressView;
	ImageView ivTitle;
	/**
	 * Starts out unchanged from the layout. It is made visible, with ivTitle hidden, whenever
	 * auto-login is skipped or fails, or the server answers NONE or WITHDRAW.
	 */
	LinearLayout loginContainer;
	private LinearLayout policyContainer;
	private RelativeLayout btnQQ;
	private RelativeLayout btnWeibo;
	private RelativeLayout btnWechat;
	private TextView btnLogin;
	private TextView btnSignup;
	
	/**
	 * Profile of the latest social login, shared by all three platform flows and read later by the
	 * matching signup handler. Each flow overwrites nickname before it logs in.
	 */
	String nickname;
	String imageUrl;
	/**
	 * Reset to null at every step of every flow and never given another value in this class.
	 */
	String gender = null;
	String year = null;
	/**
	 * Account key sent to the server for social logins. For QQ and Weibo it is the access token;
	 * for WeChat it is the openid.
	 */
	String platformToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		ivTitle = (ImageView) findViewById(R.id.ivTitle);
		progressView = (RelativeLayout) findViewById(R.id.progressView);
		policyContainer = (LinearLayout) findViewById(R.id.policyContainer);
		loginContainer = (LinearLayout) findViewById(R.id.loginContainer);
		btnQQ = (RelativeLayout) findViewById(R.id.btnQQ);
		btnWeibo = (RelativeLayout) findViewById(R.id.btnWeibo);
		btnWechat = (RelativeLayout) findViewById(R.id.btnWechat);
		btnLogin = (TextView) findViewById(R.id.btnLogin);
		btnSignup = (TextView) findViewById(R.id.btnSignup);

		HALApplication.setnStatusColor(R.color.color_ef5243);
		
		// Set here so that getInstance() returns this activity for the rest of its life.
		instance = this;
		AppData.getInstance().setDuplicateLogin(false);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notification posted under id 4 once the app is opened.
		nm.cancel(4);

        // intro 에서 사용될 intent data를 입수하여 처리한다
		Intent intent = getIntent();
		// intro 설정후 진입할 페이지
		if(intent.hasExtra("type")) {
			// Only overwritten when the extra exists, so 0 stays the "no destination" marker that
			// startIntentMain checks.
			type = intent.getIntExtra("type", 0);
		}
		
		if(intent.hasExtra("targetUser")) {
			// Read through the generic extras bundle and cast, so the sender must have stored a
			// User under this key.
			targetUser = (User) intent.getExtras().get("targetUser");
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(IntroActivity.this, EmailLoginActivity.class);
				startActivity(i);
			}
		});
		
		btnSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(IntroActivity.this, SignupEmailActivity.class);
				startActivity(i);
			}
		});
		
		// 위챗 연동
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		btnWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registers the app with WeChat only at click time and only when WeChat is
				// installed. sendAuth merely sends the request: nothing in this class receives the
				// reply, and the flow continues only when getUserInfo(String) is called with the
				// code.
				if(wxapi.isWXAppInstalled()) {
					wxapi.registerApp("YOUR_WECHAT_APP_ID");
					sendAuth();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.wechat_error_msg), Toast.LENGTH_SHORT).show();	
				}
			}
		});

		// 웨이보 연동
		AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Built in onCreate because onActivityResult passes every non-QQ result to this handler,
		// so it must exist before any activity result can arrive.
		mSsoHandler = new SsoHandler(IntroActivity.this, mAuthInfo);
		btnWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outcome reaches mLoginListener only after onActivityResult calls
				// authorizeCallBack.
				mSsoHandler.authorize(mLoginListener);
			}
		});

		// QQ 연동
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		btnQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "all" scope is requested. The SDK's answer returns through onActivityResult
				// with request code 11101 and is handed to loginListener.
				mTencent.login(IntroActivity.this, "all", loginListener);
			}
		});

		// 버전 체크 & 1초후에 API호출
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread one second after onCreate. If the version check stops
				// the app, the activity finishes. If it passes, the server configuration is
				// loaded, which in turn leads to auto-login or to the login buttons.
				AppVersion appVersion = new AppVersion(IntroActivity.this);
				appVersion.setOnCheckedListener(new AppVersion.OnCheckedListener() {
					@Override
					public void onStop() {
						finish();
					}

					@Override
					public void onPass() {
						apiServerConfig();
					}
				});
			}
		}, 1000);

		// Only this settings value decides whether Baidu statistics start. The channel chosen
		// inside baiduStart comes from Constant.getStore() instead.
		String store = ((HALApplication) getApplicationContext())
				.getSettings().store_type();

		if (!store.equals("google")) {
			baiduStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The success handler parses the response with Gson and fills AppData with the config, item,
	 * present, in-app item and filter lists. It then fixes the nation code, saves the file URL,
	 * and chooses between auto-login and the login buttons. Only after that does it record stats
	 * and build the policy text.
	 */
	final void apiServerConfig() {
		API.serverConfig(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Gson gson = new Gson();
				ServerConfigResponse response = gson.fromJson(msg.obj.toString(), ServerConfigResponse.class);
				
				AppData.getInstance().setServerConfig(response.getServerConfig());
				AppData.getInstance().setItemList(response.getItemList());
				AppData.getInstance().setPresentList(response.getPresentList());
				AppData.getInstance().setInAppItemList(response.getInAppItemList());
				AppData.getInstance().setFilterList(response);
				
				// A missing nation code is filled in from the device language. For example, a
				// device set to "fr" matches none of the four named languages and falls to the
				// else branch, getting 235, the same value as "en".
				if(response.getNationCode() == null) {
					// 국가 설정이 되어 있지 않을때 기본언어로 국가 설정을 한다, 한국/중국/아랍 외에는 미국으로 설정함.
					String language = Locale.getDefault().getLanguage();
					if(language.equals("ko")) { // 국가 설정이 되어 있지 않을때 한국은 한국
						response.setNationCode(123);
					} else if(language.equals("zh")) { // 국가 설정이 되어 있지 않을때 중국은 중국
						response.setNationCode(47);
					} else if(language.equals("en")) { // 국가 설정이 되어 있지 않을때 미국은 미국
						response.setNationCode(235);
					} else if(language.equals("ar")) { // 국가 설정이 되어 있지 않을때 아랍은 두바이
						response.setNationCode(3);
					} else {
						response.setNationCode(235); // 국가 설정이 되어 있지 않을때 그 외는 미국
					}
				}
				AppData.getInstance().setNationCode(response.getNationCode());

				// Saved in shared preferences under "HTTP_FILE" so the file server URL outlives
				// the in-memory config.
				SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE", response.getServerConfig().getFileUrl());
				
				// Auto-login needs a stored Login with both a platform type and an id; the
				// password and push token may be null. It passes a null platform handler, so a
				// NONE answer only reveals the buttons and never opens the signup screen.
				if(AppData.getInstance().getLogin() != null &&
				   AppData.getInstance().getLogin().getPlatformType() != null &&
				   AppData.getInstance().getLogin().getId() != null) {
					apiUserLogin(AppData.getInstance().getLogin().getPlatformType(), AppData.getInstance().getLogin().getId(), AppData.getInstance().getLogin().getPassword(), AppData.getInstance().getLogin().getPushToken(), null, true);
				} else {
					loginContainer.setVisibility(View.VISIBLE);
					ivTitle.setVisibility(View.GONE);
				}
				
				API.setStats();

                // Called only from this success path, so a failed config request leaves the policy
                // row empty. Each call appends new views, so it must run once.
                setPolicyView();
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only an error carrying "errmsg" shows a dialog, and dismissing that dialog
				// closes the activity. Any other failure, or a JSON error, is swallowed and leaves
				// the intro screen as it is.
				JSONObject response = (JSONObject) msg.obj;
				try {
					if(!response.isNull("errmsg")) {
						CommonAlertDialog dialog = new CommonAlertDialog(
								IntroActivity.this,
								getString(R.string.dialog_view_0), // 타이틀
								response.getString("errmsg"), // 메세지
								getString(R.string.dialog_button_2), getString(R.string.dialog_button_1)); // 버튼 명
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
						dialog.setShowCancelBtn(false);
						dialog.show();
					}
				} catch(Exception e) {
				}
			}
		});
	}
	
	/**
	 * Shared by auto-login and the three social flows. The parameter platformToken hides the field
	 * of the same name, so the stored Login gets the value passed in. The reply's status picks the
	 * branch: SUCCESS goes to MainActivity; NONE and WITHDRAW reveal the buttons and fire
	 * platformHandler; BLOCK shows a dialog that closes the app.
	 */
	final void apiUserLogin(final Integer platformType, final String platformToken, final String password, final String token, final Handler platformHandler, final boolean autoLogin) {
		API.userLogin(this, platformType, platformToken, password, token, new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Gson gson = new Gson();
				LoginResponse response = gson.fromJson(msg.obj.toString(), LoginResponse.class);

				if(response.getStatus() == response.SUCCESS) { // 회원 로그인
					
					// Stored first because the unread-count line just after reads the user back
					// from AppData.
					AppData.getInstance().setUser(response.getUser());
					AppData.getInstance().setUserPresent(response.getUserPresent());
					
					// 최초 1회 수신 개수
					AppData.getInstance().getUser().setMessageUnreadCount(response.getMessageUnreadCount());
					
					// A new Login replaces the old one. Its password and push token are set only
					// when they were passed in, so social logins store only the platform type and
					// id.
					Login login = new Login();
					login.setPlatformType(platformType);
					login.setId(platformToken);
					if(password != null) login.setPassword(password);
					if(token != null) login.setPushToken(token);
					AppData.getInstance().setLogin(login);
					
					startIntentMain();

				} else if(response.getStatus() == response.NONE) { // 회원이 아닐 때(소셜 로그인)

					// For social logins, platformHandler opens SignupPlatformActivity with the
					// profile just fetched.
					loginContainer.setVisibility(View.VISIBLE);
					ivTitle.setVisibility(View.GONE);
					if(platformHandler != null) platformHandler.sendEmptyMessage(0);

				} else if(response.getStatus() == response.WITHDRAW) { // 탈퇴 회원일 때
					
					// The withdrawn-account dialog is shown, and platformHandler still fires
					// afterwards, so a social login also opens the signup screen.
					loginContainer.setVisibility(View.VISIBLE);
					ivTitle.setVisibility(View.GONE);
					CommonAlertDialog dialog = new CommonAlertDialog(
							IntroActivity.this,
							getString(R.string.dialog_view_0), // 타이틀
							getString(R.string.login_withdraw), // 메세지
							getString(R.string.dialog_button_2), getString(R.string.dialog_button_1)); // 버튼 명
					dialog.setShowCancelBtn(false);
					dialog.show();
					if(platformHandler != null) platformHandler.sendEmptyMessage(0);

				} else {
					
					// A BLOCK without block details, or any other status, changes nothing on
					// screen.
					if(response.getStatus() == response.BLOCK && response.getUserBlock() != null) {
						
						if(AppData.getInstance().getUser() != null) { // 최초 로그인이면 저장된 회원 정보가 없다
							AppData.getInstance().getUser().setUserBlock(response.getUserBlock());
							AppData.getInstance().setUser(AppData.getInstance().getUser());
						}
						
						// The server's UTC block date is converted to local milliseconds and then
						// formatted as year, month and day for the message below.
						Date blockDate = new Date(DateUtil.convertUTCToLocalTime(response.getUserBlock().getBlockDate()));
						String date = DateUtil.convertTimeFormatYYYYMMdd(IntroActivity.this, blockDate.getTime());
						
						// Only the value 1 selects the permanent-block message. Null or any other
						// value shows the reason and the end date. Both dialogs close the activity
						// on dismiss.
						if(response.getUserBlock().getIsUnlimitedBlock() != null && response.getUserBlock().getIsUnlimitedBlock() == 1) {
							CommonAlertDialog dialog = new CommonAlertDialog(
									IntroActivity.this,
									getString(R.string.app_name), // 타이틀
									getString(R.string.block_ever), // 메세지
									getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							dialog.setShowCancelBtn(false);
							dialog.show();
						} else {
							CommonAlertDialog dialog = new CommonAlertDialog(
									IntroActivity.this,
									getString(R.string.app_name), // 타이틀
									String.format(getString(R.string.dialog_view_54), VitingUtil.getBlockReason(response.getUserBlock().getBlockType()), date), // 메세지
									getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							dialog.setShowCancelBtn(false);
							dialog.show();

						}
					}
				}
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed login request falls back to the manual login buttons.
				loginContainer.setVisibility(View.VISIBLE);
				ivTitle.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Forwards type only when it is nonzero and targetUser only when it is not null. The call to
	 * finish() keeps the intro screen off the back stack.
	 */
	final void startIntentMain() {

		Intent intent = new Intent(IntroActivity.this, MainActivity.class);

		if(type != 0) {
			intent.putExtra("type", type);
		}
		
		if(targetUser != null) {
			intent.putExtra("targetUser", targetUser);
		}
		
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("trace", "onActivityResult : " + requestCode + " / " + resultCode);
		// Request code 11101 goes to the Tencent SDK. Every other result, including ones from
		// unrelated activities, goes to the Weibo SSO handler.
		if(requestCode == 11101){
        	Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }else{
			// SSO 授权回调
			// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	SsoHandler mSsoHandler;

	/**
	 * 微博认证授权回调类。 SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。
	 */
	WeiboAuthListener mLoginListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// A missing or expired token is dropped without any message to the user. platformToken
			// is set before the profile request so that WeiboSingupHandler can read it later.
			if (accessToken != null && accessToken.isSessionValid()) {
				Log.d("DDDDD",
						"AuthListener : expire:"
								+ accessToken.getExpiresTime());

				platformToken = accessToken.getToken();
				getUserInfo(accessToken);

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("DDDDD", e.toString());
			CommonAlertDialog dialog = new CommonAlertDialog(
					IntroActivity.this,
					getString(R.string.setting_alarm), // 타이틀
					getString(R.string.weibo_login_msg), // 메세지
					getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
			dialog.setShowCancelBtn(false);
			dialog.show();
		}

		@Override
		public void onCancel() {
			Log.e("DDDDD", "AuthListener.onCancel");
		}
	};

	/**
	 * Handles the Weibo profile reply. "name" is required: if it is missing, the thrown exception
	 * lands in the catch and shows the Weibo error dialog.
	 */
	private RequestListener userInfoListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			try {
				Log.d("DDDDD", response);

				JSONObject jo = new JSONObject(response);
				nickname = jo.getString("name");

                gender = null;
                year = null;

				// imageUrl is overwritten only when "avatar_hd" is present.
				if(!jo.isNull("avatar_hd")) {
					imageUrl = jo.getString("avatar_hd");
				}

				progressView.setVisibility(View.GONE);
				// Weibo uses its own signup handler, which opens the signup screen if the server
				// answers NONE.
				apiUserLogin(PlatformType.WEIBO, platformToken, null, null, WeiboSingupHandler, false);

			}
			catch (Exception ex) {
				CommonAlertDialog dialog = new CommonAlertDialog(
						IntroActivity.this,
						getString(R.string.setting_alarm), // 타이틀
						getString(R.string.weibo_login_msg), // 메세지
						getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
				dialog.setShowCancelBtn(false);
				dialog.show();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("DDDDD", e.getMessage());
			CommonAlertDialog dialog = new CommonAlertDialog(
					IntroActivity.this,
					getString(R.string.setting_alarm), // 타이틀
					getString(R.string.weibo_login_msg), // 메세지
					getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
			dialog.setShowCancelBtn(false);
			dialog.show();
		}

	};

    /**
     * The uid string from the token is parsed as a long and the profile is requested. The result
     * arrives in userInfoListener.
     */
    private void getUserInfo(Oauth2AccessToken accessToken) {

        long uid = Long.parseLong(accessToken.getUid());
        UsersAPI userApi = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);
        userApi.show(uid, userInfoListener);
        return;

    }

// QQ Login
	// 调用组件SDK提供的登录接口
	BaseListener loginListener = new BaseListener(){
		 @Override
		  protected void doComplete(JSONObject values) {
			// The overlay is shown once the QQ login returns. If "access_token", "openid" or
			// "expires_in" is missing, the JSON exception hides it again and shows the QQ error
			// dialog.
			progressView.setVisibility(View.VISIBLE);
			try {
				Log.d("trace", "loginListener : complete");
				
				String token = values.getString("access_token");
				String openId = values.getString("openid");
				String expires = values.getString("expires_in");  
				
				// The token and openid must be set on mTencent before the UserInfo is built,
				// because getQQToken() carries them into the profile request.
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				platformToken = token;
				
				UserInfo info = new UserInfo(IntroActivity.this, mTencent.getQQToken());
				info.getUserInfo(QQuserInfoListener);
			} catch(Exception ex) {
				progressView.setVisibility(View.GONE);
				CommonAlertDialog dialog = new CommonAlertDialog(
						IntroActivity.this,
						getString(R.string.setting_alarm), // 타이틀
						getString(R.string.qq_login_msg), // 메세지
						getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
				dialog.setShowCancelBtn(false);
				dialog.show();
				
			}
		 }  
		};

	BaseListener QQuserInfoListener = new BaseListener(){
		@Override
		protected void doComplete(JSONObject response) {
			Log.d("trace", "userInfoListener : " + response.toString());
			try {
				nickname = response.getString("nickname");

                gender = null;
                year = null;
				if(!response.isNull("figureurl_qq_2")) {
					imageUrl = response.getString("figureurl_qq_2");
				}
				progressView.setVisibility(View.GONE);
				apiUserLogin(PlatformType.QQ, platformToken, null, null, QQsingupHandler, false);
			} catch (Exception e) {
				progressView.setVisibility(View.GONE);
				CommonAlertDialog dialog = new CommonAlertDialog(
						IntroActivity.this,
						getString(R.string.setting_alarm), // 타이틀
						getString(R.string.qq_login_msg), // 메세지
						getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
				dialog.setShowCancelBtn(false);
				dialog.show();
			}
		};
	};

	/**
	 * Adapts the Tencent callback interface. onComplete casts the SDK's result to JSONObject and
	 * passes it to doComplete, which is a no-op unless a subclass overrides it. onCancel only
	 * logs, so any overlay already shown stays visible after a cancel.
	 */
	class BaseListener implements IUiListener {
		  
	    @Override  
	    public void onComplete(Object response) {  
	    	doComplete((JSONObject)response); 
	    }  
	    
	    protected void doComplete(JSONObject values) {
	    	
	    }  
	  
	    @Override  
	    public void onError(UiError e) {  
	    	Log.e("trace", "BaseUiListener.onError : code:" + e.errorCode + ", msg:"
	                + e.errorMessage + ", detail:" + e.errorDetail);  
	    	// a failed QQ request takes away the overlay that loginListener showed
	    	progressView.setVisibility(View.GONE);
	    }  
	  
	    @Override  
	    public void onCancel() {  
	    	Log.d("trace", "BaseUiListener.onCancel");  
	    }  
	}
	
	// QQ
	Tencent mTencent;
	/**
	 * Runs on the main thread and reads the shared profile fields at the moment the message is
	 * handled. imageUrl is added only when it is not null.
	 */
	Handler QQsingupHandler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(IntroActivity.this, SignupPlatformActivity.class);
			i.putExtra("platform", PlatformType.QQ);
			i.putExtra("platformToken", platformToken);
			i.putExtra("nickname", nickname);

            if(imageUrl != null) {
                i.putExtra("imageUrl", imageUrl);
            }

            gender = null;
            year = null;
			startActivity(i);
		}
	};
	
	// Weibo
	Handler WeiboSingupHandler = new Handler() {  
		// Unlike the QQ and WeChat handlers, this always adds "imageUrl", even when it is null.
		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(IntroActivity.this, SignupPlatformActivity.class);
			i.putExtra("platform", PlatformType.WEIBO);
			i.putExtra("platformToken", platformToken);
			i.putExtra("nickname", nickname);

			i.putExtra("imageUrl", imageUrl);

            gender = null;
            year = null;
			startActivity(i);
		}
	};
	
	// WeChat
	IWXAPI wxapi;
    /**
     * Requests the "snsapi_userinfo" scope with the fixed state "none". Sending the request is all
     * this method does.
     */
    final void sendAuth() {

        SendAuth.Req req = new SendAuth.Req();

        req.state = "none";
        req.scope = "snsapi_userinfo";

        wxapi.sendReq(req);

    }

    /**
     * Written on the background thread in getUserInfo(String) and read in the Runnable that thread
     * posts to the main looper. The write happens before the post, so the Runnable sees the parsed
     * profile.
     */
    JSONObject wechatJSON;
    /**
     * Runs two blocking HTTP calls on a new thread: first the code is exchanged for an access
     * token and openid, then those fetch the profile. Any exception in either request or in
     * parsing is only printed, and the user sees no dialog.
     */
    public void getUserInfo(final String code) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
									+ "&secret=YOUR_WECHAT_APP_SECRET"
									+ "&code=" + code
									+ "&grant_type=authorization_code";
					String accessToken = callHttpUrl(url, null);
					Log.d("DDDDD", "call access_token");

					JSONObject jo = new JSONObject(accessToken);

					String token = jo.getString("access_token");
					String openId = jo.getString("openid");

					url =  "https://api.weixin.qq.com/sns/userinfo?access_token=" + token
												+ "&openid=" + openId;
					String result = callHttpUrl(url, null);
					Log.d("DDDDD", "call userinfo\r\n" + result);
					wechatJSON = new JSONObject(result);

					// The profile fields, the error dialog and apiUserLogin all have to run on the
					// main thread, so the work is posted to the main looper with no delay.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							try {
								// For WeChat the openid, not the access token, becomes the account
								// key sent to the server.
								platformToken = wechatJSON.getString("openid");
								nickname = wechatJSON.getString("nickname");

                                gender = null;
                                year = null;
								if(!wechatJSON.isNull("headimgurl")) {
									imageUrl = wechatJSON.getString("headimgurl");
								}
								apiUserLogin(PlatformType.WECHAT, platformToken, null, null, WechatsingupHandler, false);
							} catch (Exception e) {
								CommonAlertDialog dialog = new CommonAlertDialog(
										IntroActivity.this,
										getString(R.string.setting_alarm), // 타이틀
										getString(R.string.qq_login_msg), // 메세지
										getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
								dialog.setShowCancelBtn(false);
								dialog.show();
							}

						}
					}, 0);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Sends a POST with a 15-second connect timeout and a 10-second read timeout. The body is
	 * written only when param is not null. The whole response is read into memory and decoded as
	 * UTF-8. Any exception, including the IOException that getInputStream throws for an error
	 * status, is printed and ends in a null return.
	 */
	final String callHttpUrl(String url, String param) {

		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) (new URL(url)).openConnection();
			try {
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);

				if(param != null) {
					BufferedOutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
					outputStream.write(param.getBytes());
					outputStream.flush();
				}

				// 응답 내용(BODY) 얻어오기
				InputStream is = conn.getInputStream();
				// Each read returns at most 8192 bytes. For example, a 20000-byte body that
				// arrives at full buffer sizes takes reads of 8192, 8192 and 3616 bytes before -1
				// ends the loop.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8 * 1024];
				int ret = -1;

				while((ret = is.read(buf)) != -1)
					out.write(buf, 0, ret);

				String body = new String(out.toByteArray(), "UTF-8");

				return body;
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs after the body string has been built, so the returned value is not affected
				// by the disconnect.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return	null;
	}

	/**
	 * The WeChat counterpart of the QQ handler: it opens the signup screen with the openid as the
	 * token and adds imageUrl only when it is set.
	 */
	Handler WechatsingupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(IntroActivity.this, SignupPlatformActivity.class);
			i.putExtra("platform", PlatformType.WECHAT);
			i.putExtra("platformToken", platformToken);
			i.putExtra("nickname", nickname);

			if(imageUrl != null) {
				i.putExtra("imageUrl", imageUrl);
			}

            gender = null;
            year = null;
			startActivity(i);
		}
	};
	
	/**
	 * Builds the consent sentence as a row of text views. The two underlined pieces open the terms
	 * and the policy in WebActivity. For Korean there are five pieces with 2dp gaps around the
	 * links. Other languages get only the first four pieces, with no padding.
	 */
	final void setPolicyView() {
		if(Locale.getDefault().getLanguage().equals("ko")) {
			TextView tv1 = new TextView(this);
			tv1.setText(getString(R.string.intro_login_agree1));
			tv1.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv1.setTextSize(11);
			tv1.setPadding(0, 0, CommonUtil.dpToPx(2), 0);
			policyContainer.addView(tv1);
			
			TextView tv2 = new TextView(this);
			SpannableString content2 = new SpannableString(getString(R.string.intro_login_agree2));
			// The underline covers the whole string. These views have no other visual cue that
			// they can be clicked.
			content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
			tv2.setText(content2);
			tv2.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv2.setTextSize(11);
			tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(IntroActivity.this, WebActivity.class);
					i.putExtra("url", VitingUtil.getTermsUrl());
					i.putExtra("title", getString(R.string.signup_term));
					startActivity(i);
				}
			});
			policyContainer.addView(tv2);
			
			TextView tv3 = new TextView(this);
			tv3.setText(getString(R.string.intro_login_agree3));
			tv3.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv3.setTextSize(11);
			// Padding on both sides separates the middle connector text from the two links around
			// it.
			tv3.setPadding(CommonUtil.dpToPx(2), 0, CommonUtil.dpToPx(2), 0);
			policyContainer.addView(tv3);
			
			TextView tv4 = new TextView(this);
			SpannableString content4 = new SpannableString(getString(R.string.intro_login_agree4));
			content4.setSpan(new UnderlineSpan(), 0, content4.length(), 0);
			tv4.setText(content4);
			tv4.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv4.setTextSize(11);
			tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(IntroActivity.this, WebActivity.class);
					i.putExtra("url", VitingUtil.getPolicyUrl());
					i.putExtra("title", getString(R.string.signup_policy));
					startActivity(i);
				}
			});
			policyContainer.addView(tv4);
			
			TextView tv5 = new TextView(this);
			tv5.setText(getString(R.string.intro_login_agree5));
			tv5.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv5.setTextSize(11);
			policyContainer.addView(tv5);
			
		} else {
			TextView tv1 = new TextView(this);
			tv1.setText(getString(R.string.intro_login_agree1));
			tv1.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv1.setTextSize(11);
			policyContainer.addView(tv1);
			
			TextView tv2 = new TextView(this);
			SpannableString content2 = new SpannableString(getString(R.string.intro_login_agree2));
			content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
			tv2.setText(content2);
			tv2.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv2.setTextSize(11);
			tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(IntroActivity.this, WebActivity.class);
					i.putExtra("url", VitingUtil.getTermsUrl());
					i.putExtra("title", getString(R.string.signup_term));
					startActivity(i);
				}
			});
			policyContainer.addView(tv2);
			
			TextView tv3 = new TextView(this);
			tv3.setText(getString(R.string.intro_login_agree3));
			tv3.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv3.setTextSize(11);
			policyContainer.addView(tv3);
			
			TextView tv4 = new TextView(this);
			SpannableString content4 = new SpannableString(getString(R.string.intro_login_agree4));
			content4.setSpan(new UnderlineSpan(), 0, content4.length(), 0);
			tv4.setText(content4);
			tv4.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv4.setTextSize(11);
			tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(IntroActivity.this, WebActivity.class);
					i.putExtra("url", VitingUtil.getPolicyUrl());
					i.putExtra("title", getString(R.string.signup_policy));
					startActivity(i);
				}
			});
			policyContainer.addView(tv4);
			
		}
		
	}

	private void baiduStart() {

		// 设置开启日志
		StatService.setDebugOn(true);

		// baidu tongji API Key
		StatService
				.setAppKey("YOUR_BAIDU_APP_KEY");

		// Maps the store from Constant.getStore() to a channel label. A store that matches no
		// branch leaves no channel set, but statistics are still switched on below.
		if (Constant.getStore().equals(
				StoreType.BAIDU)) { // baidu
			StatService.setAppChannel(this, "百度", true);
		} else if (Constant.getStore().equals(
				StoreType.TENCENT)) { // yingyongbao
			StatService.setAppChannel(this, "应用宝", true);
		} else if (Constant.getStore().equals(
				StoreType.THREE_SIX_ZERO)) { // 360
			StatService.setAppChannel(this, "360", true);
		} else if (Constant.getStore().equals(
				StoreType.VIVO)) { // VIVO
			StatService.setAppChannel(this, "VIVO", true);
		} else if (Constant.getStore().equals(
				StoreType.OPPO)) { // OPPO
			StatService.setAppChannel(this, "OPPO", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC)) { // ETC
			StatService.setAppChannel(this, "ETC", true);
		} else if (Constant.getStore().equals(
				StoreType.ALIBABA)) { // 阿里开放平台
			StatService.setAppChannel(this, "阿里开放平台", true);
		} else if (Constant.getStore().equals(
				StoreType.XIAOMI)) { // 小米
			StatService.setAppChannel(this, "小米", true);
		} else if (Constant.getStore().equals(
				StoreType.HUAWEI)) { // 华为
			StatService.setAppChannel(this, "华为", true);
		} else if (Constant.getStore().equals(
				StoreType.MEIZU)) { // 魅族
			StatService.setAppChannel(this, "魅族", true);
		} else if (Constant.getStore().equals(
				StoreType.GIONEE)) { // 金立
			StatService.setAppChannel(this, "金立", true);
		} else if (Constant.getStore().equals(
				StoreType.LEECO)) { // 乐视
			StatService.setAppChannel(this, "乐视", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_1)) { // ETC
			StatService.setAppChannel(this, "ETC_1", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_2)) { // ETC
			StatService.setAppChannel(this, "ETC_2", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_3)) { // ETC
			StatService.setAppChannel(this, "ETC_3", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_4)) { // ETC
			StatService.setAppChannel(this, "ETC_4", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_5)) { // ETC
			StatService.setAppChannel(this, "ETC_5", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_6)) { // ETC
			StatService.setAppChannel(this, "ETC_6", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_7)) { // ETC
			StatService.setAppChannel(this, "ETC_7", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_8)) { // ETC
			StatService.setAppChannel(this, "ETC_8", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_9)) { // ETC
			StatService.setAppChannel(this, "ETC_9", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_10)) { // ETC
			StatService.setAppChannel(this, "ETC_10", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_11)) { // ETC
			StatService.setAppChannel(this, "ETC_11", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_12)) { // ETC
			StatService.setAppChannel(this, "ETC_12", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_13)) { // ETC
			StatService.setAppChannel(this, "ETC_13", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_14)) { // ETC
			StatService.setAppChannel(this, "ETC_14", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_15)) { // ETC
			StatService.setAppChannel(this, "ETC_15", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_16)) { // ETC
			StatService.setAppChannel(this, "ETC_16", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_17)) { // ETC
			StatService.setAppChannel(this, "ETC_17", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_18)) { // ETC
			StatService.setAppChannel(this, "ETC_18", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_19)) { // ETC
			StatService.setAppChannel(this, "ETC_19", true);
		} else if (Constant.getStore().equals(
				StoreType.ETC_20)) { // ETC
			StatService.setAppChannel(this, "ETC_20", true);
		}

		StatService.setOn(this, 1);
		// Sets the statistics library to send its logs at app start, using its APP_START strategy.
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1,
				false);

	}
}
