/*
 * Hides the soft keyboard on a tap, telling a tap from a drag by the distance moved since touch
 * down. The coordinates and the tap flag live on the fragment.
 */
package com.mobile.viting.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 터치(탭)시 키보드 숨김 */
class HideKeyboardTouchListener implements View.OnTouchListener {
    final VideoFragment fragment;

    HideKeyboardTouchListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            fragment.dX = (int) event.getX();
            fragment.dY = (int) event.getY();
            fragment.onTab = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            fragment.mX = (int) event.getX();
            fragment.mY = (int) event.getY();
            // Each move first resets onTab to true, so only the latest position counts: down at
            // (50, 50) then a move to (180, 60) clears the flag, and a later move back to (80, 60)
            // sets it again.
            fragment.onTab = true;
            // 100 이상 움직이면 탭이 아님
            if (Math.abs(fragment.dX - fragment.mX) > 100) {
                fragment.onTab = false;
            }
            if (Math.abs(fragment.dY - fragment.mY) > 100) {
                fragment.onTab = false;
            }
        } else if (action == MotionEvent.ACTION_UP && fragment.onTab) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.etChat.getWindowToken(), 0);
        }
        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }
}
