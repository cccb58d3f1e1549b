/*
 * Feeds every touch on the image into a GestureDetector whose callback forwards taps to the
 * listener. The listener can be set or replaced at any time, since it is read only when a tap is
 * confirmed.
 */
package com.mobile.viting.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Watches the touches on an ImageView and reports a confirmed single tap, with its coordinates in
 * the view, to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(final ImageView imageView) {
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN makes onTouch return true, so the view keeps receiving the
                // rest of the gesture; without this no tap could be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap arrives only after the double-tap timeout passes without a
                // second tap. With no listener set, the tap is still consumed.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
