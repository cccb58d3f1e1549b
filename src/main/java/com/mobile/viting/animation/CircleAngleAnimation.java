/*
 * Animates a CircleView's angle from the value it had when this object was built to a target
 * angle. On each animation step it sets the interpolated angle and requests a new layout.
 */
package com.mobile.viting.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mobile.viting.widget.CircleView;

public class CircleAngleAnimation extends Animation {

    private CircleView circle;

    private float oldAngle;
    private float newAngle;

    public CircleAngleAnimation(CircleView circle, int newAngle) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend; for example, from 90 to 270 at interpolatedTime 0.5 gives 90 + 180 * 0.5 =
        // 180.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        circle.setAngle(angle);
        circle.requestLayout();
    }
}
