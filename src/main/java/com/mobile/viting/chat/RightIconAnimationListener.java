/*
 * Holds the ChatActivity and changes only its rightIcon's enabled state. The start callback and
 * the end callback form a pair, so the icon is enabled again only when the animation reports that
 * it has ended. Repeats leave the icon as it is.
 */
package com.mobile.viting.chat;

import android.view.animation.Animation;

/**
 * Disables the right icon while an animation plays so it cannot be tapped mid-animation, and
 * enables it again when the animation ends.
 */
class RightIconAnimationListener implements Animation.AnimationListener {
    final ChatActivity activity;

    RightIconAnimationListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.rightIcon.setEnabled(true);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        activity.rightIcon.setEnabled(false);
    }
}
