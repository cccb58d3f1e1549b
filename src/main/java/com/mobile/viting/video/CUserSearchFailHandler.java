/*
 * Delayed handler that ends a failed C user search. It drops the opponent, returns the fragment to
 * mode 0 and turns the screen into its retry state.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mobile.viting.R;

/**
 * Runs when a status-2 match result produced no partner in time. Does nothing if the fragment is
 * detached or finishing.
 */
class CUserSearchFailHandler extends Handler {

	final CUserResultRunnable runnable;

	CUserSearchFailHandler(CUserResultRunnable param1) {
		runnable = param1;
	}

	public void handleMessage(Message message) {
		if (runnable.handler.fragment.getActivity() == null)
			return;
		if (runnable.handler.fragment.getActivity().isFinishing()) {
		} else {
			// The opponent is cleared before the mode resets, so nothing later can act on a stale
			// match.
			VideoActivity.getInstance().opponentsUser = null;
			runnable.handler.fragment.setMode(0);
			// The search-failed UI is shown only if mode really became 0.
			if (runnable.handler.fragment.mode == 0) {
				runnable.handler.fragment.tvMessage.setText(runnable.handler.fragment.getString(R.string.video_search_fail));
				runnable.handler.fragment.isTimeOut = true;
				// The right button becomes a retry button on btn_4, and the spinning progress
				// gives way to a full 360 degree circle with a still dot image.
				runnable.handler.fragment.btnRight.setBackgroundResource(R.drawable.btn_4);
				runnable.handler.fragment.ivBtnRightAnim.setVisibility(View.GONE);
				runnable.handler.fragment.tvBtnRight.setText(runnable.handler.fragment.getString(R.string.video_retry));
				runnable.handler.fragment.progresscircle.setVisibility(View.GONE);
				runnable.handler.fragment.circleView.setVisibility(View.VISIBLE);
				runnable.handler.fragment.circleView.setAngle(360F);
				runnable.handler.fragment.circleView.requestLayout();
				// clearAnimation stops the loading animation before the fixed frame is set.
				runnable.handler.fragment.ivLoading.clearAnimation();
				runnable.handler.fragment.ivLoading.setImageResource(R.drawable.dot_loading_3);
			}
		}
	}
}
