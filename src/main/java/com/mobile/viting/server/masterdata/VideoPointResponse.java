/*
 * Response returning one nullable point value in a package-private field.
 */
package com.mobile.viting.server.masterdata;

public class VideoPointResponse extends ResponseRoot {

	Integer point;

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}
}
