// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): Weibo sign-in. There is no
// Weibo here, so authorize completes at once, on the main Looper, for one fixed local Weibo account:
// the listener gets a Bundle with access_token, uid (numeric) and expires_in (seconds).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    static final String LOCAL_ACCESS_TOKEN = "weibo-local-token";
    static final String LOCAL_UID = "10001";
    static final String LOCAL_EXPIRES_IN = "7776000";

    private final AuthInfo authInfo;

    /**
     * The activity is ignored and authInfo only stored; the SDK uses them to open the Weibo app or
     * its web sign-in.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("access_token", LOCAL_ACCESS_TOKEN);
        values.putString("uid", LOCAL_UID);
        values.putString("expires_in", LOCAL_EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * authorize answers directly, so no activity result belongs to it: nothing to do.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
