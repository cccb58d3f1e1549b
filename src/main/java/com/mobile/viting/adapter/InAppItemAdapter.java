/*
 * Shows store coin packages as rows with an image, coin count and price, and reports taps to a
 * listener. The image follows position for six packages, with a badge only on the second. The
 * price text depends on the store type setting. For "google", a Korean device language shows won
 * from getPrice_ko and any other language shows dollars from getPrice_en. Any other store type
 * shows yuan from getPrice_zh. The page and isExistMore fields hold paging state for the caller;
 * binding does not read them.
 */
package com.mobile.viting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.model.InAppitem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class InAppItemAdapter extends RecyclerView.Adapter<InAppItemAdapter.ViewHolder> {

    /**
     * Must be set before any row is clicked, since the click handler calls it directly.
     */
    AdapterListener adapterListener;
    public interface AdapterListener {
        void onClick(InAppitem inAppitem);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootContainer;
        public ImageView ivItem;
        public TextView tvItemValue, tvPrice;

        public ImageView ivBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            rootContainer = (LinearLayout) itemView.findViewById(R.id.rootContainer);
            ivItem = (ImageView) itemView.findViewById(R.id.ivItem);
            tvItemValue = (TextView) itemView.findViewById(R.id.tvItemValue);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

            ivBadge = (ImageView) itemView.findViewById(R.id.ivBadge);
        }
    }

    private List<InAppitem> items;
    private Context context;
    private boolean isExistMore;
    private int page = 1;

    public InAppItemAdapter(Context context, List<InAppitem> items, int itemLayout) {
        this.items = items;
        this.context = context;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows always inflate R.layout.adapter_store_item, whatever itemLayout was passed to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_store_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InAppitem item = items.get(position);

        // The badge is hidden first so recycled holders show it only at position 1.
        holder.ivBadge.setVisibility(View.GONE);

        // Images are tied to position, so the item list must follow the drawable order, e.g. the
        // item at index 3 shows coin_6500 whatever its coin count.
        switch (position) {
            case 0 :
                holder.ivItem.setImageResource(R.drawable.coin_500);
                break;
            case 1 :
                holder.ivItem.setImageResource(R.drawable.coin_1200);
                holder.ivBadge.setVisibility(View.VISIBLE);
                break;
            case 2 :
                holder.ivItem.setImageResource(R.drawable.coin_2500);
                break;
            case 3 :
                holder.ivItem.setImageResource(R.drawable.coin_6500);
                break;
            case 4 :
                holder.ivItem.setImageResource(R.drawable.coin_14000);
                break;
            case 5 :
                holder.ivItem.setImageResource(R.drawable.coin_33000);
                break;
        }

        // The coin count is truncated to int and formatted with US grouping, e.g. 14000 becomes
        // "14,000".
        holder.tvItemValue.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getCoin().intValue()));

        if (GlobalApplication.getApplication().getSettings().store_type().equals("google")) {
            if (Locale.getDefault().getLanguage().equals("ko")) {
                // Won prices drop any fraction through intValue, e.g. 5500 shows as "￦5,500".
                holder.tvPrice.setText("￦" + NumberFormat.getNumberInstance(Locale.US).format(item.getPrice_ko().intValue()));
            }
            else {
                // The dollar price is formatted without intValue, so fractions are kept up to the
                // number instance's default three digits, e.g. 0.99 shows "$0.99".
                holder.tvPrice.setText("$" + NumberFormat.getNumberInstance(Locale.US).format(item.getPrice_en()));
            }
        }
        else {
            // The pattern allows two decimals, but intValue truncates first, so a price of 30.5
            // shows as "30 元".
            DecimalFormat myFormatter = new DecimalFormat("#,###,###.##");
            holder.tvPrice.setText(myFormatter.format(item.getPrice_zh().intValue()) + " 元");
        }

        // The click passes the InAppitem captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public InAppitem getItem(int index) {
        return items.get(index);
    }

    public List<InAppitem> getItems() {
        return items;
    }

    public void add(InAppitem item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void add(InAppitem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<InAppitem> newItems) {
        // Replaces the list reference, so the adapter then shares newItems with the caller.
        items = newItems;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(InAppitem item) {
        int index = items.indexOf(item);
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Resets paging to the first page and returns 1 for the caller's first request.
     */
    public int initPage() {
        page = 1;
        return page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isExistMore() {
        return isExistMore;
    }

    public void setExistMore(boolean existMore) {
        isExistMore = existMore;
    }
}
