/*
 * Success callback for the matching-cancel call that CUserMatchStartHandler sets up. After a 3 s
 * pause it hands over to CUserRequestRunnable, which asks for a new match.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs after the cancel succeeds. Waits 3 s before asking again, unless the fragment is detached
 * or finishing.
 */
class CUserCancelResultHandler extends Handler {

	final CUserMatchStartHandler handler;

	CUserCancelResultHandler(CUserMatchStartHandler param1) {
		handler = param1;
	}

	public void handleMessage(Message message) {
		Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_CANCEL-SUCCESS");
		// If the fragment has detached or is finishing, no new request is queued.
		if (handler.fragment.getActivity() == null)
			return;
		if (handler.fragment.getActivity().isFinishing()) {
		} else {
			(new Handler()).postDelayed(new CUserRequestRunnable(this), 3000L);
		}
	}
}
