/*
 * Only fixes the orientation and direction of a stock LinearLayoutManager; measuring, recycling
 * and scrolling are all inherited.
 */
package com.mobile.viting.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists placed inside a scroll view. With a wrap_content height
 * the list is measured by laying out every row (auto-measure), so all rows are shown, each bound
 * once per layout pass, and the outer scroll view does the scrolling.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        // Passing false keeps adapter position 0 at the top instead of reversing the layout.
        super(context, VERTICAL, false);
    }
}
