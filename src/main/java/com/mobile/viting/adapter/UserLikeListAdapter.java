/*
 * Lists UserLike entries as rows with a profile image, name, nation flag and nation name;
 * isTargetUser chooses whether each row shows the like's target user or its user. getView binds a
 * recycled row through a ViewHolder and hooks a profile-image click that hands the row's UserLike
 * to the listener. On the last row it either asks for the next page, keyed by that entry's
 * sequence number, or shows an end marker. The caller sets isExistMore, isTargetUser and the
 * listener, and swaps data with refreshAdapter.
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

import com.bumptech.glide.Glide;
import com.mobile.viting.R;
import com.mobile.viting.model.UserLike;
import com.mobile.viting.util.VitingUtil;

import java.util.ArrayList;

public class UserLikeListAdapter extends ArrayAdapter<UserLike> {
	private ArrayList<UserLike> objects;
	private Context context;
	private LayoutInflater inflater;
	private boolean isExistMore;
	AdapterListener adapterListener;
	/**
	 * False by default, so rows show getUser() unless the caller switches them to getTargetUser().
	 */
	private boolean isTargetUser = false;

	public interface AdapterListener {
		void onClick(UserLike user);
		void moreLoad(Integer key);
	}

	public void setAdapterListener(AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	public UserLikeListAdapter(Context context, int resourceId, ArrayList<UserLike> objects) {
		super(context, resourceId, objects);
		this.objects = objects;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list that getCount, getItem and getView read, then redraws. The given list is
	 * kept by reference.
	 */
	public void refreshAdapter(ArrayList<UserLike> objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public UserLike getItem(int position) {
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

		// A convertView without a tag carries no holder, so it is inflated like a new row.
		if (v == null || v.getTag() == null) {
			v = inflater.inflate(R.layout.adapter_mypage_like_me, parent, false);

			holder = new ViewHolder();

			holder.rootContainer = (LinearLayout)v.findViewById(R.id.rootContainer);
			holder.ivProfile = (ImageView)v.findViewById(R.id.ivProfile);
			holder.tvName = (TextView)v.findViewById(R.id.tvName);
			holder.ivFlag = (ImageView)v.findViewById(R.id.ivFlag);
			holder.tvNation = (TextView)v.findViewById(R.id.tvNation);
			holder.endLogo = (ImageView)v.findViewById(R.id.endLogo);

			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		final UserLike checkUser =  objects.get(position);

		// A new listener is set on every bind so a reused row reports its current entry, not the
		// one it showed before.
		holder.ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterListener.onClick(checkUser);
			}
		});

		// Both branches fill the same four views from the chosen side. The nation code is unboxed
		// for the name lookup but passed boxed for the flag.
		if (isTargetUser) {
			Glide.with(context).load(checkUser.getTargetUser().getProfileImage()).error(VitingUtil.getNoimg6(context, checkUser.getTargetUser().getSex())).into(holder.ivProfile);
			holder.tvName.setText(checkUser.getTargetUser().getName());
			holder.ivFlag.setImageResource(VitingUtil.getNationFlag(context, checkUser.getTargetUser().getNationCode()));
			holder.tvNation.setText(VitingUtil.getNationName(context, checkUser.getTargetUser().getNationCode().intValue()));
		}else {
			Glide.with(context).load(checkUser.getUser().getProfileImage()).error(VitingUtil.getNoimg6(context, checkUser.getUser().getSex())).into(holder.ivProfile);
			holder.tvName.setText(checkUser.getUser().getName());
			holder.ivFlag.setImageResource(VitingUtil.getNationFlag(context, checkUser.getUser().getNationCode()));
			holder.tvNation.setText(VitingUtil.getNationName(context, checkUser.getUser().getNationCode().intValue()));
		}

		// Fires on every bind of the last row while isExistMore stays true, so the caller stops
		// repeats by clearing the flag. The listener must be set first.
		if (isExistMore && position == objects.size() - 1) {
			adapterListener.moreLoad(checkUser.getUserLikeSeq());
		}

		// Visibility is set on every bind because a reused row may still show the marker from an
		// earlier last position.
		if (!isExistMore && position == objects.size() - 1) {
			holder.endLogo.setVisibility(View.VISIBLE);
		} else {
			holder.endLogo.setVisibility(View.GONE);
		}

		return v;
	}

	public class ViewHolder {
		LinearLayout rootContainer;
		ImageView ivProfile;
		TextView tvName;
		ImageView ivFlag;
		TextView tvNation;
		ImageView endLogo;
	}

	public boolean isExistMore() {
		return isExistMore;
	}

	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}

	public boolean isTargetUser() {
		return isTargetUser;
	}

	public void setTargetUser(boolean isTargetUser) {
		this.isTargetUser = isTargetUser;
	}

}
