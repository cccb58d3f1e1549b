/*
 * Click listener that calls the fragment's controlView on every click; the clicked view is not
 * used.
 */
package com.mobile.viting.video;

import android.view.View;

class ControlViewClickListener implements View.OnClickListener {
    final VideoFragment fragment;
    ControlViewClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.controlView();
    }
}
