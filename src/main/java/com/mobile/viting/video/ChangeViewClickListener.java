/*
 * Click listener that hands every click straight to the fragment's changeView, keeping no state of
 * its own.
 */
package com.mobile.viting.video;

import android.view.View;

class ChangeViewClickListener implements View.OnClickListener {
    final VideoFragment fragment;
    ChangeViewClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.changeView();
    }
}
