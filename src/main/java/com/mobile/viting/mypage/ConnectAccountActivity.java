/*
 * Lets the signed-in user link or unlink QQ, Weibo and WeChat logins on their account. On create
 * it asks the server which platforms are already linked and marks their labels. Tapping a platform
 * starts that SDK's login, and when a token comes back the activity either joins it (not linked
 * yet) or deletes it (linked, and at least one other platform is still linked). Server replies
 * arrive on Handlers that update the label and the connect flag for that platform, and the next
 * tap reads those flags. The WeChat flow finishes only when getUserInfo is called with an
 * authorization code; it trades that code over HTTP on a background thread and then posts back to
 * the main thread.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.response.PlatformResponse;
import com.mobile.viting.response.StatusResponse;
import com.mobile.viting.type.PlatformType;
import com.mobile.viting.type.Status;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ConnectAccountActivity extends BaseActivity {
	private LinearLayout btnQQ;
	private LinearLayout btnWeibo;
	private LinearLayout btnWechat;

	TextView tvQQ, tvWeibo, tvWechat;

	/**
	 * Holds the most recently created activity so code outside it can reach it through
	 * getInstance; it stays null until onCreate runs and is never cleared here.
	 */
	public static ConnectAccountActivity instance;
	public static ConnectAccountActivity getInstance(){
		return instance;
	}
	
	IWXAPI wxapi;
	SsoHandler mSsoHandler;
	Tencent mTencent;
	
	/**
	 * Last token produced by whichever SDK flow completed; each flow overwrites it just before
	 * calling join or delete, so it only describes the current request.
	 */
	String platformToken;
	
	/**
	 * Written on the background thread in getUserInfo and read in the runnable that thread posts
	 * to the main looper.
	 */
	JSONObject wechatJSON;
	/**
	 * Mirror the server's link state for each platform. snsUpdate and the join and delete handlers
	 * set them, and every login callback reads them to choose join or delete and to refuse
	 * removing the only linked platform.
	 */
	boolean connectQQ=false, connectWECHAT=false, connectWEIBO=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_connect_account);
		
		tvQQ = (TextView)findViewById(R.id.tvQQ);
		tvWeibo = (TextView)findViewById(R.id.tvWeibo);
		tvWechat = (TextView)findViewById(R.id.tvWechat);
		
		btnQQ = (LinearLayout)findViewById(R.id.btnQQ);
		btnWeibo = (LinearLayout)findViewById(R.id.btnWeibo);
		btnWechat = (LinearLayout)findViewById(R.id.btnWechat);
		
		LinearLayout titleBarContainer = (LinearLayout)findViewById(R.id.titlebar_container);
        //왼쪽
        ImageView left_icon = (ImageView)titleBarContainer.findViewById(R.id.left_icon);
        //오른쪽
        ImageView right_icon = (ImageView)titleBarContainer.findViewById(R.id.right_icon);
        TextView right_tv = (TextView)titleBarContainer.findViewById(R.id.right_tv);
        TextView top_title = (TextView)titleBarContainer.findViewById(R.id.top_title);
        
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
        
        top_title.setText(getString(R.string.mypage_connect_account));
		
		
	 	instance = this;
		
        // The app id is registered before any click can reach sendReq, which relies on this
        // registration.
        wxapi = WXAPIFactory.createWXAPI(this, WECHAT_APPID, true);
        wxapi.registerApp(WECHAT_APPID);
        
        btnWechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without the WeChat app installed the auth request cannot be handled, so the user
				// gets a toast and no request is sent.
				if(wxapi.isWXAppInstalled()){
					sendAuth();
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.wechat_error_msg), Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        // The SsoHandler is bound to this activity so that authorizeCallBack in onActivityResult
        // can deliver the Weibo result to mLoginListener.
        AuthInfo authInfo = new AuthInfo(this, W_APP_KEY, REDIRECT_URL, SCOPE);
        mSsoHandler = new SsoHandler(this, authInfo);
        
        btnWeibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSsoHandler.authorize(mLoginListener);
				
			}
		});
        
        // The QQ login result returns through onActivityResult, which passes it on to
        // loginListener.
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        
        btnQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTencent.login(ConnectAccountActivity.this, "all", loginListener);
				
			}
		});
        
        // Runs after every label and listener is set up, because its Handler writes to the
        // TextViews and flags.
        snsUpdate();
	}
	
	/**
	 * Fetches the user's linked platforms. Each entry whose type matches QQ, WECHAT or WEIBO gets
	 * the highlighted colour and the registered text, and its flag is set to true. A null or empty
	 * list, or an unknown type, changes nothing. Flags are only ever raised here, never reset.
	 */
	private void snsUpdate(){
		API.userPlatformList(this, AppData.getInstance().getUser().getUserSeq(), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				Gson gson = new Gson();
				String parseObj = msg.obj.toString();
				PlatformResponse response = gson.fromJson(parseObj, PlatformResponse.class);
				if(response.getPlatformList()!=null && response.getPlatformList().size()>0 ){
					for(int i=0; i<response.getPlatformList().size(); i++){
						
						// Both sides are unboxed with intValue because == on two Integer objects
						// would compare references rather than numbers.
						if(response.getPlatformList().get(i).getPlatformType().intValue() == PlatformType.QQ.intValue()){
							tvQQ.setTextColor(getResources().getColor(R.color.color_ef5243));
							tvQQ.setText(getString(R.string.mypage_registed));
							connectQQ = true;
						}else if(response.getPlatformList().get(i).getPlatformType().intValue() == PlatformType.WECHAT.intValue()){
							tvWechat.setTextColor(getResources().getColor(R.color.color_ef5243));
							tvWechat.setText(getString(R.string.mypage_registed));
							connectWECHAT = true;
						}else if(response.getPlatformList().get(i).getPlatformType().intValue() == PlatformType.WEIBO.intValue()){
							tvWeibo.setTextColor(getResources().getColor(R.color.color_ef5243));
							tvWeibo.setText(getString(R.string.mypage_registed));
							connectWEIBO = true;
						}
						
					}
				}
				
			}
		});
	}
	
	/**
	 * Sends the platform type as a decimal string plus the SDK token to the server. Success marks
	 * that platform linked the same way snsUpdate does. Three known failure statuses each show a
	 * one-button alert with their own message, and any other status is ignored silently.
	 */
	final void userOtherPlatformJoin(final int platformType, final String token){
		API.userOtherPlatformJoin(this, AppData.getInstance().getUser().getUserSeq(), String.valueOf(platformType), token, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				Gson gson = new Gson();
				String parseObj = msg.obj.toString();
				StatusResponse response = gson.fromJson(parseObj, StatusResponse.class);
				if(response.getStatus() == Status.SNS_JOIN_SUCCESS){
					if(platformType == PlatformType.QQ){
						tvQQ.setTextColor(getResources().getColor(R.color.color_ef5243));
						tvQQ.setText(getString(R.string.mypage_registed));
						connectQQ = true;
					}else if(platformType == PlatformType.WECHAT){
						tvWechat.setTextColor(getResources().getColor(R.color.color_ef5243));
						tvWechat.setText(getString(R.string.mypage_registed));
						connectWECHAT = true;
					}else if(platformType == PlatformType.WEIBO){
						tvWeibo.setTextColor(getResources().getColor(R.color.color_ef5243));
						tvWeibo.setText(getString(R.string.mypage_registed));
						connectWEIBO = true;
					}
				}else if(response.getStatus() == Status.SNS_NO_USER){
					// The cancel button is hidden, so only the single confirm button remains.
					CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.sns_no_user), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					dialog.setShowCancelBtn(false);
					dialog.show();
				}else if(response.getStatus() == Status.SNS_ALREADY){
					CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.sns_platform_already), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					dialog.setShowCancelBtn(false);
					dialog.show();
				}else if(response.getStatus() == Status.SNS_IS_USING){
					CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.sns_token_already), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					dialog.setShowCancelBtn(false);
					dialog.show();
				}
				
			}
		});
	}
	
	/**
	 * Mirror of the join call. On SNS_DELETE_SUCCESS the label goes back to the grey auth text and
	 * the flag drops to false, which lets the next tap on that platform join again. Only
	 * SNS_NO_USER shows an alert; other statuses are ignored.
	 */
	final void userOtherPlatformDelete(final int platformType, final String token){
		
		API.userOtherPlatformDelete(this, AppData.getInstance().getUser().getUserSeq(), String.valueOf(platformType), token, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				Gson gson = new Gson();
				String parseObj = msg.obj.toString();
				StatusResponse response = gson.fromJson(parseObj, StatusResponse.class);
				if(response.getStatus() == Status.SNS_DELETE_SUCCESS){
					
					if(platformType == PlatformType.QQ){
						tvQQ.setTextColor(getResources().getColor(R.color.color_676767));
						tvQQ.setText(getString(R.string.mypage_auth));
						connectQQ = false;
					}else if(platformType == PlatformType.WECHAT){
						tvWechat.setTextColor(getResources().getColor(R.color.color_676767));
						tvWechat.setText(getString(R.string.mypage_auth));
						connectWECHAT = false;
					}else if(platformType == PlatformType.WEIBO){
						tvWeibo.setTextColor(getResources().getColor(R.color.color_676767));
						tvWeibo.setText(getString(R.string.mypage_auth));
						connectWEIBO = false;
					}
					
					
				}else if(response.getStatus() == Status.SNS_NO_USER){
					CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.sns_no_user), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					dialog.setShowCancelBtn(false);
					dialog.show();
				}
				
				
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("trace", "onActivityResult : " + requestCode + " / " + resultCode);
		
		// 11101: QQ login request
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		} else {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
    private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String W_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String APP_ID = "YOUR_QQ_APP_ID";
	
    /**
     * Passed to AuthInfo as the OAuth redirect address for the Weibo app key.
     */
    private static final String REDIRECT_URL = "http://www.sina.com";
    
    /**
     * Comma-separated list of Weibo permissions requested in the authorization.
     */
    private static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";
    
    /**
     * Weibo login callback. A null or invalid token is dropped silently. Otherwise the shared
     * toggle rule applies: if Weibo is linked it is deleted only when QQ or WeChat is also linked,
     * else a toast refuses; if Weibo is not linked it is joined. For example, with only Weibo
     * linked, a tap shows sns_reject and sends nothing.
     */
    WeiboAuthListener mLoginListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                Log.d("DDDDD", "AuthListener : expire:" + accessToken.getExpiresTime());
                
                platformToken = accessToken.getToken();
                
                if(connectWEIBO){	//weibo 연동 해제
                	if(connectWECHAT || connectQQ){
                		userOtherPlatformDelete(PlatformType.WEIBO, platformToken);
                	}else{
                		Toast.makeText(getApplicationContext(), getString(R.string.sns_reject), Toast.LENGTH_SHORT).show();
                	}
                }else{	//weibo 연동 추가
                	userOtherPlatformJoin(PlatformType.WEIBO, platformToken);
                }
                
            }
        }

        // A cancelled login is only logged, so the screen stays as it was.
        @Override
        public void onCancel() {
            Log.e("DDDDD", "AuthListener.onCancel");
        }

        
        @Override
        public void onWeiboException(WeiboException e) {
        	Log.e("DDDDD", e.toString());
        	
        	CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.weibo_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
    		dialog.setShowCancelBtn(false);
    		dialog.show();
        }
    };
    ////////////微信//////////////////////////////////
    
    final void sendAuth()
    {

    	// Asks WeChat for the snsapi_userinfo scope. This method only launches the request; the
    	// authorization code comes back through getUserInfo.
    	final SendAuth.Req req=new SendAuth.Req();
    	req.scope = "snsapi_userinfo";
    	req.state = "none";
    	wxapi.sendReq(req);
    }
    
    /**
     * wechat 연동
     * @param code
     */
    public void getUserInfo(final String code){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				
				try{
					//step1 Webpages to get access_token by code, including openid.
					String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+WECHAT_APPID+"&secret="+WECHAT_SECRET+"&code="+code+"&grant_type=authorization_code";
					
					// On any failure callHttpUrl returns null. Building the JSONObject or reading
					// a missing key then throws into the outer catch, which only prints the stack
					// trace, so the user sees no dialog.
					String result = callHttpUrl(url,null);
					Log.d("DDDDD", "call access_token");
					JSONObject json = new JSONObject(result);
					String accessToken = json.getString("access_token");
					String openid = json.getString("openid");
					
					//step2 조회하는 사용자의 정보
					url = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openid;
					result = callHttpUrl(url,null);
					Log.d("DDDDD", "call userinfo\r\n" + result);
					
					wechatJSON = new JSONObject(result);
					
					//UI Thread 실행
					Handler mHandler = new Handler(Looper.getMainLooper());
					// Posted to the main looper with no delay because the join and delete calls,
					// the Toast and the dialogs all work with views.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try{
								// If the user info lacks openid, the catch below shows the WeChat
								// login alert instead of contacting the server.
								platformToken = wechatJSON.getString("openid");
								
								if(connectWECHAT){
									if(connectQQ || connectWEIBO){
				                		userOtherPlatformDelete(PlatformType.WECHAT, platformToken);
				                	}else{
				                		Toast.makeText(getApplicationContext(), getString(R.string.sns_reject), Toast.LENGTH_SHORT).show();
				                	}
								}else{
									userOtherPlatformJoin(PlatformType.WECHAT, platformToken);
								}
								
							}catch(Exception e){
								CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.wechat_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
								dialog.setShowCancelBtn(false);
								dialog.show();
							}
							
							
						}
					}, 0);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}).start();    	
    }
    
    /**
     * Sends a POST with a 10 second read timeout and a 15 second connect timeout. A body is
     * written only when param is non-null; both callers pass null, so the query string carries
     * every value. The whole response is read in 8 KB chunks. Any exception is printed and null is
     * returned, and the connection is always disconnected in the finally block.
     */
    final String callHttpUrl(String url, String param){
    	String result = null;
    	try{
    		URL postURL = new URL(url);
    		HttpURLConnection http = (HttpURLConnection)postURL.openConnection();
    		try{
    			http.setReadTimeout(10000);
    			http.setConnectTimeout(15000);
    			http.setRequestMethod("POST");
    			
    			http.setUseCaches(false);
    			http.setDoInput(true);
    			http.setDoOutput(true);
    			
    			if(param != null){
    				BufferedOutputStream os = new BufferedOutputStream(http.getOutputStream());
    				os.write(param.getBytes());
    				os.flush();
    			}
    			
    			InputStream in = http.getInputStream();
    			ByteArrayOutputStream out = new ByteArrayOutputStream();

    			byte[] buf = new byte[8192];
    			int len;
    			while((len = in.read(buf)) != -1){
    				out.write(buf, 0, len);
    			}
    			
    			// The bytes are decoded only after the whole body has been collected, so a
    			// multi-byte UTF-8 character split across two chunks still decodes correctly.
    			result = new String(out.toByteArray(), "UTF-8");
    			
    		}catch(Exception e){
    			e.printStackTrace();
    		}finally{
    			http.disconnect();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return result;
    }

    //----------------tencent ----------------
    BaseListener loginListener = new BaseListener() {
    	@Override
    	protected void doComplete(JSONObject values) {
    		try{
    			Log.d("trace", "loginListener : complete");
    			String access_token = values.getString("access_token");// accessToken
    			String openid = values.getString("openid");//openid
    			String expires_in = values.getString("expires_in");
    			mTencent.setAccessToken(access_token, expires_in);
    			mTencent.setOpenId(openid);
    			
    			platformToken = access_token;
    			
    			if(connectQQ){
    				if(connectWECHAT || connectWEIBO){
                		userOtherPlatformDelete(PlatformType.QQ, platformToken);
                	}else{
                		Toast.makeText(getApplicationContext(), getString(R.string.sns_reject), Toast.LENGTH_SHORT).show();
                	}
    			}else{
    				userOtherPlatformJoin(PlatformType.QQ, platformToken);
    			}
    			
    		}catch(Exception e){
    			CommonAlertDialog dialog = new CommonAlertDialog(ConnectAccountActivity.this, getString(R.string.setting_alarm), getString(R.string.qq_login_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
    			dialog.setShowCancelBtn(false);
    			dialog.show();
    		}
    	}
    };

    /**
     * Adapts IUiListener. onComplete casts the SDK response to JSONObject and forwards it to
     * doComplete, which does nothing unless overridden, as loginListener does. Errors and cancels
     * are only logged, so the user sees no message for them.
     */
    class BaseListener implements IUiListener {

    	@Override
    	public void onComplete(Object response) {
    		doComplete((JSONObject) response);
    	}

    	protected void doComplete(JSONObject values) {

    	}

    	@Override
    	public void onError(UiError e) {
    		Log.e("trace", "BaseUiListener.onError : code:" + e.errorCode + ", msg:"
    				+ e.errorMessage + ", detail:" + e.errorDetail);
    	}

    	@Override
    	public void onCancel() {
    		Log.d("trace", "BaseUiListener.onCancel");
    	}
    }
}
