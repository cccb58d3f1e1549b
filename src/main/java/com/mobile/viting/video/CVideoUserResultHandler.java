/*
 * Result handler that, once the fragment is attached and not finishing, casts message.obj and
 * passes it to CVideoUserResultRunnable on the UI thread, where its status decides between
 * applying a match and a delayed search failure.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.masterdata.TargetUserResponse;

/**
 * Receives the video-match response. message.obj must be a TargetUserResponse, or the cast throws.
 */
class CVideoUserResultHandler extends Handler {

	final VideoFragment fragment;

	CVideoUserResultHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_REQUEST_C_VIDEO-SUCCESS");
		if (fragment.getActivity() == null)
			return;
		if (fragment.getActivity().isFinishing()) {
		} else {
			// The flag is cleared before the result is applied, so a new match may start.
			VideoActivity.getInstance().isMatchingStart = false;
			TargetUserResponse targetuserresponse = (TargetUserResponse) message.obj;
			// runOnUiThread runs the runnable at once if this handler is already on the UI thread,
			// and otherwise posts it.
			fragment.getActivity().runOnUiThread(new CVideoUserResultRunnable(this, targetuserresponse));
		}
	}
}
