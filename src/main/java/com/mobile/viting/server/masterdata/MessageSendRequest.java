/*
 * A setter/getter bean with no validation: whatever combination of fields the caller sets is what
 * gets serialised, together with the fields inherited from RequestRoot.
 */
package com.mobile.viting.server.masterdata;

/**
 * Chat message from userSeq to targetUserSeq. width and height are set for photos and playTime
 * for voice; unset fields stay null and are left out of the JSON.
 */
public class MessageSendRequest extends RequestRoot {

	private Integer userSeq;
	private Integer targetUserSeq;
	/**
	 * The kind of content this message carries, which decides which of width, height and playTime
	 * apply.
	 */
	private Integer messageContentType;
	/**
	 * Boxed Integer fields, not int, are what let unset values stay null.
	 */
	private Integer width;
	private Integer height;
	private Integer playTime;
	private String content;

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

	public Integer getMessageContentType() {
		return messageContentType;
	}

	public void setMessageContentType(Integer messageContentType) {
		this.messageContentType = messageContentType;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
