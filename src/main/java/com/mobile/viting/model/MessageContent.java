/*
 * Serializable single message body. It holds a type, text content, sender and receiver (as ids and
 * as User objects), a registration time string, optional width, height and play time, and a
 * read-by-target flag. Alongside these it keeps mutable playback state (isPlaying, playingTime)
 * and translation state (isTranslate, contentTranslate), which setters change independently of
 * content. getRegDateLong is the only derived value, converting regDate to epoch milliseconds
 * through DateUtil.
 */
package com.mobile.viting.model;

import com.mobile.viting.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class MessageContent implements Serializable {

    private Integer messageContentSeq;
    private Integer messageContentType;
    private String content;

    private Integer userSeq;
    private Integer targetUserSeq;

    private User user;
    private User targetUser;

    private String regDate;

    /**
     * Dimensions and playTime are nullable Integers with no unit or range checks in this class.
     */
    private Integer width;
    private Integer height;

    private Integer playTime;

    /**
     * Primitive, so it starts false; the paired playingTime is an Integer that stays null until
     * set.
     */
    private boolean isPlaying;
    private Integer playingTime;

    private Integer isTargetRead;
    //번역 flag  false: 번역 안된 상태 true: 번역 된상태
    private boolean isTranslate;

    //번역된 내용 (원문은 content 에 유지)
    private String contentTranslate;

    public MessageContent() {
    }

    public Integer getMessageContentSeq() {
        return messageContentSeq;
    }

    public void setMessageContentSeq(Integer messageContentSeq) {
        this.messageContentSeq = messageContentSeq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getMessageContentType() {
        return messageContentType;
    }

    public void setMessageContentType(Integer messageContentType) {
        this.messageContentType = messageContentType;
    }

    public Integer getIsTargetRead() {
        return isTargetRead;
    }

    public void setIsTargetRead(Integer isTargetRead) {
        this.isTargetRead = isTargetRead;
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

    public String getRegDate() {
        return regDate;
    }

    /**
     * Same conversion as Message.getLastUpdateDateConvert: regDate goes through
     * DateUtil.convertUTCToLocalTime, then into a Date whose getTime() milliseconds are returned.
     */
    public Long getRegDateLong(){
        Date d = new Date(DateUtil.convertUTCToLocalTime(regDate));
        return d.getTime();
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public boolean getPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public Integer getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(Integer playingTime) {
        this.playingTime = playingTime;
    }

    public Integer getTargetUserSeq() {
        return targetUserSeq;
    }

    public void setTargetUserSeq(Integer targetUserSeq) {
        this.targetUserSeq = targetUserSeq;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    /**
     * Only sets the flag; it neither fills nor clears contentTranslate, so the flag and the
     * translated text are set separately.
     */
    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

    public String getContentTranslate() {
        return contentTranslate;
    }

    public void setContentTranslate(String contentTranslate) {
        this.contentTranslate = contentTranslate;
    }
}
