package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.MasterSocketLikeAPI;

/**
 * Does nothing if VideoActivity has no instance. The log calls this a cancel request; its outcome
 * goes to the two handlers set below.
 */
class VideoFragment$25 extends Handler {

	final VideoFragment fragment;

	VideoFragment$25(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		Log.d("DDDDD", "CuserMatchStartHadler");
		// A match made meanwhile ends the fallback: no cancel is sent for it.
		if (VideoActivity.getInstance() == null || fragment.mode != 0)
			return;
		Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_CANCEL-REQUEST");
		MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(fragment.getActivity(), "33");
		masterapi.setResultHandler(new VideoFragment$25$1(this));
		masterapi.setErrorHandler(new VideoFragment$25$2(this));
	}
}
