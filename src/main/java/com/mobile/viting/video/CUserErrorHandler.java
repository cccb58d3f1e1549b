/*
 * Error callback that closes the video screen through VideoActivity's static instance, which must
 * be set when a message arrives.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes VideoActivity for any message, with no check on the fragment.
 */
class CUserErrorHandler extends Handler {

	final VideoFragment fragment;

	CUserErrorHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		VideoActivity.getInstance().finish();
	}
}
