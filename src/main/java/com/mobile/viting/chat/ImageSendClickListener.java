/*
 * Handles the chat screen's image-send button, using ChatActivity.isUserHaveItem to decide whether
 * the user must buy an item first.
 */
package com.mobile.viting.chat;

import android.content.Intent;
import android.view.View;

import com.mobile.viting.purchase.PurchaseTicketItemDialog;

class ImageSendClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ImageSendClickListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    /**
     * Without the item, this opens the purchase screen for this target user, and the result
     * returns to onActivityResult with request code 101. With the item, image picking starts
     * directly.
     */
    public void onClick(View view) {
        if (!activity.isUserHaveItem) {
            Intent intent = new Intent(activity, PurchaseTicketItemDialog.class);
            // The purchase screen learns which conversation the item is for from the targetUserSeq
            // extra.
            intent.putExtra("targetUserSeq", activity.targetUser.getUserSeq());
            activity.startActivityForResult(intent, ChatActivity.PURCHASE_RESPONSE);
        } else {
            activity.pickImages();
        }
    }
}
