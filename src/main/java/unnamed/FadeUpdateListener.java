/*
 * Fades the ring out by setting its end ratio to one minus the animated fraction, so a fraction of
 * 0.25 gives 0.75.
 */
package unnamed;

import android.animation.ValueAnimator;

final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final ProgressRing ring;

	FadeUpdateListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	// android.animation.ValueAnimator$AnimatorUpdateListener
	@Override
	public final void onAnimationUpdate(ValueAnimator animator)
	{
		float ratio = AnimatorUtils.getAnimatedFraction(animator);
		ring.setEndRatio(1.0f - ratio);
	}
}
