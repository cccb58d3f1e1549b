/*
 * Serializable holder tying a target user to an image string and a sequence number for one video
 * chat, with plain accessors for each field.
 */
package com.mobile.viting.model;

import java.io.Serializable;

public class VideoChat implements Serializable {

	/**
	 * Serializing a VideoChat also serializes this User, so that class must be serializable too or
	 * writing fails.
	 */
	private User targetUser;
	private String image;
	private Integer videoChatSeq;

	public User getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	public Integer getVideoChatSeq() {
		return videoChatSeq;
	}
	public void setVideoChatSeq(Integer videoChatSeq) {
		this.videoChatSeq = videoChatSeq;
	}

}
