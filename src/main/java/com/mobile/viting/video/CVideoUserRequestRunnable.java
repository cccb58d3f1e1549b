/*
 * Runnable that CVideoUserCancelResultHandler posts 3 s after a successful cancel; it reaches the
 * fragment through that handler's CVideoUserMatchStartHandler and calls requestVideoCuser if the
 * fragment is still unmatched.
 */
package com.mobile.viting.video;

import android.util.Log;

/**
 * Asks for a new video match only if mode is still 0; a match during the wait sets mode 1.
 */
class CVideoUserRequestRunnable implements Runnable {

	final CVideoUserCancelResultHandler resultHandler;

	CVideoUserRequestRunnable(CVideoUserCancelResultHandler param1) {
		resultHandler = param1;
	}

	public void run() {
		if (resultHandler.handler.fragment.mode == 0) {
			Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_REQUEST_C_VIDEO-REQUEST");
			resultHandler.handler.fragment.requestVideoCuser();
		}
	}
}
