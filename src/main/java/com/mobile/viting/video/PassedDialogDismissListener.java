/*
 * Acts on the pass dialog shown by PassedDialogHandler once it closes. Confirming opens a chat
 * with the VideoActivity opponent, passed as the "targetUser" extra, and then finishes the video
 * screen. Any other dismissal puts the fragment back in mode 0 and restarts automatic random
 * matching.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.model.User;

class PassedDialogDismissListener implements DialogInterface.OnDismissListener {
    final PassedDialogHandler handler;
    PassedDialogDismissListener(PassedDialogHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (handler.fragment.passedDialog.isOk()) {
            User user = VideoActivity.getInstance().opponentsUser;
            //채팅 이동
            Intent intent = new Intent(handler.fragment.getActivity(), ChatActivity.class);
            intent.putExtra("targetUser", user);
            handler.fragment.startActivity(intent);                    
            VideoActivity.getInstance().finish();
        } else {
            handler.fragment.setMode(0);
            handler.fragment.autoRandomMatchStart();
            // isTimeOut is cleared only after the new match has been started.
            handler.fragment.isTimeOut = false;
        }
    }
}
