/*
 * Heartbeat request carrying one user sequence number plus the RequestRoot defaults.
 */
package com.mobile.viting.server.masterdata;

public class HeartBeatRequest extends RequestRoot {
	
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
}
