/*
 * Runs when the ring's sweep-disappearing animation ends without being cancelled. It moves the
 * ring to its next colour and restarts the appearing animation, closing the loop that
 * RingStartListener opens.
 */
package unnamed;

import android.animation.Animator;

final class ColorCycleEndListener extends CancelAwareAnimatorListener {

	final ProgressRing ring;

	ColorCycleEndListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	@Override
	protected final void onPreAnimationEnd(Animator animator)
	{
		if (isStartedAndNotCancelled())
		{
			ring.onSweepDisappearingEnd();
			// Wraps around the colour list; with 3 colours, index 2 becomes 0.
			ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
			ring.currentColor = ring.colors[ring.colorIndex];
			ring.drawable.getCurrentPaint().setColor(ring.currentColor);
			ring.sweepAppearingAnimator.start();
		}
	}
}
