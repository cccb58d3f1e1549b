/*
 * Delayed continuation of CUserCancelResultHandler that calls the fragment's requestCuser after
 * the 3 s wait.
 */
package com.mobile.viting.video;

import android.util.Log;

/**
 * Asks for a new match only if mode is still 0; a match made during the wait sets mode 1 and skips
 * it.
 */
class CUserRequestRunnable implements Runnable {

	final CUserCancelResultHandler resultHandler;

	CUserRequestRunnable(CUserCancelResultHandler param1) {
		resultHandler = param1;
	}

	public void run() {
		// mode is read when the runnable runs, not when it was posted.
		if (resultHandler.handler.fragment.mode == 0) {
			Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_REQUEST_C-REQUEST");
			resultHandler.handler.fragment.requestCuser();
		}
	}
}
