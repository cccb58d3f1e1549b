/*
 * Bean sent when connecting. All fields are nullable and unchecked, and the inherited RequestRoot
 * fields travel with them.
 */
package com.mobile.viting.server.masterdata;

/**
 * Connect request identifying the user, the login account (id and platform) and the device.
 */
public class SocketConnectRequest extends RequestRoot {

	private Integer userSeq;
	/**
	 * The account id on the login platform; it is read together with platformType.
	 */
	private String id;
	private Integer platformType;
	private String deviceId;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getPlatformType() {
		return platformType;
	}

	public void setPlatformType(Integer platformType) {
		this.platformType = platformType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
