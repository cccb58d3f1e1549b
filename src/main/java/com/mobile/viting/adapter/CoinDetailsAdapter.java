/*
 * Shows a list of coin log entries, one row each, with the entry's local date, a label for its log
 * type, its coin amount and an end marker. Paging runs through isExistMore: while it is true,
 * binding the last row passes that entry's seq to AdapterListener.moreLoad as the cursor for the
 * next page, and the caller hands back the longer list through refreshAdapter. Once isExistMore is
 * false, the last row shows endLogo instead. A listener must be set before a last row binds while
 * isExistMore is true, since moreLoad is called without a null check.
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
import com.mobile.viting.model.UserCoinLog;
import com.mobile.viting.type.UserCoinLogType;
import com.mobile.viting.util.DateUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CoinDetailsAdapter extends ArrayAdapter<UserCoinLog> {

  /**
   * The list that getCount, getItem and getView read; refreshAdapter replaces it, while the list
   * passed to super is left as it was.
   */
  private ArrayList<UserCoinLog> objects;

  private LayoutInflater inflater;
  private Context context;

  public CoinDetailsAdapter(Context context, int resource, ArrayList<UserCoinLog> objects) {
    super(context, resource, objects);
    this.objects = objects;
    this.context = context;
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  private AdapterListener adapterListener;

  public void setAdapterListener(AdapterListener adapterListener) {
    this.adapterListener = adapterListener;
  }

  /**
   * Rows follow the new list because getCount and getItem are overridden to read this field rather
   * than ArrayAdapter's own copy.
   */
  public void refreshAdapter(ArrayList<UserCoinLog> objects) {
    this.objects = objects;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return objects.size();
  }

  @Override
  public UserCoinLog getItem(int position)
  {
    return objects.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = null;

    // A recycled row carries its ViewHolder in its tag; a missing view or tag means a fresh
    // inflate and lookup.
    if(convertView == null ||
        convertView.getTag() == null)
    {
      convertView = inflater.inflate(R.layout.adapter_point_details, parent, false);

      holder = new ViewHolder();
      holder.rootContainer = (LinearLayout)convertView.findViewById(R.id.rootContainer);
      holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
      holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
      holder.tvState = (TextView)convertView.findViewById(R.id.tvState);
      holder.endLogo = (ImageView)convertView.findViewById(R.id.endLogo);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }

    UserCoinLog userCoinLog = objects.get(position);

    // regDate is treated as UTC and converted to local milliseconds by DateUtil before formatting.
    Date date = new Date(DateUtil.convertUTCToLocalTime(userCoinLog.getRegDate()));
    holder.tvDate.setText(DateUtil.convertTimeFormatYYYYMMddHHmm(date.getTime()));
    // Types 1 to 8 each set a label. Any other type shows no label, not a recycled row's text.
    holder.tvContent.setText("");
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.MESSAGE_USE) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type1));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.COIN) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type2));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.PRESENT) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type3));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.ADMIN_ADD) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type4));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.EVENT_ADD) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type5));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.ITEM_PURCHASE) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type6));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.VIDEO_CHAT) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type7));
    }
    if (userCoinLog.getUserCoinLogType() == UserCoinLogType.POINT_SEND) {
      holder.tvContent.setText(context.getString(R.string.user_coin_type8));
    }

    // Locale.US groups digits with commas on every device, so a coin value of 12345 shows as
    // "12,345".
    holder.tvState.setText(NumberFormat.getNumberInstance(Locale.US).format(userCoinLog.getCoin()));
    // Nothing here clears isExistMore, so moreLoad fires on every bind of the last row for as long
    // as it stays true.
    if (isExistMore && position == objects.size() - 1) {
      adapterListener.moreLoad(userCoinLog.getUserCoinLogSeq());
    }

    // Other rows set GONE explicitly, because a recycled view may still show the marker from an
    // earlier last row.
    if (!isExistMore && position == objects.size() - 1) {
      holder.endLogo.setVisibility(View.VISIBLE);
    } else {
      holder.endLogo.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Set by the caller to say whether the server has more entries after the loaded ones.
   */
  private boolean isExistMore;

  public boolean isExistMore() {
    return isExistMore;
  }

  public void setExistMore(boolean existMore) {
    isExistMore = existMore;
  }

  public class ViewHolder
  {
    LinearLayout rootContainer;
    TextView tvDate;
    TextView tvContent;
    TextView tvState;
    ImageView endLogo;
  }

  /**
   * moreLoad receives the seq of the last loaded entry, to be used as the cursor for the next
   * page.
   */
  public interface AdapterListener {
    void moreLoad(Integer userCoinLogSeq);
  }
}
