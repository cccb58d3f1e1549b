/*
 * Spins a fixed 300-degree arc in steps. start() redraws and schedules a SpinnerTickRunnable one
 * interval ahead. Each tick moves startAngle by 50 degrees and reschedules itself while the
 * drawable is running, so the arc jumps once a second. stop() cancels the pending tick, and
 * progressiveStop ignores its listener and stops the drawable immediately.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * SpinnerDelegate implementation that draws a simple arc in a continuous spin
 * to indicate busy state.
 */
public final class ArcSpinnerDelegate implements SpinnerDelegate {

    /**
     * The delay between ticks, also used by SpinnerTickRunnable when it reschedules.
     */
    static final long ROTATION_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

    final ProgressDrawable drawable;
    private final Runnable tickTask = new SpinnerTickRunnable(this);
    /**
     * Degrees, kept within 0..359 by the tick runnable, which updates it directly.
     */
    int startAngle;

    public ArcSpinnerDelegate(@NonNull ProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // A 300-degree sweep leaves a 60-degree gap, and useCenter false draws only the arc's
        // curve.
        canvas.drawArc(drawable.getDrawableBounds(), startAngle, 300f, false, paint);
    }

    @Override
    public final void start() {
        drawable.invalidate();
        drawable.scheduleSelf(tickTask, SystemClock.uptimeMillis() + ROTATION_INTERVAL_MS);
    }

    @Override
    public final void stop() {
        drawable.unscheduleSelf(tickTask);
    }

    @Override
    public final void progressiveStop(ProgressDrawable.AnimationEndListener listener) {
        drawable.stop();
    }

}
