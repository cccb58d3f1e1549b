/*
 * RecyclerView calls getItemOffsets for each row to reserve space, and it calls onDraw before the
 * rows are drawn, so the divider sits beneath the row content inside the reserved gap. Both
 * methods use the same last-row test against the adapter's current item count, which keeps the
 * gaps and the divider lines in step.
 */
package com.mobile.viting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given height in pixels below every row but the last, and draws the theme's
 * list divider across the middle of each gap.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int space;

    public DividerItemDecoration(Context context, int space) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 5 items, positions 0 to 3 get space below them and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A theme without listDivider still gets the gaps; nothing is drawn in them.
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // A drawable that reports no intrinsic height (-1) is drawn 1px tall.
        int height = Math.max(divider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Centres the line in the gap: with space 20 and height 2, it sits 9px below the row's
            // bottom margin.
            int top = child.getBottom() + params.bottomMargin + (space - height) / 2;
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
