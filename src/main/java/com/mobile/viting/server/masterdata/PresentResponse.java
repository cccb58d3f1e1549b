/*
 * Adds only point to the msgType, result and status inherited from ResponseRoot.
 */
package com.mobile.viting.server.masterdata;

/**
 * A present received during a video chat; point is its value, null when absent.
 */
public class PresentResponse extends ResponseRoot {

	private Integer point;

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}
}
