/*
 * Holds a status code and a videoChatPassCount from a match reply; both are boxed and stay null
 * until set.
 */
package com.mobile.viting.response;

public class VideoChatMatchResponse {

    private Integer status;
    private Integer videoChatPassCount;


    public Integer getVideoChatPassCount() {
        return videoChatPassCount;
    }

    public void setVideoChatPassCount(Integer videoChatPassCount) {
        this.videoChatPassCount = videoChatPassCount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
