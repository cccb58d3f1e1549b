/*
 * Message handler that, while VideoActivity exists and the fragment is still in mode 0, builds a
 * RANDOM_MATCHING_CANCEL request. Success goes to CVideoUserCancelResultHandler, which may request
 * a video C user after 3 s. Failure goes to CVideoUserCancelErrorHandler, which closes the screen.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocketLikeAPI;

/**
 * Logs before the instance check, so the log line shows even when nothing is sent.
 */
class CVideoUserMatchStartHandler extends Handler {

	final VideoFragment fragment;

	CVideoUserMatchStartHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_CANCEL-REQUEST");
		// A match made meanwhile ends the fallback: no cancel is sent for it.
		if (VideoActivity.getInstance() == null || fragment.mode != 0)
			return;
		MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(fragment.getActivity(), MasterServerMsgType.RANDOM_MATCHING_CANCEL);
		masterapi.setResultHandler(new CVideoUserCancelResultHandler(this));
		masterapi.setErrorHandler(new CVideoUserCancelErrorHandler(this));
	}
}
