/*
 * Both fields are filled by reflection. Check status before reading userPresent, which may be null
 * even on success.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserPresent;

/**
 * userPresentView reply: status 1 on success and the next pending present, or null.
 */
public class UserPresentResponse {
    private Integer status;
    private UserPresent userPresent;

    public Integer getStatus() {
        return status;
    }

    public UserPresent getUserPresent() {
        return userPresent;
    }
}
