// Stand-in for the android-spinnerwheel library's AbstractWheelView (antistatic.spinnerwheel): a wheel
// that draws its items' views in a row, the current one in the middle and its neighbours beside it
// (as many as fit, up to the visible count, the neighbours faded). Dragging sideways moves one item
// per item width; a tap left of the middle goes to the previous item, right of it to the next.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

public abstract class AbstractWheelView extends AbstractWheel {

    private View scrap;
    private float downX;
    private float stepX;
    private boolean dragged;

    public AbstractWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // the measured and laid-out view of the item, or null without items
    private View item(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        scrap = viewAdapter.getItem(index, scrap, null);
        if (scrap.getLayoutParams() == null) { // an item inflated without a parent: a laid-out TextView needs them
            scrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        scrap.measure(unspecified, unspecified);
        scrap.layout(0, 0, scrap.getMeasuredWidth(), scrap.getMeasuredHeight());
        return scrap;
    }

    private int itemWidth() {
        View view = item(currentItem);
        return view != null && view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : Math.max(1, getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = item(currentItem);
        int width = 0;
        int height = 0;
        if (view != null) {
            width = view.getMeasuredWidth() * Math.min(visibleItems, viewAdapter.getItemsCount());
            height = view.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (item(currentItem) == null) {
            return;
        }
        int width = itemWidth();
        int count = viewAdapter.getItemsCount();
        int side = Math.min((visibleItems - 1) / 2, getWidth() / width / 2 + 1);
        for (int i = Math.max(0, currentItem - side); i <= Math.min(count - 1, currentItem + side); i++) {
            View view = item(i);
            float left = (getWidth() - width) / 2f + (i - currentItem) * width;
            float top = (getHeight() - view.getMeasuredHeight()) / 2f;
            int saved = canvas.save();
            canvas.translate(left, top);
            if (i != currentItem) {
                canvas.saveLayerAlpha(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), 102);
            }
            view.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    /**
     * In this stub the wheel jumps straight from item to item as the finger moves, with no scroll
     * animation or fling; the library's wheel scrolls smoothly and flings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                stepX = downX;
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                int width = itemWidth();
                int steps = (int) ((stepX - event.getX()) / width);
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                    stepX -= steps * width;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    setCurrentItem(currentItem + (event.getX() < getWidth() / 2f ? -1 : 1));
                }
                return true;
            default:
                return true;
        }
    }
}
