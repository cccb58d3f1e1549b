// Stand-in for the android-spinnerwheel library's AbstractWheel (antistatic.spinnerwheel): a wheel of
// items from a WheelViewAdapter with one current item. It keeps the adapter, the current item and the
// number of items it may show at once; its saved state holds the current item.
package antistatic.spinnerwheel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends View {

    protected WheelViewAdapter viewAdapter;
    protected int currentItem;
    protected int visibleItems = 1;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    /**
     * At most this many items are shown at once (as many as fit).
     */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items is clamped here to the first or last item, and with no items the
     * current item becomes 0; the library's wheel instead leaves the current item unchanged for an
     * index out of range unless it is cyclic.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        int item = count > 0 ? Math.max(0, Math.min(index, count - 1)) : 0;
        if (item != currentItem) {
            currentItem = item;
            invalidate();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentItem = currentItem;
        return state;
    }

    /**
     * A state saved by this wheel brings its current item back; any other state goes to View as it is.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            super.onRestoreInstanceState(((SavedState) state).getSuperState());
            setCurrentItem(((SavedState) state).currentItem);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    static class SavedState extends BaseSavedState {
        int currentItem;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentItem = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentItem);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
