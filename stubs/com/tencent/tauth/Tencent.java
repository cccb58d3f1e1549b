// Stand-in for the Tencent QQ SDK's Tencent (com.tencent.tauth): QQ sign-in. There is no QQ here, so
// login completes at once, on the main Looper, for one fixed local QQ account: the listener gets a
// JSONObject with access_token, openid and expires_in (seconds), as QQ's login answer has them.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    static final String LOCAL_ACCESS_TOKEN = "qq-local-token";
    static final String LOCAL_OPEN_ID = "qq-local-user";
    static final String LOCAL_EXPIRES_IN = "7776000";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The activity and scope are ignored; the SDK uses them to open QQ or its web sign-in with the
     * asked permissions.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            values.put("access_token", LOCAL_ACCESS_TOKEN);
            values.put("openid", LOCAL_OPEN_ID);
            values.put("expires_in", LOCAL_EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
        return 0;
    }

    /**
     * login answers directly, so no activity result belongs to it: always false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
