/*
 * Base class for the request messages here. Each new instance fills its common fields at
 * construction, setting app type and OS to fixed strings and reading store type, device language
 * and nation code from current app state.
 */
package com.mobile.viting.server.masterdata;

import com.mobile.viting.data.AppData;
import com.mobile.viting.util.CommonUtil;

import java.io.Serializable;
import java.util.Locale;

public class RequestRoot implements Serializable {

	private String appType = "1";

	private String msgType;

	private Integer status;

	private String os = "1";
	
	private String store = CommonUtil.getStoreType();
	
	private String deviceLanguage = Locale.getDefault().getLanguage();
	
	/**
	 * Evaluated per instance, so AppData must already hold a nation code; its int value is stored
	 * as a decimal string.
	 */
	private String nationCode = String.valueOf(AppData.getInstance().getNationCode().intValue());
	
	public RequestRoot() {
		
	}

	public String getMsgType() {
		return msgType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	@Override
	public String toString() {
		// Shows only msgType, not the other fields.
		return "RequestRoot [msgType=" + msgType + "]";
	}

}
