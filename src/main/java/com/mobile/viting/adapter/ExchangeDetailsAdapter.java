/*
 * Binds exchange log entries into rows showing local date and time, the point amount with a "P"
 * suffix, and a status label, and it drives paged loading. When isExistMore is true, binding the
 * last row asks the listener for more, passing that row's exchangeLogSeq. When it is false, the
 * last row shows the end marker instead. The caller sets isExistMore and calls refreshAdapter with
 * the grown list after each load.
 */
package com.mobile.viting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.R;
import com.mobile.viting.model.ExchangeLog;
import com.mobile.viting.util.DateUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ExchangeDetailsAdapter extends ArrayAdapter<ExchangeLog> {
    /**
     * moreLoad receives the seq of the last entry shown, which the caller can use to request the
     * entries after it.
     */
    public interface AdapterListener{
         void moreLoad(Integer exchangeLogSeq);
    }
    private AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
    /**
     * Kept apart from the list given to super because refreshAdapter replaces this reference, and
     * getCount and getItem read only this field.
     */
    private ArrayList<ExchangeLog> objects;
    private LayoutInflater inflater;

    private Context context;
    public ExchangeDetailsAdapter(Context context, int resource,
                                  ArrayList<ExchangeLog> objects) {
        super(context, resource, objects);
        this.objects = objects;

        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshAdapter(ArrayList<ExchangeLog> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public ExchangeLog getItem(int position) {
        return this.objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        LinearLayout rootContainer;
        TextView tvDate;
        TextView tvContent;

        TextView tvState;
        ImageView endLogo;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a ViewHolder tag is inflated fresh instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(
                    R.layout.adapter_point_details, parent, false);
            holder = new ViewHolder();
            holder.rootContainer = (LinearLayout) convertView
                    .findViewById(R.id.rootContainer);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);

            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);

            holder.endLogo = (ImageView) convertView
                    .findViewById(R.id.endLogo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExchangeLog item = getItem(position);

        // regDate is converted from UTC to local time first, then formatted as year, month, day,
        // hour and minute.
        Date convertTime = new Date(DateUtil.convertUTCToLocalTime(item.getRegDate()));
        holder.tvDate.setText(DateUtil.convertTimeFormatYYYYMMddHHmm(convertTime.getTime()));
        // US grouping always uses commas, e.g. 12500 points shows as "12,500P".
        holder.tvContent.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getPoint()) + "P");
        // Status values 1, 2 and 3 map to exchange_type1 through exchange_type3.
        if(item.getStatus()==1){
            holder.tvState.setText(context.getString(R.string.exchange_type1));
        }
        else if(item.getStatus()==2){
            holder.tvState.setText(context.getString(R.string.exchange_type2));
        }
        else if(item.getStatus()==3){
            holder.tvState.setText(context.getString(R.string.exchange_type3));
        }
        // Loading is triggered from getView itself, so it fires each time the last row is bound
        // while more data exists; the caller controls repeat requests through setExistMore.
        if(isExistMore && position ==  objects.size() - 1) {
            adapterListener.moreLoad(item.getExchangeLogSeq());
        }
        // The end marker shows only on the last row once no pages remain; every other row resets
        // it to GONE because views are recycled.
        if(!isExistMore && position ==  objects.size() - 1){

            holder.endLogo.setVisibility(View.VISIBLE);
        }
        else{

            holder.endLogo.setVisibility(View.GONE);
        }

        return convertView;
    }

    private boolean isExistMore;

    public boolean isExistMore() {
        return isExistMore;
    }

    public void setExistMore(boolean existMore) {
        isExistMore = existMore;
    }
}
