/*
 * One spinner tick: it advances the arc's angle, reschedules itself only while the drawable runs,
 * and always invalidates so the new angle is drawn.
 */
package unnamed;

import android.os.SystemClock;

final class SpinnerTickRunnable implements Runnable {

	final ArcSpinnerDelegate spinner;

	SpinnerTickRunnable(ArcSpinnerDelegate arcSpinner) {
		super();
		spinner = arcSpinner;
	}

	@Override // java.lang.Runnable
	public final void run()
	{
		spinner.startAngle += 50;
		// Keeps the angle in range; 340 + 50 = 390 becomes 30.
		spinner.startAngle %= 360;
		if (spinner.drawable.isRunning())
		{
			spinner.drawable.scheduleSelf(this, SystemClock.uptimeMillis() + ArcSpinnerDelegate.ROTATION_INTERVAL_MS);
		}
		spinner.drawable.invalidate();
	}
}
