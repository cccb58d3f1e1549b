/*
 * Response pairing two User objects, the target and the user, with an auto-reject flag, a video
 * source string and a blind flag.
 */
package com.mobile.viting.server.masterdata;

import com.mobile.viting.model.User;

public class TargetUserResponse extends ResponseRoot {

	private User targetUser;
	private User user;
	private Integer isAutoReject;
	private String videoSrc;
	/**
	 * Primitive int, so an unset value reads 0, whereas the Integer isAutoReject above reads null.
	 */
	private int isBlind;

	public User getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public Integer getIsAutoReject() {
		return isAutoReject;
	}

	public void setIsAutoReject(Integer isAutoReject) {
		this.isAutoReject = isAutoReject;
	}
	
	public String getVideoSrc() {
		return videoSrc;
	}

	public void setVideoSrc(String videoSrc) {
		this.videoSrc = videoSrc;
	}

	public int getIsBlind() {
		return isBlind;
	}

	public void setIsBlind(int isBlind) {
		this.isBlind = isBlind;
	}
}
