/*
 * Request carrying one user sequence number alongside the common RequestRoot fields.
 */
package com.mobile.viting.server.masterdata;

public class CuserMatchStartRequest extends RequestRoot {
	
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

}
