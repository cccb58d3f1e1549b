/*
 * Forwards VideoActivity's back-press callback to the fragment's backPressed method, so the
 * fragment decides what pressing back does.
 */
package com.mobile.viting.video;

class BackPressedListener implements VideoActivity.VideoActivityListener {
    final VideoFragment fragment;
    
    BackPressedListener(VideoFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onBackPressed() {
        fragment.backPressed();
    }
}
