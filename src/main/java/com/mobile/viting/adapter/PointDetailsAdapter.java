/*
 * Shows a user's point history as a list of rows, one per UserPointLog, each with its local
 * registration time, a label chosen from the log type, and the point amount. getView fills a
 * recycled row through a ViewHolder. On the last row it either asks the listener for the next page
 * or shows an end marker, depending on the isExistMore flag the caller sets. The list the adapter
 * reads can be swapped with refreshAdapter.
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
import com.mobile.viting.model.UserPointLog;
import com.mobile.viting.util.DateUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PointDetailsAdapter extends ArrayAdapter<UserPointLog> {
	private ArrayList<UserPointLog> objects;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set by the caller to say whether more entries exist. getView reads it only when binding the
	 * last row.
	 */
	private boolean isExistMore;
	private AdapterListener adapterListener;

	public interface AdapterListener {
		void moreLoad(Integer key);
	}

	public void setAdapterListener(AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	public PointDetailsAdapter(Context context, int resourceId, ArrayList<UserPointLog> objects) {
		super(context, resourceId, objects);
		this.objects = objects;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list that getCount, getItem and getView read, then redraws. The given list is
	 * kept by reference, so later changes to it appear on the next redraw.
	 */
	public void refreshAdapter(ArrayList<UserPointLog> objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public UserPointLog getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;

		// A recycled view without a tag carries no holder, so it is inflated like a new row.
		if (v == null || v.getTag() == null) {
			v = inflater.inflate(R.layout.adapter_point_details, parent, false);

			holder = new ViewHolder();

			holder.rootContainer = (LinearLayout)v.findViewById(R.id.rootContainer);
			holder.tvDate = (TextView)v.findViewById(R.id.tvDate);
			holder.tvContent = (TextView)v.findViewById(R.id.tvContent);
			holder.tvState = (TextView)v.findViewById(R.id.tvState);
			holder.endLogo = (ImageView)v.findViewById(R.id.endLogo);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		UserPointLog data = objects.get(position);

		// The stored registration time is treated as UTC and shifted to local time by DateUtil
		// before it is formatted.
		Date date = new Date(DateUtil.convertUTCToLocalTime(data.getRegDate()));

		holder.tvDate.setText(DateUtil.convertTimeFormatYYYYMMddHHmm(date.getTime()));

		// Only types 1 to 5 have labels here. The checks are separate but test distinct values, so
		// at most one sets the text.
		if (data.getUserPointLogType() == 1) {
			holder.tvContent.setText(context.getString(R.string.user_point_type1));
		}
		if (data.getUserPointLogType() == 2) {
			holder.tvContent.setText(context.getString(R.string.user_point_type2));
		}
		if (data.getUserPointLogType() == 3) {
			holder.tvContent.setText(context.getString(R.string.user_point_type3));
		}
		if (data.getUserPointLogType() == 4) {
			holder.tvContent.setText(context.getString(R.string.user_point_type4));
		}
		if (data.getUserPointLogType() == 5) {
			holder.tvContent.setText(context.getString(R.string.user_point_type5));
		}
		// Formats the point with US digit grouping: 12345 becomes "12,345".
		holder.tvState.setText(NumberFormat.getNumberInstance(Locale.US).format(data.getPoint().intValue()));

		// Binding the last row while more data exists requests the next page, keyed by that row's
		// sequence number. This fires on every bind of the last row while the flag stays true, and
		// the listener must be set beforehand.
		if (isExistMore && position == objects.size() - 1) {
			adapterListener.moreLoad(data.getUserPointLogSeq());
		}

		// Visibility is set in both branches because a reused row may still show the marker from
		// an earlier last position.
		if (!isExistMore && position == objects.size() - 1) {
			holder.endLogo.setVisibility(View.VISIBLE);
		} else {
			holder.endLogo.setVisibility(View.GONE);
		}

		return v;
	}

	public class ViewHolder {
		LinearLayout rootContainer;
		TextView tvDate;
		TextView tvContent;
		TextView tvState;
		ImageView endLogo;
	}

	public boolean isExistMore() {
		return isExistMore;
	}

	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}

}
