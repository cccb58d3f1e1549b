/*
 * Shows a fixed set of profile attributes as key/value rows. Each list entry is an index into a
 * string array resource, and the row's position chooses that array. Position picks both the label
 * and the array, from 0 (income) through 10 (love). The stored integer picks the shown value, and
 * 0 or an out-of-range index shows the "secret" text instead. Tapping a row passes its position
 * and current index to EditProfileActivity.selectProfileItems, and setItem writes a chosen index
 * back and redraws. With isProfileView set, rows whose index is 0 are hidden.
 */
package com.mobile.viting.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.R;
import com.mobile.viting.mypage.EditProfileActivity;

import java.util.List;

public class EditProfileAdapter extends RecyclerView.Adapter<EditProfileAdapter.ViewHolder> {

    /**
     * Each element is the selected index into the option array for the same position, so list
     * order must match the switch in onBindViewHolder; 0 means the value is not disclosed.
     */
    List<Integer> items;

    private int itemLayout;

    Activity context;
    /**
     * Read on every bind, so set it before the list is shown; when true, rows holding index 0 are
     * collapsed with GONE.
     */
    private boolean isProfileView = false;

    public EditProfileAdapter(Activity context, List<Integer> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        Resources res = context.getResources();
        String[] itemVlue = null;

        // Position alone fixes the label and the option array, e.g. position 6 shows the height
        // label and reads R.array.height.
        switch (position) {
            case 0 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_income));
                itemVlue = res.getStringArray(R.array.income);
                break;

            case 1 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_rich));
                itemVlue = res.getStringArray(R.array.rich);
                break;
            case 2 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_car));
                itemVlue = res.getStringArray(R.array.car);
                break;
            case 3 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_job_subject));
                itemVlue = res.getStringArray(R.array.job_subject);
                break;
            case 4 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_job));
                itemVlue = res.getStringArray(R.array.job);
                break;
            case 5 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_academy_ability));
                itemVlue = res.getStringArray(R.array.academy_ability);
                break;
            case 6 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_height));
                itemVlue = res.getStringArray(R.array.height);
                break;
            case 7 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_bodytype));
                itemVlue = res.getStringArray(R.array.body);
                break;
            case 8 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_blood_type));
                itemVlue = res.getStringArray(R.array.blood_type);
                break;
            case 9 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_star));
                itemVlue = res.getStringArray(R.array.star);
                break;
            case 10 :
                viewHolder.tvKey.setText(context.getString(R.string.profile_love));
                itemVlue = res.getStringArray(R.array.love);
                break;
        }

        // Index 0 always shows the secret text, even when the array has an entry at 0.
        if (items == null || items.get(position) == 0) {
            viewHolder.tvValue.setText(context.getString(R.string.secret));
        }
        else {
            // Guards the array bounds: an index of 5 against an array of length 5 falls through to
            // the secret text instead of reading past the end.
            if (itemVlue.length > items.get(position)) {
                viewHolder.tvValue.setText(itemVlue[items.get(position)]);
            }
            else {
                viewHolder.tvValue.setText(context.getString(R.string.secret));
            }
        }

        // position is fixed at bind time, but items.get(position) is read when the click happens,
        // so the activity receives the index current at that moment.
        viewHolder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an EditProfileActivity host reacts; under any other activity the click does
                // nothing.
                if (context instanceof EditProfileActivity) {
                    ((EditProfileActivity)context).selectProfileItems(position, items.get(position));
                }
            }
        });

        // Rows with a value are always set VISIBLE, so a recycled holder that was hidden for an
        // earlier empty row shows again.
        if (items == null || items.get(position) == 0) {
            if(isProfileView){
                viewHolder.viewContainer.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.viewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Integer getItem(int index) {
        return items.get(index);
    }

    /**
     * Replaces one index and redraws every row; the detail screen uses this to show a newly chosen
     * option.
     */
    public void setItem(int index, Integer item) {
        items.set(index, item);
        notifyDataSetChanged();
    }

    public void add(Integer item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }


    public void addAll(List<Integer> newItems) {
        // Swaps the list reference rather than appending, so the adapter then shares newItems with
        // the caller.
        items = newItems;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Finds the first element equal to itemId, then removes by that position through the int
     * overload, so removal follows the index lookup rather than Integer equality.
     */
    public void remove(Integer itemId) {
        int index = items.indexOf(itemId);
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Expects the item layout to contain list_container as a LinearLayout, plus tv_key and
     * tv_value TextViews.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout viewContainer;
        TextView tvKey, tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            viewContainer = (LinearLayout) itemView.findViewById(R.id.list_container);
            tvKey = (TextView) itemView.findViewById(R.id.tv_key);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }


    public boolean isProfileView() {
        return isProfileView;
    }

    public void setProfileView(boolean profileView) {
        isProfileView = profileView;
    }
}
