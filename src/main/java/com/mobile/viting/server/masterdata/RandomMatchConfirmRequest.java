/*
 * Holds two user ids on top of RequestRoot's fields. The confirm-or-pass choice is not a field of
 * this class but the status inherited from RequestRoot.
 */
package com.mobile.viting.server.masterdata;

/**
 * Answer to a random match: userSeq confirms (status 1) or passes on targetUserSeq.
 */
public class RandomMatchConfirmRequest extends RequestRoot {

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
