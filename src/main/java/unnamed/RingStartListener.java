/*
 * Marks the start of the ring's sweep-appearing phase. When that animation ends uncancelled, it
 * ends the phase, prepares the disappearing phase and starts its animator.
 */
package unnamed;

import android.animation.Animator;

final class RingStartListener extends CancelAwareAnimatorListener {

	final ProgressRing ring;

	RingStartListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	@Override
	public final void onAnimationStart(Animator animator)
	{
		super.onAnimationStart(animator);
		ring.onSweepAppearingStart();
	}

	@Override
	protected final void onPreAnimationEnd(Animator animator)
	{
		if (isStartedAndNotCancelled())
		{
			ring.onSweepAppearingEnd();
			ring.prepareSweepDisappearing();
			ring.sweepDisappearingAnimator.start();
		}
	}
}
