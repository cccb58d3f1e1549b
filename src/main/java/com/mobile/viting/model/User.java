/*
 * Serializable user record. It holds identity, nickname, nation, sex, profile images, coin and
 * point balances, level, counters and many Integer status and relation flags, plus nested
 * UserBlock and UserProfile objects. Most members are plain accessors. The two profile image
 * getters build full URLs by prefixing stored paths with a base read from SharedPreference under
 * "HTTP_FILE", falling back to Constant.HTTP_FILE. That ties these getters to
 * GlobalApplication.getApplication() being available. getLastLoginDate substitutes a fixed default
 * string when the field is null.
 */
package com.mobile.viting.model;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.SharedPreference;

import java.io.Serializable;

/**
 * Because User is Serializable, any non-null UserBlock or UserProfile held here must also be
 * Serializable for Java serialization of a User to succeed.
 */
public class User implements Serializable {
    private Integer userSeq;
    private String name;            //닉네임
    private Integer nationCode;     //국가코드
    private Integer sex;            //성별
    private String profileImage ;    //프로필사진

    /**
     * Secondary image path; when null, getProfileImageSub falls back to the main profile image.
     */
    private String profileImageSub;

    private Integer isProfileImageApprove;    //프로필사진 승인여부
    private Integer userType;
    private Integer coin;
    private Integer isVideoChatPlay;                                                             //화상중 여부

    private Integer birth;              //생일
    private Integer userLevel;          //유저 레벨값

    private Integer loginCount;
    private Integer isLike;
    private Integer isReport;
    private Integer isPresentGive;
    private Integer isMessageSend;
    private Integer appType;


    private Integer reportCount;       //리포트 총 합산 횟수

    private UserBlock userBlock;

    private Integer isUserAlive;  //살아있는 유저 여부
    private Integer userAliveSeq;
    private Integer isUserAliveSortPass;  //살아있는 유저 소팅 패스여부

    private Integer videoChatSeq;

    private Integer isDelete;              //탈퇴 여부

    private Integer quickBloxSeq ;    //화상채팅시 사용

    private Integer videoChatPassCount;

    private Integer likeCount;

    private Integer qKey;


    private String lastLoginDate;

    /**
     * Primitive boolean read through isBlind(), so it defaults to false and, unlike the Integer
     * flags, can never be null.
     */
    private boolean isBlind;
    private Integer point;

    public User() {
    }

    private UserProfile userProfile;
    /**
     * Primitive int, starting at 0 rather than null, unlike most counters in this class.
     */
    private int messageUnreadCount;


    public Integer getqKey() {
        return qKey;
    }

    public void setqKey(Integer qKey) {
        this.qKey = qKey;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getProfileImage() {
        return profileImage == null ? "" : profileImage.contains("http://") || profileImage.contains("https://") ? profileImage : (SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") != null ? SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") : Constant.HTTP_FILE) + profileImage;
    }

    public void setProfileImage(String profileImage) {
        // Stores the raw value; URL prefixing happens only on read, so the field keeps whatever
        // form the caller passed.
        this.profileImage = profileImage;
    }

    public String getProfileImageSub() {
        // Null falls back to getProfileImage and so inherits its empty-string and absolute-URL
        // handling. A non-null sub path is always prefixed with the same base, with no check for
        // an existing http or https scheme, so "s/1.jpg" becomes base + "s/1.jpg".
        return profileImageSub == null ? this.getProfileImage() : (SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") != null ? SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") : Constant.HTTP_FILE) + profileImageSub;
    }

    public void setProfileImageSub(String profileImageSub) {
        this.profileImageSub = profileImageSub;
    }

    public Integer getIsProfileImageApprove() {
        return isProfileImageApprove;
    }

    public void setIsProfileImageApprove(Integer isProfileImageApprove) {
        this.isProfileImageApprove = isProfileImageApprove;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getReportCount() {
        return reportCount;
    }

    public void setReportCount(Integer reportCount) {
        this.reportCount = reportCount;
    }


    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getVideoChatPassCount() {
        return videoChatPassCount;
    }

    public void setVideoChatPassCount(Integer videoChatPassCount) {
        this.videoChatPassCount = videoChatPassCount;
    }

    public String getLastLoginDate() {
        // Never returns null: a null field is replaced by a fixed default timestamp string, so
        // callers always get a string to parse.
        return lastLoginDate==null?"2000-01-01 01:01:01":lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public Integer getIsReport() {
        return isReport;
    }

    public void setIsReport(Integer isReport) {
        this.isReport = isReport;
    }

    public Integer getIsPresentGive() {
        return isPresentGive;
    }

    public void setIsPresentGive(Integer isPresentGive) {
        this.isPresentGive = isPresentGive;
    }

    public Integer getIsMessageSend() {
        return isMessageSend;
    }

    public void setIsMessageSend(Integer isMessageSend) {
        this.isMessageSend = isMessageSend;
    }

    public Integer getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(Integer loginCount) {
        this.loginCount = loginCount;
    }


    public Integer getIsUserAlive() {
        return isUserAlive;
    }

    public void setIsUserAlive(Integer isUserAlive) {
        this.isUserAlive = isUserAlive;
    }

    public Integer getUserAliveSeq() {
        return userAliveSeq;
    }

    public void setUserAliveSeq(Integer userAliveSeq) {
        this.userAliveSeq = userAliveSeq;
    }

    public Integer getIsUserAliveSortPass() {
        return isUserAliveSortPass;
    }

    public void setIsUserAliveSortPass(Integer isUserAliveSortPass) {
        this.isUserAliveSortPass = isUserAliveSortPass;
    }

    public Integer getVideoChatSeq() {
        return videoChatSeq;
    }

    public void setVideoChatSeq(Integer videoChatSeq) {
        this.videoChatSeq = videoChatSeq;
    }



    public int getMessageUnreadCount() {
        return messageUnreadCount;
    }

    public void setMessageUnreadCount(int messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }

    public UserBlock getUserBlock() {
        return userBlock;
    }

    public void setUserBlock(UserBlock userBlock) {
        this.userBlock = userBlock;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getQuickBloxSeq() {
        return quickBloxSeq;
    }

    public void setQuickBloxSeq(Integer quickBloxSeq) {
        this.quickBloxSeq = quickBloxSeq;
    }

    public Integer getBirth() {
        return birth;
    }

    public void setBirth(Integer birth) {
        this.birth = birth;
    }

    public Integer getIsVideoChatPlay() {
        return isVideoChatPlay;
    }

    public void setIsVideoChatPlay(Integer isVideoChatPlay) {
        this.isVideoChatPlay = isVideoChatPlay;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isBlind() {
        return isBlind;
    }

    public void setBlind(boolean blind) {
        isBlind = blind;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }


    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }
}
