/*
 * Holds a status code and the UserConfig returned with it.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserConfig;

public class UserConfigResponse {

    private Integer status;
    private UserConfig userConfig;

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }
}
