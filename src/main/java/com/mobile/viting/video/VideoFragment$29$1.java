package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Sets up the video view after the delay, only if the fragment is still attached and not
 * finishing.
 */
class VideoFragment$29$1 extends Handler {

	final VideoFragment$29 handler;

	VideoFragment$29$1(VideoFragment$29 param1) {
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
