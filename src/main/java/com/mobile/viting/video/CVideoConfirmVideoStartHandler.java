/*
 * A Handler that ignores the message's what and obj and acts on the fragment held by the given
 * CVideoConfirmHandler.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Sets up the video view only if the fragment is attached and not finishing.
 */
class CVideoConfirmVideoStartHandler extends Handler {

	final CVideoConfirmHandler handler;

	CVideoConfirmVideoStartHandler(CVideoConfirmHandler param1) {
		handler = param1;
	}

	public void handleMessage(Message message) {
		// getActivity is checked first so isFinishing is never called on a null activity.
		if (handler.fragment.getActivity() == null)
			return;
		if (handler.fragment.getActivity().isFinishing()) {
		} else {
			handler.fragment.setVideoView();
		}
	}
}
