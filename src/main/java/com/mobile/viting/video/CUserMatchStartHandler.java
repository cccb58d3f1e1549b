/*
 * Fallback step of the random match flow. While the fragment is still in mode 0, it builds a
 * RANDOM_MATCHING_CANCEL master API call, with CUserCancelResultHandler for success and
 * CUserCancelErrorHandler for failure. Success then leads to a fresh match request.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocketLikeAPI;

/**
 * Does nothing if VideoActivity has no instance. The log calls this a cancel request; its outcome
 * goes to the two handlers set below.
 */
class CUserMatchStartHandler extends Handler {

	final VideoFragment fragment;

	CUserMatchStartHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		Log.d("DDDDD", "CuserMatchStartHadler");
		// A match made meanwhile ends the fallback: no cancel is sent for it.
		if (VideoActivity.getInstance() == null || fragment.mode != 0)
			return;
		Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_CANCEL-REQUEST");
		MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(fragment.getActivity(), MasterServerMsgType.RANDOM_MATCHING_CANCEL);
		// Both callbacks hold this handler so they can reach the fragment.
		masterapi.setResultHandler(new CUserCancelResultHandler(this));
		masterapi.setErrorHandler(new CUserCancelErrorHandler(this));
	}
}
