/*
 * Turns the animated fraction into a rotation from 0 to 360 degrees; for example, 0.5 gives 180.
 */
package unnamed;

import android.animation.ValueAnimator;

final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final ProgressRing ring;

	RotationUpdateListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	@Override // android.animation.ValueAnimator$AnimatorUpdateListener
	public final void onAnimationUpdate(ValueAnimator animation)
	{
		ring.setCurrentRotationAngle(AnimatorUtils.getAnimatedFraction(animation) * 360f);
	}
}
