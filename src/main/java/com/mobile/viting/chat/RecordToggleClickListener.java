/*
 * Click listener for the chat screen's record/keyboard toggle, holding the ChatActivity and
 * reading and changing its fields directly. The activity's isRecordView flag is the only state
 * involved: each tap flips it and shows either the record button or the text field, with the soft
 * keyboard shown or hidden to match. Users without the item are sent to the purchase screen, whose
 * result returns to the activity under PURCHASE_RESPONSE.
 */
package com.mobile.viting.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mobile.viting.R;
import com.mobile.viting.purchase.PurchaseTicketItemDialog;

class RecordToggleClickListener implements View.OnClickListener {
    final ChatActivity activity;

    RecordToggleClickListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    /**
     * Toggles between voice recording and keyboard input. Users without the item are sent to
     * purchase instead, and the input mode is left unchanged.
     */
    public void onClick(View view) {
        if (!activity.isUserHaveItem) {
            Intent intent = new Intent(activity, PurchaseTicketItemDialog.class);
            intent.putExtra("targetUserSeq", activity.targetUser.getUserSeq());
            // startActivityForResult delivers the purchase result to ChatActivity with request
            // code PURCHASE_RESPONSE, and this tap leaves isRecordView and the views unchanged.
            activity.startActivityForResult(intent, ChatActivity.PURCHASE_RESPONSE);
        } else if (activity.isRecordView) {
            // Leaving record mode, the icon switches to the voice image so that the next tap
            // offers recording again.
            activity.isRecordView = false;
            activity.btnRecordText.setImageResource(R.drawable.voice_icon_on);
            activity.btnRecordField.setVisibility(View.GONE);
            activity.etMsg.setVisibility(View.VISIBLE);
            // Focusability has to be restored before requestFocus, because requestFocus on a
            // non-focusable view fails and the soft keyboard would have no target.
            activity.etMsg.setFocusable(true);
            activity.etMsg.setFocusableInTouchMode(true);
            activity.etMsg.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(activity.etMsg, 0);
        } else {
            // Entering record mode, the icon switches to the keyboard image so that the next tap
            // returns to typing.
            activity.isRecordView = true;
            activity.btnRecordText.setImageResource(R.drawable.keyboard_icon_on);
            activity.btnRecordField.setVisibility(View.VISIBLE);
            activity.etMsg.setVisibility(View.GONE);
            // Making the field unfocusable stops it from grabbing focus or the keyboard while the
            // record button is shown.
            activity.etMsg.setFocusable(false);
            activity.etMsg.setFocusableInTouchMode(false);
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.etMsg.getWindowToken(), 0);
        }
    }
}
