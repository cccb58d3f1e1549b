/*
 * Drives the shrinking sweep, from maxSweepAngle down to minSweepAngle as the fraction goes from 0
 * to 1. During the last 30% of play time it blends the paint toward the next colour, without
 * changing colorIndex.
 */
package unnamed;

import android.animation.ValueAnimator;

final class ColorTransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final ProgressRing ring;

	ColorTransitionUpdateListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	// android.animation.ValueAnimator$AnimatorUpdateListener
	@Override
	public final void onAnimationUpdate(ValueAnimator animator)
	{
		float factor = AnimatorUtils.getAnimatedFraction(animator);
		ring.setCurrentSweepAngle(ring.maxSweepAngle - factor * (ring.maxSweepAngle - ring.minSweepAngle));

		long duration = animator.getDuration();
		// Uses raw play time over duration rather than the interpolated fraction.
		float progress = (float) animator.getCurrentPlayTime() / duration;
		// 마지막 30% 구간에서 다음 색으로 넘어간다.
		if (ring.colors.length > 1 && progress > 0.7f)
		{
			int oldColor = ring.currentColor;
			int newColor = ring.colors[(ring.colorIndex + 1) % ring.colors.length];
			// Rescales 0.7..1.0 to 0..1; for example, 0.85 becomes 0.5, a halfway blend.
			progress = (progress - 0.7f) / 0.3f;
			int blended = (Integer) ProgressRing.colorEvaluator.evaluate(progress, oldColor, newColor);
			ring.drawable.getCurrentPaint().setColor(blended);
		}
	}
}
