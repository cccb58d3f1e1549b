/*
 * Mutable sign-in record. After a successful login, SignupCompleteActivity fills the platform
 * type, the id and, only when one exists, the password, then hands the record to AppData and
 * leaves pushToken unset.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * Saved sign-in: platform type, id (email, openid or token), password and push token.
 */
public class Login implements Serializable {
    private Integer platformType;
    private String id;
    /**
     * Stays null for a social signup, since that flow passes no password.
     */
    private String password;
    private String pushToken;

    public Integer getPlatformType() {
        return platformType;
    }

    public void setPlatformType(Integer platformType) {
        this.platformType = platformType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
