/*
 * Renders chat messages as rows of body text and the sender's profile image. Each row is styled as
 * the current user's own message or another person's by comparing the message's sender id with the
 * qKey of the user held in AppData. getView reuses rows through a ViewHolder, and refreshAdapter
 * swaps the list it reads. No paging or listener is involved.
 */
package com.mobile.viting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.VideoChatMessage;
import com.mobile.viting.util.VitingUtil;

import java.util.ArrayList;

import unnamed.CircleBitmapTransform;

public class VideoChatAdapter extends ArrayAdapter<VideoChatMessage> {
	private ArrayList<VideoChatMessage> objects;
	private Context context;
	private LayoutInflater inflater;

	public VideoChatAdapter(Context context, int resourceId, ArrayList<VideoChatMessage> objects) {
		super(context, resourceId, objects);
		this.objects = objects;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list that getCount, getItem and getView read, then redraws. The given list is
	 * kept by reference.
	 */
	public void refreshAdapter(ArrayList<VideoChatMessage> objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public VideoChatMessage getItem(int position) {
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
			v = inflater.inflate(R.layout.adapter_video_chat, parent, false);

			holder = new ViewHolder();

			holder.container = (FrameLayout)v.findViewById(R.id.videoChatContainer);
			holder.tvMsg = (TextView)v.findViewById(R.id.tvVideoChat);
			holder.ivPorfile = (ImageView)v.findViewById(R.id.ivProfile);

			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		VideoChatMessage message = objects.get(position);

		String text = message.getQbChatMessage().getBody();

		holder.tvMsg.setText(text);

		// A null sender id falls to the other-person branch. Otherwise the ids are compared as
		// ints, so a match gives the "me" background with dark text, and anything else gives the
		// "you" background with white text. Both branches set background and color because rows
		// are reused.
		if (message.getQbChatMessage().getSenderId() != null
				&& message.getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
			holder.container.setBackgroundResource(R.drawable.text_list_me);
			holder.tvMsg.setTextColor(context.getResources().getColor(R.color.color_222222));
		}else {
			holder.container.setBackgroundResource(R.drawable.text_list_you);
			holder.tvMsg.setTextColor(context.getResources().getColor(R.color.color_ffffff));
		}

		//프로필 이미지 설정
		if (message.getUser().isBlind()){
			// Blind users always get the fixed placeholder, and no image is loaded for them; a load
			// still pending for the reused row is cancelled so it can't replace the placeholder.
			Glide.clear(holder.ivPorfile);
			holder.ivPorfile.setImageResource(R.drawable.noimg1_trans);
		}else {
			// Loads the sender's profile image cropped to a circle. If loading fails, VitingUtil
			// picks a placeholder from the sender's sex.
			Glide.with(context).load(message.getUser().getProfileImage()).error(VitingUtil.getNoimg1(context, message.getUser().getSex())).bitmapTransform(new CircleBitmapTransform(context)).into(holder.ivPorfile);
		}

		return v;
	}

	public class ViewHolder {
		FrameLayout container;
		ImageView ivPorfile;
		TextView tvMsg;
	}

}
