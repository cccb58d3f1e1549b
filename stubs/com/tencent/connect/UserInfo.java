// Stand-in for the Tencent QQ SDK's UserInfo (com.tencent.connect): the signed-in QQ account's
// profile. getUserInfo answers on the main Looper with a JSONObject holding the local account's
// nickname (no picture), or with an error when the token has no access token and openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * No network request is made: the answer comes from the token's fields alone, where the SDK
     * fetches the profile from QQ's server.
     */
    public void getUserInfo(final IUiListener listener) {
        final boolean signedIn = token.getAccessToken() != null && token.getOpenId() != null;
        final JSONObject response = new JSONObject();
        try {
            response.put("nickname", "QQ Local");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(-1, "not signed in", null));
                }
            }
        });
    }
}
