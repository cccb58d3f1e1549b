/*
 * Disconnect request carrying one user sequence number over the RequestRoot defaults.
 */
package com.mobile.viting.server.masterdata;

public class SocketDisconnectRequest extends RequestRoot {
	
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

}
