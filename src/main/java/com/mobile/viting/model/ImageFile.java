/*
 * Serializable so a list of images can travel as an Intent extra: CustomerActivity sends a
 * one-item list with originalPath and isCheck set to ImageEditActivity, then reads the returned
 * list's resizePath to show and upload the photos.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * An image picked or received: originalPath before editing, resizePath after (or the server path
 * of a chat image), with the sender's name, photo, sex and the UTC regDate for the viewer.
 */
public class ImageFile implements Serializable {
    private String originalPath;
    private String resizePath;
    /**
     * Set to true by CustomerActivity before editing; the setter is setIsCheck while the getter is
     * isCheck.
     */
    private boolean isCheck;
    /**
     * Kept as text, so any time conversion is left to whoever reads it.
     */
    private String regDate;
    private String userName;
    private String userProfileImg;
    /**
     * Boxed, so an absent sex stays null.
     */
    private Integer userSex;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getResizePath() {
        return resizePath;
    }

    public void setResizePath(String resizePath) {
        this.resizePath = resizePath;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfileImg() {
        return userProfileImg;
    }

    public void setUserProfileImg(String userProfileImg) {
        this.userProfileImg = userProfileImg;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }
}
