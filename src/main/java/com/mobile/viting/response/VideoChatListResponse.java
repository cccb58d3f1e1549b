/*
 * Holds a status code and the list of VideoChat entries from a reply, with no success constant of
 * its own.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.VideoChat;

import java.util.ArrayList;

public class VideoChatListResponse {


    private Integer status;
    private ArrayList<VideoChat> videoChatList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<VideoChat> getVideoChatList() {
        return videoChatList;
    }

    public void setVideoChatList(ArrayList<VideoChat> videoChatList) {
        this.videoChatList = videoChatList;
    }
}
