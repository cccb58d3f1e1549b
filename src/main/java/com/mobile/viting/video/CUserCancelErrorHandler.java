/*
 * Error callback for the matching-cancel call that CUserMatchStartHandler sets up; it ends
 * VideoActivity.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * The cancel failed, so the video screen is closed. Skipped if the fragment is detached or
 * finishing.
 */
class CUserCancelErrorHandler extends Handler {

	final CUserMatchStartHandler handler;

	CUserCancelErrorHandler(CUserMatchStartHandler param1) {
		handler = param1;
	}

	public void handleMessage(Message message) {
		// These checks skip the finish when the response arrives after the fragment has detached
		// or its activity is finishing.
		if (handler.fragment.getActivity() == null)
			return;
		if (handler.fragment.getActivity().isFinishing()) {
		} else {
			VideoActivity.getInstance().finish();
		}
	}
}
