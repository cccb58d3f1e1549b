/*
 * Gates ViewPager's own touch handling behind one flag that setPagingEnabled can flip at any time;
 * everything else is the stock pager.
 */
package com.mobile.viting.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. While paging is disabled touches are neither
 * intercepted nor handled, so only setCurrentItem changes the page.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is disabled ViewPager never sees the event and
        // the child views receive the whole gesture.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled also tells the parent that this view did not consume the
        // touch.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
