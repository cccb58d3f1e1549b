/*
 * Delayed step of BothReadyConfirmHandler that shows the video view once the random wait ends.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Sets up the video view after the delay, only if the fragment is still attached and not
 * finishing.
 */
class BothReadyVideoStartHandler extends Handler {

	final BothReadyConfirmHandler handler;

	BothReadyVideoStartHandler(BothReadyConfirmHandler param1) {
		handler = param1;
	}

	public void handleMessage(Message message) {
		// The fragment may detach during the 5 to 9 s wait, so it is checked again here.
		if (handler.fragment.getActivity() == null)
			return;
		if (handler.fragment.getActivity().isFinishing()) {
		} else {
			handler.fragment.setVideoView();
		}
	}
}
