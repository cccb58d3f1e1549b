/*
 * Binds a RecyclerView of presents, where each row shows the giver's profile image cropped to a
 * circle and the icon of the present item. The backing list can be inserted into, removed from,
 * cleared or replaced, and each change is followed by the matching notify call so the view
 * updates. The page and isExistMore fields are only stored and returned for the caller's paging;
 * binding never reads them.
 */
package com.mobile.viting.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mobile.viting.R;
import com.mobile.viting.model.UserPresent;
import com.mobile.viting.util.VitingUtil;

import java.util.List;

import unnamed.CircleBitmapTransform;

public class PresentItemAdapter extends RecyclerView.Adapter<PresentItemAdapter.ViewHolder> {
	private List<UserPresent> items;
	private Activity context;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		//레이아웃
		public ImageView ivProfile;
		public ImageView ivPresentIcon;

		public ViewHolder(View v) {
			super(v);
			ivProfile = (ImageView) v.findViewById(R.id.ivProfile);
			ivPresentIcon = (ImageView) v.findViewById(R.id.ivPresentIcon);
		}
	}


	public interface AdapterListener {
		void onClick(UserPresent user);
	}

	private AdapterListener adapterListener;
	private boolean isExistMore;
	private int page = 1;

	public PresentItemAdapter(Activity context, List<UserPresent> items, int itemLayout) {
		this.items = items;
		this.context = context;
	}

	public void setAdapterListener(AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_present_list, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final UserPresent userPresent = items.get(position);

		// Loads the user's profile image as a circle. If loading fails, VitingUtil supplies a
		// placeholder chosen by the user's sex.
		Glide.with(context).load(userPresent.getUser().getProfileImage()).error(VitingUtil.getNoimg1(context, userPresent.getUser().getSex())).bitmapTransform(new CircleBitmapTransform(context)).into(holder.ivProfile);

		// The icon resource is looked up from the present's item sequence number.
		holder.ivPresentIcon.setImageResource(VitingUtil.getItemIconRes(userPresent.getItemSeq()));
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public UserPresent getItem(int position) {
		return this.items.get(position);
	}

	/**
	 * Inserts into the current backing list and animates just that position. The position must lie
	 * between 0 and the list size.
	 */
	public void add(UserPresent item, int position) {
		items.add(position, item);
		notifyItemInserted(position);
	}

	/**
	 * Replaces the list reference instead of appending. Later add, remove and clear calls change
	 * the list passed here.
	 */
	public void addAll(List<UserPresent> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * The item must be in the list, matched by equals through indexOf, because the found index is
	 * both removed and reported to the RecyclerView.
	 */
	public void remove(UserPresent item) {
		int position = items.indexOf(item);
		items.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * Resets paging to the first page and returns 1, so the caller can request that page directly.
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

	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}

}
