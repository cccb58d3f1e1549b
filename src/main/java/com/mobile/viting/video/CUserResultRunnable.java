/*
 * Applies a C user match result. Status 1 stores the target user as the opponent, marks a blind
 * match, switches the fragment to mode 1 and arms the CUserPass timer with a random delay. Status
 * 2 schedules CUserSearchFailHandler for what is left of a 20 s window.
 */
package com.mobile.viting.video;

import android.util.Log;

import com.mobile.viting.server.masterdata.TargetUserResponse;

/**
 * Applies a match result on the UI thread. Failure here is status 2, not 3 as in the video path;
 * other statuses are ignored.
 */
class CUserResultRunnable implements Runnable {

	final CUserResultHandler handler;
	final TargetUserResponse response;

	CUserResultRunnable(CUserResultHandler param1, TargetUserResponse targetuserresponse) {
		handler = param1;
		response = targetuserresponse;
	}

	public void run() {
		if (response.getStatus().intValue() == 1) {
			// setBlind is called on the stored opponent, so getTargetUser must not be null when
			// isBlind is 1.
			VideoActivity.getInstance().opponentsUser = response.getTargetUser();
			if (response.getIsBlind() == 1)
				VideoActivity.getInstance().opponentsUser.setBlind(true);
			handler.fragment.setMode(1);
			// Pass delay in seconds: mostly short, sometimes medium or long
			int j = (int) (Math.random() * 10D) + 1;
			// j 1 to 5 (half the draws) gives i 1 to 5 s; j 6 to 8 gives 5 to 9 s; j 9 to 10 gives
			// 10 to 14 s.
			int i;
			if (j <= 5)
				i = (int) (Math.random() * 5D) + 1;
			else if (j > 5 && j < 9)
				i = (int) (Math.random() * 5D) + 5;
			else
				i = (int) (Math.random() * 5D) + 10;
			Log.d("DDDDD", "PASS_TIME: " + (i * 1000));
			// Confirm is reset before the pass timer is armed.
			handler.fragment.isCUserConfirm = false;
			// This pass message 0 is the one that the confirm handlers remove when the video is
			// about to start.
			handler.fragment.CUserPass.sendEmptyMessageDelayed(0, i * 1000);
		} else if (response.getStatus().intValue() == 2) {
			// The delay is 20000 minus CUSER_WAIT_TIME; for example, 8000 leaves 12000 ms before
			// the fail handler runs.
			Log.d("DDDDD", "CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME: " + (20000 - VideoFragment.CUSER_WAIT_TIME));
			// A negative delay is treated as 0.
			new CUserSearchFailHandler(this).sendEmptyMessageDelayed(0, 20000 - VideoFragment.CUSER_WAIT_TIME);
		}
	}
}
