package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Sets up the video view only if the fragment is attached and not finishing.
 */
class VideoFragment$31$1 extends Handler {

	final VideoFragment$31 handler;

	VideoFragment$31$1(VideoFragment$31 param1) {
		handler = param1;
	}

	public void handleMessage(Message message) {
		if (handler.fragment.getActivity() == null)
			return;
		if (handler.fragment.getActivity().isFinishing()) {
		} else {
			handler.fragment.setVideoView();
		}
	}
}
