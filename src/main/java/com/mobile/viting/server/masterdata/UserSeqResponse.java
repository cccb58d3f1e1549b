/*
 * Response that returns a single user sequence number over ResponseRoot.
 */
package com.mobile.viting.server.masterdata;

public class UserSeqResponse extends ResponseRoot {
	
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

}
