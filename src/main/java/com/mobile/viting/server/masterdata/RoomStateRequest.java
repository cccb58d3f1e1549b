/*
 * Holds only the two user ids, with no field of its own for opening versus closing, so that choice
 * travels outside these two fields.
 */
package com.mobile.viting.server.masterdata;

/**
 * Opens (62) or closes (63) the chat room of userSeq with targetUserSeq.
 */
public class RoomStateRequest extends RequestRoot {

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
