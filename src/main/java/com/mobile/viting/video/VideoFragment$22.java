package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes VideoActivity for any message, with no check on the fragment.
 */
class VideoFragment$22 extends Handler {

	final VideoFragment fragment;

	VideoFragment$22(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		VideoActivity.getInstance().finish();
	}
}
