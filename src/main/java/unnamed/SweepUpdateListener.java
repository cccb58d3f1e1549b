/*
 * Grows the ring's sweep angle. The first sweep goes from 0 to maxSweepAngle; later sweeps go from
 * minSweepAngle to maxSweepAngle. For example, with min 20, max 300 and a fraction of 0.5, a later
 * sweep gives 160.
 */
package unnamed;

import android.animation.ValueAnimator;

final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final ProgressRing ring;

	SweepUpdateListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	@Override // android.animation.ValueAnimator$AnimatorUpdateListener
	public final void onAnimationUpdate(ValueAnimator animation)
	{
		float val = AnimatorUtils.getAnimatedFraction(animation);
		if (ring.firstSweepAnimation)
		{
			val *= ring.maxSweepAngle;
		}
		else
		{
			val = val * (ring.maxSweepAngle - ring.minSweepAngle) + ring.minSweepAngle;
		}
		ring.setCurrentSweepAngle(val);
	}
}
