/*
 * Computes each cell's offsets from its adapter position alone: the column is the position modulo
 * columns, and every row after the first gets the gap above it.
 */
package com.mobile.viting.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of the given size in pixels between the cells of a grid with the given number of
 * columns: none on the outer edges, and every column keeps the same width.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int gap;
    private final int columns;

    public ItemDecorationAlbumColumns(int gap, int columns) {
        this.gap = gap;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columns;
        // Column c gives away c*gap/columns on its left and the rest of one gap on its right, so
        // each column loses (columns-1)*gap/columns in total.
        outRect.left = column * gap / columns;
        // Example with gap 12 and 3 columns: column 0 gets 0 and 8, column 1 gets 4 and 4, and
        // column 2 gets 8 and 0. Neighbouring offsets always sum to 12, and each column loses 8.
        outRect.right = gap - (column + 1) * gap / columns;
        if (position >= columns) {
            outRect.top = gap;
        }
    }
}
