/*
 * Adds only the two user ids to RequestRoot. Which control is switched is not a field of this
 * class.
 */
package com.mobile.viting.server.masterdata;

/**
 * In-call control sent from userSeq to targetUserSeq; the inherited status carries the on (1) or off (2) state.
 */
public class VideoControlRequest extends RequestRoot {

	private Integer userSeq;
	private Integer targetUserSeq;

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
}
