/*
 * Serializable message entry linking userSeq and targetUserSeq. It carries the latest
 * MessageContent and its sequence, a last-update string, an unread count, a report flag and two
 * receive-possible flags. Most members are plain accessors, but three derive values. The two
 * receive-flag getters rewrite a stored 0 to 2. getLastUpdateDateConvert turns the update string
 * into epoch milliseconds through DateUtil. isExistUnread collapses the unread count to a 0 or 1
 * flag.
 */
package com.mobile.viting.model;

import com.mobile.viting.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {

    private Integer messageSeq;
    private Integer messageType;

    private Integer lastMessageContentSeq;
    private String lastUpdateDate;
    private MessageContent messageContent;

    private Integer userSeq;
    private Integer targetUserSeq;

    private Integer unreadCount;

    private Integer isReport;          //리포트 여부
    public Message() {
    }
    /**
     * Full User objects held alongside the bare userSeq and targetUserSeq ids; nothing in this
     * class keeps the objects and the ids in sync.
     */
    private User user;
    private User targetUser;

    private Integer isMessageRecvPossible;    //메세지 수신 가능 여부
    private Integer isVideoChatRecvPossible;  //화상채팅 수신 가능 여부


    public Integer getMessageSeq() {
        return messageSeq;
    }

    public void setMessageSeq(Integer messageSeq) {
        this.messageSeq = messageSeq;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }



    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    // 0 은 2 로 바꿔서 반환
    public Integer getIsMessageRecvPossible() {
        // The rewrite is written back into the field, so after the first read a 0 stays 2 until
        // the setter runs again; a null value passes through unchanged.
        if(isMessageRecvPossible!=null && isMessageRecvPossible==0){
            isMessageRecvPossible = 2;
        }
        return isMessageRecvPossible;
    }

    public void setIsMessageRecvPossible(Integer isMessageRecvPossible) {
        this.isMessageRecvPossible = isMessageRecvPossible;
    }

    // 0 은 2 로 바꿔서 반환
    public Integer getIsVideoChatRecvPossible() {
        // Same in-place rewrite as getIsMessageRecvPossible: a stored 0 is read as 2, and every
        // later read also sees 2.
        if(isVideoChatRecvPossible!=null && isVideoChatRecvPossible==0){
            isVideoChatRecvPossible = 2;
        }
        return isVideoChatRecvPossible;
    }

    public void setIsVideoChatRecvPossible(Integer isVideoChatRecvPossible) {
        this.isVideoChatRecvPossible = isVideoChatRecvPossible;
    }

    public Integer getLastMessageContentSeq() {
        return lastMessageContentSeq;
    }

    public void setLastMessageContentSeq(Integer lastMessageContentSeq) {
        this.lastMessageContentSeq = lastMessageContentSeq;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Hands lastUpdateDate to DateUtil.convertUTCToLocalTime, wraps the result in a Date and
     * returns its getTime() milliseconds; the raw string from getLastUpdateDate is left as it was.
     */
    public Long getLastUpdateDateConvert(){
        Date d = new Date(DateUtil.convertUTCToLocalTime(lastUpdateDate));
        return d.getTime();
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public Integer getTargetUserSeq() {
        return targetUserSeq;
    }

    public void setTargetUserSeq(Integer targetUserSeq) {
        this.targetUserSeq = targetUserSeq;
    }

    /**
     * Null or 0 gives 0 and any other value gives 1, so 3 unread gives 1. Despite the is- prefix
     * it returns an Integer, not a boolean.
     */
    public Integer isExistUnread() {
        return (unreadCount==null || unreadCount == 0)?0:1;
    }

    public Integer getIsReport() {
        return isReport;
    }

    public void setIsReport(Integer isReport) {
        this.isReport = isReport;
    }
}
