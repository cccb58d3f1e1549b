package com.mobile.viting.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical LinearLayoutManager for lists placed inside a scroll view. With a wrap_content height
 * the list measures every child and takes the sum of their heights (decorations and margins
 * included), so all rows are shown and the outer scroll view does the scrolling.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private final Rect insets = new Rect();
    private int measuredCount = -1;

    public CustomLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        measuredCount = state.getItemCount();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int horizontal = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int vertical = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + horizontal, lp.width),
                    ViewGroup.getChildMeasureSpec(unspecified, getPaddingTop() + getPaddingBottom() + vertical, lp.height));
            width = Math.max(width, child.getMeasuredWidth() + horizontal);
            height += child.getMeasuredHeight() + vertical;
            recycler.recycleView(child);
        }

        setMeasuredDimension(View.resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                View.resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    /**
     * A list with a fixed size is measured before its layout counts the adapter's rows (just after
     * setAdapter, or rows added without a notify), so it is measured again once they are counted.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!state.isPreLayout() && state.getItemCount() != measuredCount) {
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}

