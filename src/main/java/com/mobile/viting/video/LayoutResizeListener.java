/*
 * Calls the fragment's possiblyResizeChildOfContent on every global layout pass of the observed
 * view tree, leaving all resizing logic to the fragment.
 */
package com.mobile.viting.video;

import android.view.ViewTreeObserver;

class LayoutResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final VideoFragment fragment; 
    LayoutResizeListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onGlobalLayout() {
        fragment.possiblyResizeChildOfContent();
    }
}
