/*
 * Error handler that closes the screen by finishing the instance from VideoActivity.getInstance(),
 * ignoring the message's what and obj.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes VideoActivity for any message, with no check on the fragment.
 */
class CVideoUserErrorHandler extends Handler {

	final VideoFragment fragment;

	CVideoUserErrorHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		VideoActivity.getInstance().finish();
	}
}
