/*
 * Handles the end of the ring's end animator. It detaches itself and reads endListener before
 * onEndAnimationFinished runs. Only when the animation was not cancelled does it zero the end
 * ratio, stop the drawable and notify that listener.
 */
package unnamed;

import android.animation.Animator;

final class StopAnimatorListener extends CancelAwareAnimatorListener {

	final ProgressRing ring;

	StopAnimatorListener(ProgressRing progressRing) {
		super();
		ring = progressRing;
	}

	@Override
	public final void onPreAnimationEnd(Animator animator)
	{
		// Removing itself first keeps it from firing again on later runs of the same animator.
		ring.endAnimator.removeListener(this);
		ProgressDrawable.AnimationEndListener listener = ring.endListener;
		ring.onEndAnimationFinished();
		if (isStartedAndNotCancelled())
		{
			ring.setEndRatio(0.0f);
			ring.drawable.stop();
			if (listener != null)
			{
				listener.onEnd(ring.drawable);
			}
		}
	}
}
