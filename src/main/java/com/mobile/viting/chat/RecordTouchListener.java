/*
 * Drives press-and-hold voice recording on the record button through the fields of the
 * ChatActivity it holds. Down shows the cancel banner and calls recordStart. Move only updates
 * isTouchInsideView and the banner look. Up hands that flag to recordStop, and cancel always stops
 * with false. isTouchInsideView is the state carried between the events of one gesture, so it is
 * only meaningful after a down has set it.
 */
package com.mobile.viting.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.viting.R;

/**
 * Press-and-hold recording. Pressing starts recording, and sliding off the button switches the
 * banner to its cancel look. On lift, the last inside/outside state is passed to recordStop.
 */
class RecordTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    RecordTouchListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // getAction is compared without masking. The four handled actions carry no pointer index,
        // so they match, while multi-touch actions reach the final else and return false.
        int action = motionevent.getAction();
        // 0 is ACTION_DOWN. Returning true keeps this listener receiving the move and up events of
        // the same gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            activity.isTouchInsideView = true;
            // The inside look has a white background, a visible cancel icon and red text with the
            // release-to-cancel hint. The inside branch of move repeats this look exactly.
            activity.recordCancelContainer.setBackgroundColor(activity.getResources().getColor(R.color.color_ffffff));
            activity.ivRecordCancel.setVisibility(View.VISIBLE);
            activity.tvRecordCancel.setTextColor(activity.getResources().getColor(R.color.color_ef5243));
            activity.tvRecordCancel.setText(activity.getString(R.string.message_record_cancel_up));
            activity.recordCancelContainer.setVisibility(View.VISIBLE);
            // The button's background and label change to show that lifting the finger sends the
            // recording. Both the up and cancel paths restore them.
            activity.btnRecordField.setBackgroundResource(R.drawable.text_field3);
            activity.btnRecordField.setText(activity.getString(R.string.message_record_send));
            activity.recordStart();
            return true;
        }
        // 2 is ACTION_MOVE. Coordinates are relative to the button, so 0 to width and 0 to height
        // is inside.
        if (action == MotionEvent.ACTION_MOVE) {
            int x = (int) motionevent.getX();
            int y = (int) motionevent.getY();
            // Touch slop widens the inside area on every side. For example, with a slop of 16 px,
            // x = -10 still counts as inside.
            int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            // Finger still over the record button (with touch slop tolerance)
            if (x >= 0 - touchSlop && x < view.getWidth() + touchSlop && y >= 0 - touchSlop && y < touchSlop + view.getHeight()) {
                activity.recordCancelContainer.setBackgroundColor(activity.getResources().getColor(R.color.color_ffffff));
                activity.ivRecordCancel.setVisibility(View.VISIBLE);
                activity.tvRecordCancel.setTextColor(activity.getResources().getColor(R.color.color_ef5243));
                activity.tvRecordCancel.setText(activity.getString(R.string.message_record_cancel_up));
                activity.isTouchInsideView = true;
                return true;
            } else {
                // The outside look has a red background, no icon and white text with the cancel
                // wording. The flag is cleared, so lifting the finger now passes false to
                // recordStop.
                activity.recordCancelContainer.setBackgroundColor(activity.getResources().getColor(R.color.color_ef5243));
                activity.ivRecordCancel.setVisibility(View.GONE);
                activity.tvRecordCancel.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
                activity.tvRecordCancel.setText(activity.getString(R.string.message_record_cancel));
                activity.isTouchInsideView = false;
                return true;
            }
        }
        // 1 is ACTION_UP. isTouchInsideView, last set by down or move, becomes the argument to
        // recordStop, and both branches reset the banner and button.
        if (action == MotionEvent.ACTION_UP) {
            // The two branches run the same resets and differ only in the argument given to
            // recordStop.
            if (activity.isTouchInsideView) {
                activity.recordCancelContainer.setVisibility(View.GONE);
                activity.btnRecordField.setBackgroundResource(R.drawable.text_field2);
                activity.btnRecordField.setText(activity.getString(R.string.message_record));
                activity.recordStop(true);
            } else {
                activity.recordCancelContainer.setVisibility(View.GONE);
                activity.btnRecordField.setBackgroundResource(R.drawable.text_field2);
                activity.btnRecordField.setText(activity.getString(R.string.message_record));
                activity.recordStop(false);
            }
            // Returning false on up does not matter here because the gesture is already over.
            return false;
        }
        // 3 is ACTION_CANCEL, for example when a parent takes over the gesture. Recording always
        // stops with false, whatever the finger position.
        if (action == MotionEvent.ACTION_CANCEL) {
            // This resets the banner and button exactly like up, so the screen never stays in its
            // recording look.
            activity.recordCancelContainer.setVisibility(View.GONE);
            activity.btnRecordField.setBackgroundResource(R.drawable.text_field2);
            activity.btnRecordField.setText(activity.getString(R.string.message_record));
            activity.recordStop(false);
            return false;
        } else {
            // Any other action, such as a second finger, is not consumed and changes nothing.
            return false;
        }
    }
}
