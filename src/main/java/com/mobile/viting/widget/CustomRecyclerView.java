/*
 * Turns RecyclerView's scroll-state callback into a yes/no signal for one optional listener, which
 * setOnScrollEventListener replaces rather than adds to.
 */
package com.mobile.viting.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that reports scrolling to one listener: onReciveScroll(true) when the list starts
 * moving (drag or fling) and onReciveScroll(false) when it comes to rest.
 */
public class CustomRecyclerView extends RecyclerView {

    private ScrollEventListener scrollEventListener;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollEventListener(ScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // With no listener set, the state change is dropped. Dragging and settling both count as
        // scrolling, so a drag that turns into a fling reports true twice before a single false.
        if (scrollEventListener != null) {
            scrollEventListener.onReciveScroll(state != SCROLL_STATE_IDLE);
        }
    }

    public interface ScrollEventListener {
        void onReciveScroll(boolean isScroll);
    }
}
