/*
 * Success callback for the C user match request. If the fragment is still live, it clears
 * VideoActivity's isMatchingStart flag and hands the response to CUserResultRunnable on the UI
 * thread.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.masterdata.TargetUserResponse;

/**
 * Receives the match response. message.obj must be a TargetUserResponse, or the cast throws.
 */
class CUserResultHandler extends Handler {

	final VideoFragment fragment;

	CUserResultHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_REQUEST_C-SUCCESS");
		if (fragment.getActivity() == null)
			return;
		if (fragment.getActivity().isFinishing()) {
		} else {
			// The flag is cleared before the result is applied.
			VideoActivity.getInstance().isMatchingStart = false;
			TargetUserResponse targetuserresponse = (TargetUserResponse) message.obj;
			// runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
			// posts it.
			fragment.getActivity().runOnUiThread(new CUserResultRunnable(this, targetuserresponse));
		}
	}
}
