/*
 * Response adding one nullable Integer, isTargetMessageRecvPossible, to ResponseRoot; no range is
 * enforced, and it stays null until set.
 */
package com.mobile.viting.server.masterdata;

public class MessageSendResponse extends ResponseRoot {
	
	private Integer isTargetMessageRecvPossible;

	public Integer getIsTargetMessageRecvPossible() {
		return isTargetMessageRecvPossible;
	}

	public void setIsTargetMessageRecvPossible(Integer isTargetMessageRecvPossible) {
		this.isTargetMessageRecvPossible = isTargetMessageRecvPossible;
	}
}
