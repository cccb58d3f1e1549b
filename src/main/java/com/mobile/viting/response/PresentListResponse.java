/*
 * Holds a present-list reply: a status code and a list of PresentList entries, set and read
 * through plain accessors.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.PresentList;

import java.util.List;

public class PresentListResponse {
    private Integer status;
    /**
     * An instance field, compared against getStatus() through a response object.
     */
    public int SUCCESS = 1;

    List<PresentList> presentList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<PresentList> getPresentList() {
        return presentList;
    }

    public void setPresentList(List<PresentList> presentList) {
        this.presentList = presentList;
    }
}
