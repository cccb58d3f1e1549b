/*
 * Response for a successful random match, holding the matched User, the video chat matching
 * sequence and a blind flag on top of ResponseRoot.
 */
package com.mobile.viting.server.masterdata;

import com.mobile.viting.model.User;

public class RandomMatchSuccessResponse extends ResponseRoot {
	
	private User targetUser;
	private Integer videoChatMatchingSeq;
	/**
	 * Primitive int, so unlike the Integer field above it reads 0 rather than null when never set.
	 */
	private int isBlind;
	
	public User getTargetUser() {
		return targetUser;
	}
	
	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}
	
	public Integer getVideoChatMatchingSeq() {
		return videoChatMatchingSeq;
	}

	public void setVideoChatMatchingSeq(Integer videoChatMatchingSeq) {
		this.videoChatMatchingSeq = videoChatMatchingSeq;
	}
	
	public int getIsBlind() {
		return isBlind;
	}

	public void setIsBlind(int isBlind) {
		this.isBlind = isBlind;
	}
}
