/*
 * Click listener that passes each click to the fragment's controlView, ignoring which view was
 * clicked.
 */
package com.mobile.viting.video;

import android.view.View;

class ControlViewButtonClickListener implements View.OnClickListener {
    final VideoFragment fragment;
    ControlViewButtonClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.controlView();
    }
}
