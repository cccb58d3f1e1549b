/*
 * Undoes the local match confirmation: it clears isMyConfirm, hides the ready label, returns the
 * right button to its start look and label, and shows the search-success message. Nothing happens
 * when the fragment is detached or its activity is finishing.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mobile.viting.R;

class MatchCancelHandler extends Handler {
    
    final VideoFragment fragment;
    
    MatchCancelHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.isMyConfirm = false;
        fragment.tvMyReady.setVisibility(View.GONE);
        fragment.btnRight.setBackgroundResource(R.drawable.btn_4);
        fragment.ivBtnRightAnim.setVisibility(View.GONE);
        fragment.tvBtnRight.setText(fragment.getString(R.string.video_chat_start));
        fragment.tvMessage.setText(fragment.getString(R.string.video_search_success));
    }
}
