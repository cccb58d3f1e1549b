/*
 * Base class that socket responses extend, holding the fields common to all of them. Subclasses
 * add their own payload fields, which also need to be serialisable for the whole object to
 * serialise.
 */
package com.mobile.viting.server.masterdata;

import java.io.Serializable;

/**
 * Base of every response: the two-character msgType (the same as the frame header), result as the
 * string "true" or "false", and an optional status code.
 */
public class ResponseRoot implements Serializable {

	private String msgType;

	/**
	 * A String, not a boolean, so callers compare it with "true".
	 */
	private String result;

	/**
	 * Boxed, so it stays null when the response omits it.
	 */
	private Integer status;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints only the common fields; subclass payloads appear only if a subclass overrides
		// this.
		return "ResponseRoot [msgType=" + msgType + ", result=" + result + ", status=" + status + "]";
	}
}
