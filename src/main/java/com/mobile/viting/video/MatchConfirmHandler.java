/*
 * Handles the server reply to the local match confirmation, which arrives as a ResponseRoot in
 * msg.obj. A status other than 1 shows a one-button no-item alert; status 1 marks this side
 * confirmed and shows the waiting UI. If the opponent has already confirmed, it also shows
 * loading, moves toward starting the call and arms waitingHandler.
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

class MatchConfirmHandler extends Handler {
    final VideoFragment fragment;
    
    MatchConfirmHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies that arrive after the fragment is detached or its activity starts finishing are
        // dropped.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        ResponseRoot response = (ResponseRoot) msg.obj;
        if (!(response.getStatus() == 1)) { //자신의 큐가 없을경우
            CommonAlertDialog infoDlg = new CommonAlertDialog(fragment.getActivity(),
                    R.color.color_000000, 
                    fragment.getString(R.string.app_name),
                    fragment.getString(R.string.purchage_no_item),
                    fragment.getString(R.string.dialog_button_1), fragment.getString(R.string.dialog_button_1));
        	  
            infoDlg.setOnDismissListener(new MatchConfirmDialogDismissListener(this));
            infoDlg.setShowCancelBtn(false);
            infoDlg.show();
        } else {
            fragment.isMyConfirm = true;
            if (AppData.getInstance().getUser().getSex() == Sex.MAN.intValue()) {
                fragment.tvMyReady.setVisibility(View.VISIBLE);
                Animation scaleAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.scale_bounce);
                fragment.tvMyReady.startAnimation(scaleAnimation);
            }
            fragment.btnRight.setBackgroundResource(R.drawable.btn_5);
            fragment.ivBtnRightAnim.setVisibility(View.GONE);
            fragment.tvBtnRight.setText(fragment.getString(R.string.video_chat_cancel));
            fragment.tvMessage.setText(fragment.getString(R.string.video_wait));
            if (fragment.isOpponentConfirm) {
                fragment.visibleLoading();
                // Cancels CUserPass's pending message 0 and turns the local camera off before the
                // delayed call start.
                if (fragment.isCVideoUserConfirm) {
                    fragment.CUserPass.removeMessages(0);
                    //카메라 off
                    VideoActivity.getInstance().localCameraOff();
                            
                    // Math.random()*5 + 5 lies in [5, 10), and the int cast gives 5 to 9 seconds;
                    // for example, 0.73 gives 8.65, so the call handler runs after 8000 ms.
                    int time = (int) (Math.random()*5 + 5);
                    MatchConfirmCallHandler delayHandler = new MatchConfirmCallHandler(this);
                    delayHandler.sendEmptyMessageDelayed(0, time*1000);           
                } else {
                    // Both qKeys are null-checked before the < comparison unboxes them; if either
                    // is missing, waitingHandler gets its message after 5 seconds and no call is
                    // started.
                    if (AppData.getInstance().getUser().getqKey() == null || VideoActivity.getInstance().getOpponentUser().getqKey() == null) {
                        fragment.waitingHandler.sendEmptyMessageDelayed(0, 5000L);
                    } else {
                        // Only the side with the smaller qKey starts the call, so with keys 12 and
                        // 15 only the side holding 12 calls; equal keys start no call from either
                        // side.
                        if (AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
                            VideoActivity.getInstance().sessionStartCall();
                        }
                        fragment.waitingHandler.sendEmptyMessageDelayed(0, 30000L);
                    }
                }
            }
        }
        
        
    }

}
