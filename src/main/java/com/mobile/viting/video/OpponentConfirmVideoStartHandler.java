/*
 * Handler holding the fragment directly; any message, whatever its what or obj, leads to
 * setVideoView once the activity checks pass.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/**
 * Sets up the video view only while the fragment is attached and not finishing.
 */
class OpponentConfirmVideoStartHandler extends Handler {

	final VideoFragment fragment;

	OpponentConfirmVideoStartHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		if (fragment.getActivity() == null)
			return;
		if (fragment.getActivity().isFinishing()) {
		} else {
			fragment.setVideoView();
		}
	}
}
