/*
 * Editor action listener that ignores which action or key fired and sends the message for any
 * editor action.
 */
package com.mobile.viting.video;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's send action sends what etChat holds. */
class ChatSendListener implements TextView.OnEditorActionListener {
    final VideoFragment fragment;

    ChatSendListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        fragment.sendMessage();
        // Returning true consumes the action, so the keyboard does not apply its default
        // behaviour.
        return true;
    }
}
