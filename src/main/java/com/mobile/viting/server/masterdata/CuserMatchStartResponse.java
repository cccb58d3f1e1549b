/*
 * Response carrying one user sequence number alongside whatever ResponseRoot supplies.
 */
package com.mobile.viting.server.masterdata;

public class CuserMatchStartResponse extends ResponseRoot {
	
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

}
