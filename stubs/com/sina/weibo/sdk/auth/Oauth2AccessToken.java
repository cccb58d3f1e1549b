// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): a Weibo access token read
// from a sign-in answer (access_token, uid, expires_in in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private final String token;
    private final String uid;
    private final long expiresTime;

    private Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        String expiresIn = values.getString("expires_in");
        long expiresTime = expiresIn != null ? System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000 : 0;
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"), expiresTime);
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
