/*
 * Applies the server's answer to this side's ready request in the video match flow. On success it
 * turns the right button into a cancel button, shows the waiting message and the loading view, and
 * then takes one of three paths. If the C video user has confirmed, a video plays after a random
 * delay. If both qKeys are known, the lower key starts the call. Otherwise a short wait is armed.
 * On failure it leads to the VIP purchase screen after a notice.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.type.Sex;

/**
 * Handles the ready response; message.obj must be a ResponseRoot. Status 1 moves to the waiting
 * state; any other status shows the no-item notice.
 */
class BothReadyConfirmHandler extends Handler {

	final VideoFragment fragment;

	BothReadyConfirmHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		// A detached or finishing fragment drops the response, because the view updates and
		// getString need a live activity.
		if (fragment.getActivity() == null)
			return;
		if (fragment.getActivity().isFinishing()) {
		} else {
			ResponseRoot responseroot = (ResponseRoot) message.obj;
			if (responseroot.getStatus().intValue() == 1) {
				// Only male users see the bouncing ready label.
				if (AppData.getInstance().getUser().getSex().intValue() == Sex.MAN.intValue()) {
					fragment.tvMyReady.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.scale_bounce);
					fragment.tvMyReady.startAnimation(animation);
				}
				// btn_5 with the cancel label turns the right button from ready into cancel.
				fragment.btnRight.setBackgroundResource(R.drawable.btn_5);
				fragment.ivBtnRightAnim.setVisibility(View.GONE);
				fragment.tvBtnRight.setText(fragment.getString(R.string.video_chat_cancel));
				fragment.tvMessage.setText(fragment.getString(R.string.video_wait));
				fragment.visibleLoading();
				// When isCVideoUserConfirm is set, the pending pass message 0 is cancelled and the
				// camera is turned off. The video view follows 5 to 9 s later.
				if (fragment.isCVideoUserConfirm) {
					fragment.CUserPass.removeMessages(0);
					VideoActivity.getInstance().localCameraOff();
					int i = (int) (Math.random() * 5D) + 5;
					// BothReadyVideoStartHandler checks the fragment again before setVideoView,
					// because the fragment may detach during the delay.
					new BothReadyVideoStartHandler(this).sendEmptyMessageDelayed(0, i * 1000);
				} else if (AppData.getInstance().getUser().getqKey() != null && VideoActivity.getInstance().getOpponentUser().getqKey() != null) {
					// The side with the lower qKey starts the call
					if (AppData.getInstance().getUser().getqKey().intValue() < VideoActivity.getInstance().getOpponentUser().getqKey().intValue())
						VideoActivity.getInstance().sessionStartCall();
					// Waits 30 s once keys are known, but only 5 s when a key is missing.
					fragment.waitingHandler.sendEmptyMessageDelayed(0, 30000L);
				} else {
					// If either qKey is null, neither side starts the call here; only the waiting
					// handler is armed.
					fragment.waitingHandler.sendEmptyMessageDelayed(0, 5000L);
				}
			} else {
				// Both button labels are dialog_button_1 and the cancel button is hidden, so
				// dismissing the notice always leads to the purchase screen.
				CommonAlertDialog commonalertdialog = new CommonAlertDialog(fragment.getActivity(), R.color.color_000000, fragment.getString(R.string.app_name), fragment.getString(R.string.purchage_no_item), fragment.getString(R.string.dialog_button_1), fragment.getString(R.string.dialog_button_1));
				commonalertdialog.setOnDismissListener(new BothReadyNoItemDismissListener(this));
				commonalertdialog.setShowCancelBtn(false);
				commonalertdialog.show();
			}
		}
	}
}
