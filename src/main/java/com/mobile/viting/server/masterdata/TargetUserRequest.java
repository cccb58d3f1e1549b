/*
 * Adds only the two user ids to RequestRoot, so one class can serve several requests made between
 * two users.
 */
package com.mobile.viting.server.masterdata;

/**
 * Request from userSeq about targetUserSeq, answered through the inherited status (for a call: 1 accept, 2 deny).
 */
public class TargetUserRequest extends RequestRoot {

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
