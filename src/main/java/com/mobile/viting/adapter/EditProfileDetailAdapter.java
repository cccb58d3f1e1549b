/*
 * Lists the options of one profile attribute as rows with a check mark and handles selection in
 * two modes, read from EditProfileDetailActivity's current instance. In single-select mode a tap
 * clears the other checks and checks the tapped row. If modifyPosition is 0 or more, it also sends
 * the row position as the new value through API.userProfileUpdate. On success that position is
 * written into EditProfileActivity's list adapter and the detail screen closes; on failure the
 * screen just closes. In multi-select mode row 0 acts as an exclusive "none" choice and is checked
 * again when nothing else is. Checked state lives in the ProfileItem objects, so it survives
 * rebinding.
 */
package com.mobile.viting.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.viting.API;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ProfileItem;
import com.mobile.viting.mypage.EditProfileActivity;
import com.mobile.viting.mypage.EditProfileDetailActivity;

import java.util.List;

public class EditProfileDetailAdapter extends RecyclerView.Adapter<EditProfileDetailAdapter.ViewHolder> {

    /**
     * The ProfileItem objects are shared with the caller; their checked flags are the selection
     * state that getItems hands back.
     */
    List<ProfileItem> mDataSet;

    private int itemLayout;

    Activity context;

    public EditProfileDetailAdapter(EditProfileDetailActivity context, List<ProfileItem> data, int itemlayout) {
        mDataSet = data;
        itemLayout = itemlayout;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ProfileItem item = mDataSet.get(position);

        holder.tvValue.setText(item.getValue());
        // Colour and check icon are set on both branches because holders are recycled between
        // checked and unchecked rows.
        if(item.isChecked()){
            holder.tvValue.setTextColor(context.getResources().getColor(R.color.color_e94b3c));
            holder.ivCheck.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvValue.setTextColor(context.getResources().getColorStateList(R.color.black_red_selector));
            holder.ivCheck.setVisibility(View.GONE);
        }
        holder.tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping an unchecked row selects it; tapping a checked row only has an effect in
                // multi-select mode (the else branch).
                if(!item.isChecked()){
                    if(!EditProfileDetailActivity.getInstance().isMultiSelect){
                        // Single-select clears every flag first; resetSelect redraws all rows, and
                        // this holder is then painted as checked directly below.
                        resetSelect();
                    }
                    item.setIsChecked(true);
                    holder.tvValue.setTextColor(context.getResources().getColor(R.color.color_e94b3c));
                    holder.ivCheck.setVisibility(View.VISIBLE);

                    if (!EditProfileDetailActivity.getInstance().isMultiSelect) {
                        if (EditProfileDetailActivity.getInstance().modifyPosition >= 0) {
                            // The option's position is sent as the value, so row order must match
                            // the value codes the server expects, e.g. tapping the third row sends
                            // "2".
                            API.userProfileUpdate(context, AppData.getInstance().getUser().getUserSeq(),
                                    EditProfileDetailActivity.getInstance().strType,
                                    String.valueOf(position),
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {

                                            // Writes the same position into row modifyPosition of
                                            // the profile list so it shows the new choice once
                                            // this screen closes.
                                            EditProfileActivity.getInstance().profileListAdapter.setItem(EditProfileDetailActivity.getInstance().modifyPosition, position);
                                            EditProfileDetailActivity.getInstance().finish();
                                        }
                                    },
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            EditProfileDetailActivity.getInstance().finish();
                                        }
                                    });
                        }
                    }
                    else if (position == 0) {
                        resetSelect();
                    }
                    else {
                        // Selecting any other option clears the first ("none") option
                        if (mDataSet.get(0).isChecked()) {
                            mDataSet.get(0).setIsChecked(false);
                            notifyDataSetChanged();
                        }
                        item.setIsChecked(true);
                        holder.tvValue.setTextColor(context.getResources().getColor(R.color.color_e94b3c));
                        holder.ivCheck.setVisibility(View.VISIBLE);
                    }

                }
                else {

                    if(EditProfileDetailActivity.getInstance().isMultiSelect){
                        // Row 0 cannot be unchecked by tapping it; it is cleared only by choosing
                        // another option.
                        if(position != 0){
                            item.setIsChecked(false);
                            holder.tvValue.setTextColor(context.getResources().getColorStateList(R.color.black_red_selector));
                            holder.ivCheck.setVisibility(View.GONE);
                            // When the last other option is unchecked, resetSelect falls back to
                            // row 0, so multi-select never ends with nothing checked.
                            if(!isCheckItems()){
                                resetSelect();
                            }
                        }
                    }

                }

            }
        });
        // The divider is reset to visible first because a recycled holder may have been the last
        // row before.
        holder.ivLine.setVisibility(View.VISIBLE);
        if(position == mDataSet.size()-1){
            holder.ivLine.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public List<ProfileItem> getItems() {
        return mDataSet;
    }

    public ProfileItem getItem(int index) {
        return mDataSet.get(index);
    }

    public void add(ProfileItem item, int index) {
        mDataSet.add(index, item);

        notifyItemInserted(index);

    }

    public void addAll(List<ProfileItem> newItems) {
        mDataSet = newItems;
        notifyDataSetChanged();
    }

    public void clear() {
        mDataSet.clear();
    }

    public void remove(ProfileItem item) {
        int index = mDataSet.indexOf(item);
        mDataSet.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Clears every flag, then in multi-select mode checks row 0, which needs a non-empty list.
     * Example: with rows 1 and 3 checked in multi-select, only row 0 is checked after the call.
     */
    public void resetSelect(){
        for(int i = 0 ; i < mDataSet.size(); i++){
            mDataSet.get(i).setIsChecked(false);
        }

        if(EditProfileDetailActivity.getInstance().isMultiSelect){
            mDataSet.get(0).setIsChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as any row is checked, row 0 included.
     */
    public boolean isCheckItems(){
        for(int i = 0 ; i < mDataSet.size(); i++){
            if(mDataSet.get(i).isChecked()){
                return true;
            }
        }
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;
        ImageView ivLine, ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            ivLine = (ImageView) itemView.findViewById(R.id.iv_line);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
