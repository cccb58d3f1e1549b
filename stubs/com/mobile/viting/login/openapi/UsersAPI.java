// Stand-in for Weibo's users/show API (Weibo's server can't be had): answers the signed-in account's id and a
// name made from it, so the app's Weibo sign-up path runs.
package com.mobile.viting.login.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息 (users/show)
 * 로그인한 계정(access token 의 uid)의 사용자 정보를 JSON 으로 돌려준다: id, idstr, name.
 * 프로필 이미지(avatar_hd)가 없는 계정이면 넣지 않는다.
 */
public class UsersAPI {

    private Context mContext;
    private String mAppKey;
    private Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * uid 사용자의 정보를 메인 스레드에서 listener 로 전달한다.
     */
    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAccessToken == null || !mAccessToken.isSessionValid()
                        || !String.valueOf(uid).equals(mAccessToken.getUid())) {
                    listener.onWeiboException(new WeiboException("invalid access token for uid " + uid));
                    return;
                }
                try {
                    // Builds only id, idstr and name here, with no request; Weibo's users/show
                    // answers from its server with the account's real name and profile fields.
                    JSONObject user = new JSONObject();
                    user.put("id", uid);
                    user.put("idstr", String.valueOf(uid));
                    user.put("name", "weibo_" + uid);
                    listener.onComplete(user.toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
