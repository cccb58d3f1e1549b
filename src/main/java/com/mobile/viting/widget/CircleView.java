/*
 * Custom View that holds a single angle. setAngle stores it and requests a redraw, and onDraw
 * sweeps that many degrees of a stroked arc inside the padded bounds, so calling setAngle over
 * time animates the ring.
 */
package com.mobile.viting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.viting.R;

/**
 * Ring that draws an arc clockwise from 12 o'clock over the current angle (0 to 360 degrees).
 * CircleAngleAnimation moves the angle; the record timer runs it from 0 to 360.
 */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Sweep in degrees, read on every draw; 90 covers a quarter of the ring and ends at 3 o'clock.
     */
    private float angle;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp wide, which is 6px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.color_e94b3c));
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is kept inside the view by insetting half its width.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Example: a 100px view with no padding and a 6px stroke gets the rect 3..97, so the outer
        // edge of the stroke just touches the view's edge.
        canvas.drawArc(rect, -90, angle, false, paint);
    }
}
