/*
 * Request naming a sending user and a target user, plus the target's app type, a video chat time
 * and a point amount, all as nullable Integers over the RequestRoot defaults.
 */
package com.mobile.viting.server.masterdata;

public class PresentRequest extends RequestRoot {

	private Integer userSeq;
	private Integer targetUserSeq;
	
	/**
	 * These values are only stored; no units, ranges or cross-field checks are applied here, so
	 * the caller must fill each one the receiver needs.
	 */
	private Integer targetAppType;
	private Integer videoChatTime;
	private Integer point;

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

	public Integer getTargetAppType() {
		return targetAppType;
	}

	public void setTargetAppType(Integer targetAppType) {
		this.targetAppType = targetAppType;
	}

	public Integer getVideoChatTime() {
		return videoChatTime;
	}

	public void setVideoChatTime(Integer videoChatTime) {
		this.videoChatTime = videoChatTime;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}
	

}
