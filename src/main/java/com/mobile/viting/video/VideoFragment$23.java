package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.masterdata.TargetUserResponse;

/**
 * Receives the match response. message.obj must be a TargetUserResponse, or the cast throws.
 */
class VideoFragment$23 extends Handler {

	final VideoFragment fragment;

	VideoFragment$23(VideoFragment videofragment) {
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
			fragment.getActivity().runOnUiThread(new VideoFragment$23$1(this, targetuserresponse));
		}
	}
}
