// Stand-in for the android-spinnerwheel library's WheelViewAdapter (antistatic.spinnerwheel.adapters):
// the items a wheel shows, each as a view.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view of the item at index; convertView, when not null, is an earlier item view to reuse.
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
