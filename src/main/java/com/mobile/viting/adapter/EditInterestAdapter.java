/*
 * Shows six interest categories by position: like, pride, food, movie, music and sport. Each item
 * is a comma-separated string of indexes into that category's string array. Non-empty strings are
 * shown as tags; null, empty or "0" shows a "secret" label, or hides the row when isProfileView is
 * set. A tap on a row, when the host is EditProfileActivity, hands the row's position and current
 * string to selecInterestItems. The host can then store a new string with setItem, which rebinds
 * the rows.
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
import com.mobile.viting.widget.EditTextTag;

import java.util.NoSuchElementException;
import java.util.List;
import java.util.StringTokenizer;

public class EditInterestAdapter extends RecyclerView.Adapter<EditInterestAdapter.ViewHolder>
{
  List<String> items;
  private int itemLayout;
  Activity context;

  /**
   * When true, rows with no selection are hidden instead of showing the "secret" label.
   */
  private boolean isProfileView = false;

  public EditInterestAdapter(Activity context, List<String> items, int itemLayout)
  {
    this.items = items;
    this.itemLayout = itemLayout;
    this. context = context;
  }

  @Override
  public EditInterestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
    return new EditInterestAdapter.ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(EditInterestAdapter.ViewHolder holder, final int position)
  {
    Resources res = context.getResources();
    String group = items.get(position);

    // The position alone picks the category title and string array. Positions above 5 match no
    // case, so their key and tags are left unset.
    switch (position)
    {
      case 0:
        holder.tvKey.setText(context.getString(R.string.profile_like));
        String[] like = res.getStringArray(R.array.like);
        setTagView(holder.tagview, holder.tvValue, position, group, like);
        break;
      case 1:
        holder.tvKey.setText(context.getString(R.string.profile_pride));
        String[] pride = res.getStringArray(R.array.pride);
        setTagView(holder.tagview, holder.tvValue, position, group, pride);
        break;
      case 2:
        holder.tvKey.setText(context.getString(R.string.profile_food));
        String[] eat = res.getStringArray(R.array.food);
        setTagView(holder.tagview, holder.tvValue, position, group, eat);
        break;
      case 3:
        holder.tvKey.setText(context.getString(R.string.profile_movie));
        String[] movie = res.getStringArray(R.array.movie);
        setTagView(holder.tagview, holder.tvValue, position, group, movie);
        break;
      case 4:
        holder.tvKey.setText(context.getString(R.string.profile_music));
        String[] music = res.getStringArray(R.array.music);
        setTagView(holder.tagview, holder.tvValue, position, group, music);
        break;
      case 5:
        holder.tvKey.setText(context.getString(R.string.profile_sport));
        String[] sport = res.getStringArray(R.array.sport);
        setTagView(holder.tagview, holder.tvValue, position, group, sport);
        break;
    }

    // Uses the same empty test as setTagView. Non-empty rows are always set VISIBLE, which undoes
    // a GONE left on a recycled holder.
    if (group == null || group.length() == 0 || group.equals("0")) {
      if (isProfileView) {
        holder.viewContainer.setVisibility(View.GONE);
      }
    } else {
      holder.viewContainer.setVisibility(View.VISIBLE);
    }

    // position is captured at bind time, but items.get(position) is read at tap time, so the
    // activity gets the current string for that row.
    holder.viewContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (context instanceof EditProfileActivity) {
          ((EditProfileActivity)context).selecInterestItems(position, items.get(position));
        }
      }
    });

  }

  private void setTagView(final TextView tagview, final TextView tvValue, final int position, final String group, final String[] rows) {
    // A new EditTextTag wraps tagview on every bind, and the posted task inserts into it.
    final EditTextTag tag = new EditTextTag(context, tagview);

    if (group == null || group.length() == 0 || group.equals("0")) {
      tagview.setVisibility(View.GONE);
      tvValue.setVisibility(View.VISIBLE);
      tvValue.setText(context.getString(R.string.secret));
    } else {
      // The text is cleared first so a recycled view starts empty before the new tags are
      // inserted.
      tagview.setText("");
      tagview.setVisibility(View.VISIBLE);
      tvValue.setVisibility(View.GONE);
      // Runs on a later UI pass, after this bind returns.
      tagview.post(new Runnable() {
        @Override
        public void run() {
          // Each token is used as an index into rows, in order. For example, "2,5" inserts rows[2]
          // at index 0 and rows[5] at index 1. The loop ends when nextToken throws
          // NoSuchElementException. A non-numeric or out-of-range token throws
          // NumberFormatException or ArrayIndexOutOfBoundsException, which this catch does not
          // handle.
          StringTokenizer st = new StringTokenizer(group, ",");
          int index = -1;
          while (true) {
            index++;
            try {
              String token = st.nextToken();
              tag.insert(rows[Integer.valueOf(token)], index);
              System.out.println("[tag "+position+"]:"+rows[Integer.valueOf(token)]);
            } catch (NoSuchElementException e) {
              System.out.println("Parse Complete.");
              break;
            }
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Holds the row's container, title, "secret" label and tag view, looked up once per created
   * holder.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder
  {
    LinearLayout viewContainer;
    TextView tvKey;
    TextView tvValue;
    TextView tagview;

    public ViewHolder(View itemView) {
      super(itemView);
      viewContainer = (LinearLayout) itemView.findViewById(R.id.list_container);
      tvKey = (TextView) itemView.findViewById(R.id.tv_key);
      tvValue = (TextView) itemView.findViewById(R.id.tv_value);
      tagview = (TextView) itemView.findViewById(R.id.tagview);
    }
  }

  public String getItem(int position) {
    return items.get(position);
  }

  /**
   * Replaces one category's index string and rebinds all rows.
   */
  public void setItem(int position, String item) {
    this.items.set(position, item);
    notifyDataSetChanged();
  }

  public void add(String item, int position) {
    items.add(position, item);
    notifyItemInserted(position);
  }

  /**
   * Replaces the held list reference with the given list, then rebinds all rows.
   */
  public void addAll(List<String> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void clear() {
    items.clear();
  }

  /**
   * item must be present, matched by equals. Otherwise indexOf returns -1 and List.remove(-1)
   * throws IndexOutOfBoundsException.
   */
  public void remove(String item) {
    int position = items.indexOf(item);
    items.remove(position);
    notifyItemRemoved(position);
  }

  public boolean isProfileView()
  {
    return this.isProfileView;
  }

  public void setProfileView(boolean isProfileView)
  {
    this.isProfileView = isProfileView;
  }
}
