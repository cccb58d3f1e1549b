/*
 * Request naming a user, a target user, the target's app type and a point amount, all nullable
 * Integers over the RequestRoot defaults.
 */
package com.mobile.viting.server.masterdata;

public class VideoPointRequest extends RequestRoot {
	
	/**
	 * Package-private fields, so classes in this package can read or write them without the
	 * accessors.
	 */
	Integer userSeq;
	Integer targetUserSeq;
	Integer targetAppType;
	Integer point;
	
	public Integer getPoint() {
		return point;
	}
	public void setPoint(Integer point) {
		this.point = point;
	}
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
	public Integer getTargetAppType() {
		return targetAppType;
	}
	public void setTargetAppType(Integer targetAppType) {
		this.targetAppType = targetAppType;
	}
	
	
	
	
}
