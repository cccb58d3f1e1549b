/*
 * Handles the ready response for the C video path. It sets isMyConfirm and switches the screen to
 * its waiting state. If isOpponentConfirm is already set, it cancels the pending CUserPass
 * message, turns the local camera off and schedules CVideoConfirmVideoStartHandler. A failed
 * status shows the no-item notice, whose dismissal CVideoNoItemDismissListener handles.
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
 * Handles the ready response for a video C user; message.obj must be a ResponseRoot. Status 1
 * marks this side ready and, once the opponent is ready too, plays the video 5 to 9 s later. Any
 * other status shows the no-item notice.
 */
class CVideoConfirmHandler extends Handler {

	final VideoFragment fragment;

	CVideoConfirmHandler(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void handleMessage(Message message) {
		if (fragment.getActivity() == null)
			return;
		if (fragment.getActivity().isFinishing()) {
		} else {
			ResponseRoot responseroot = (ResponseRoot) message.obj;
			if (responseroot.getStatus().intValue() == 1) {
				fragment.isMyConfirm = true;
				// Only male users see the bouncing ready label, as in the both-ready path.
				if (AppData.getInstance().getUser().getSex().intValue() == Sex.MAN.intValue()) {
					fragment.tvMyReady.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.scale_bounce);
					fragment.tvMyReady.startAnimation(animation);
				}
				fragment.btnRight.setBackgroundResource(R.drawable.btn_5);
				fragment.ivBtnRightAnim.setVisibility(View.GONE);
				fragment.tvBtnRight.setText(fragment.getString(R.string.video_chat_cancel));
				fragment.tvMessage.setText(fragment.getString(R.string.video_wait));
				// Without the opponent's ready, setOpponentConfirm starts the video later.
				if (fragment.isOpponentConfirm) {
					// Unlike BothReadyConfirmHandler, the loading view is shown only when the
					// opponent is already ready.
					fragment.visibleLoading();
					// Removing message 0 from CUserPass stops the pass timer that
					// CUserResultRunnable armed, so it cannot fire while the video starts.
					fragment.CUserPass.removeMessages(0);
					VideoActivity.getInstance().localCameraOff();
					int i = (int) (Math.random() * 5D) + 5;
					new CVideoConfirmVideoStartHandler(this).sendEmptyMessageDelayed(0, i * 1000);
				}
			} else {
				// The cancel button is hidden and both labels are dialog_button_1, so the notice
				// has a single way out.
				CommonAlertDialog commonalertdialog = new CommonAlertDialog(fragment.getActivity(), R.color.color_000000, fragment.getString(R.string.app_name), fragment.getString(R.string.purchage_no_item), fragment.getString(R.string.dialog_button_1), fragment.getString(R.string.dialog_button_1));
				commonalertdialog.setOnDismissListener(new CVideoNoItemDismissListener(this));
				commonalertdialog.setShowCancelBtn(false);
				commonalertdialog.show();
			}
		}
	}
}
