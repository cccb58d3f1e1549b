/*
 * Drawing and animation strategy behind the progress spinner, implemented by ArcSpinnerDelegate.
 * progressiveStop takes a listener for a delegate that finishes gracefully.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Defines a delegate that handles drawing and animating the progress spinner
 * view.
 */
interface SpinnerDelegate {

    void draw(Canvas canvas, Paint paint);
    void start();
    void stop();
    void progressiveStop(ProgressDrawable.AnimationEndListener listener);

}
