/*
 * Applies a match response. Status 1 stores the opponent and the video path, enters mode 1 and
 * queues two delayed steps: the opponent confirm and the CUserPass timer. Status 3 queues
 * CVideoUserSearchFailHandler to fire after 20000 ms minus the static CUSER_WAIT_TIME.
 */
package com.mobile.viting.video;

import android.util.Log;

import com.mobile.viting.server.masterdata.TargetUserResponse;

/**
 * Applies a video-match result on the UI thread. Any status other than 1 or 3 is ignored.
 */
class CVideoUserResultRunnable implements Runnable {

	final CVideoUserResultHandler handler;
	final TargetUserResponse response;

	CVideoUserResultRunnable(CVideoUserResultHandler param1, TargetUserResponse targetuserresponse) {
		handler = param1;
		response = targetuserresponse;
	}

	public void run() {
		// getStatus() is unboxed, so a null status throws here.
		if (response.getStatus().intValue() == 1) {
			VideoActivity.getInstance().opponentsUser = response.getTargetUser();
			if (response.getIsBlind() == 1)
				VideoActivity.getInstance().opponentsUser.setBlind(true);
			handler.fragment.videoPath = response.getVideoSrc();
			handler.fragment.setMode(1);
			// j is 1 to 3 seconds.
			int j = (int) (Math.random() * 3D) + 1;
			// Set before the confirm step is queued, so the flag is already true when that step
			// runs.
			handler.fragment.isCVideoUserConfirm = true;

			// The delayed step is sent as message 0.
			new CVideoUserOpponentConfirmHandler(this).sendEmptyMessageDelayed(0, j * 1000);

			// Pass timer: (int)(random*20) is 0 to 19, so i is 10 to 29 s (10000 to 29000 ms).
			int i = (int) (Math.random() * 20D) + 10;
			Log.d("DDDDD", "PASS_TIME: " + (i * 1000));
			handler.fragment.CUserPass.sendEmptyMessageDelayed(0, i * 1000);
		} else if (response.getStatus().intValue() == 3) {
			// If CUSER_WAIT_TIME is over 20000, the delay is negative; Handler treats it as 0 and
			// runs at once.
			Log.d("DDDDD", "CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME: " + (20000 - VideoFragment.CUSER_WAIT_TIME));
			// For example, a CUSER_WAIT_TIME of 10000 leaves a 10000 ms delay, and 17000 leaves
			// 3000 ms.
			new CVideoUserSearchFailHandler(this).sendEmptyMessageDelayed(0, 20000 - VideoFragment.CUSER_WAIT_TIME);
		}
	}
}
