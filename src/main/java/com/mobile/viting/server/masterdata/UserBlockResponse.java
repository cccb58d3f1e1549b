/*
 * Response carrying a single UserBlock object, null until set, alongside the ResponseRoot fields.
 */
package com.mobile.viting.server.masterdata;

import com.mobile.viting.model.UserBlock;

public class UserBlockResponse extends ResponseRoot {

	private UserBlock userBlock;

	public UserBlock getUserBlock() {
		return userBlock;
	}

	public void setUserBlock(UserBlock userBlock) {
		this.userBlock = userBlock;
	}
}
