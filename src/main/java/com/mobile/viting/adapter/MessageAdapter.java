/*
 * Backs the conversation list. Rows are Message objects in a list the caller supplies, each bound
 * to a photo, name, last-message text, age and unread mark; taps and long taps go to
 * AdapterListener. For paging, the caller arms setExistMore, and binding the last row fires
 * moreLoad once. Live changes come through updateMessage, which moves a conversation to the top,
 * updateMessagePermission, which copies its switches and unread count, and deleteMessage. All
 * three find rows by targetUserSeq.
 */
package com.mobile.viting.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.R;
import com.mobile.viting.model.Message;
import com.mobile.viting.model.User;
import com.mobile.viting.util.DurationFromNow;
import com.mobile.viting.util.VitingUtil;

import java.util.Date;
import java.util.List;

import unnamed.CircleBitmapTransform;

/**
 * Conversation list: one row per target user with the partner's photo and name, the last message,
 * its age and a new-message mark. Rows are keyed by targetUserSeq.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Armed by setExistMore and cleared when the last row is bound, so each arming produces at
     * most one moreLoad.
     */
    private boolean isExistMore;
    /**
     * This is the caller's list itself, not a copy, so every change below edits it directly and
     * then notifies.
     */
    private List<Message> items;
    Activity context;

    public MessageAdapter(Activity context, List<Message> items, int itemLayout) {
        this.items = items;
        this.context = context;
    }

    /**
     * Must be set before rows are bound or tapped, because clicks and paging call it without a
     * null check.
     */
    AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Message message = items.get(position);
        User targetUser = message.getTargetUser();

        // Glide loads the profile image cropped to a circle. If loading fails, VitingUtil's
        // placeholder for the target's sex is shown instead.
        Glide.with(context).load(targetUser.getProfileImage()).error(VitingUtil.getNoimg1(context, targetUser.getSex()))
                .bitmapTransform(new CircleBitmapTransform(context)).into(holder.ivProfile);
        holder.tvName.setText(targetUser.getName());
        holder.tvMessage.setText(VitingUtil.getMessageTypeToString(message.getMessageContent()));
        // regDateLong is taken as epoch milliseconds for the Date given to the age label.
        holder.tvTime.setText(DurationFromNow.getTimeDiffLabel(new Date(message.getMessageContent().getRegDateLong())));
        // The new mark shows only when isExistUnread() equals 1; any other value hides it.
        holder.ivMessageNew.setVisibility(message.isExistUnread() == 1 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.onClick(message);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapterListener.onLongClick(message);
                return true;
            }
        });

        // The last row asks for the next page once; the caller sets existMore again when the page
        // arrives.
        if (isExistMore && position == items.size() - 1) {
            // Example: with 20 rows and existMore armed, binding position 19 clears the flag and
            // calls moreLoad with row 19's messageSeq. Scrolling back to row 19 then does nothing
            // until existMore is armed again.
            isExistMore = false;
            adapterListener.moreLoad(message.getMessageSeq());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivProfile;
        public TextView tvName;
        public TextView tvMessage;
        public TextView tvTime;
        public ImageView ivMessageNew;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivProfile = (ImageView) itemView.findViewById(R.id.ivProfile);
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.ivMessageNew = (ImageView) itemView.findViewById(R.id.ivMessageNew);
        }
    }

    public Message getItem(int position) {
        return items.get(position);
    }

    public void add(Message item) {
        items.add(item);
        // Appends at the end, unlike updateMessage, which inserts at the top.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    public void remove(Message item) {
        // Uses Message.equals, unlike the private indexOf, which matches targetUserSeq.
        int position = items.indexOf(item);
        if (position < 0) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setExistMore(boolean existMore) {
        isExistMore = existMore;
    }

    /**
     * A new last message for a conversation, called from the socket thread. The row of that target
     * takes the new content, date and unread count and moves to the top; an unknown conversation
     * is added at the top.
     */
    public void updateMessage(final Message message) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup and the list changes both run inside the UI-thread task, so they see
                // the same list state that binding sees.
                int position = indexOf(message.getTargetUserSeq());
                Message row = message;
                if (position >= 0) {
                    // The existing row object is kept and only its content, date and unread count
                    // are replaced, so its permission and report fields survive. Example: a target
                    // at position 3 is removed there and reinserted at 0.
                    row = items.remove(position);
                    row.setMessageContent(message.getMessageContent());
                    row.setLastUpdateDate(message.getLastUpdateDate());
                    row.setUnreadCount(message.getUnreadCount());
                    notifyItemRemoved(position);
                }
                items.add(0, row);
                notifyItemInserted(0);
            }
        });
    }

    /**
     * Copies the receive switches, the report flag and the unread count of a conversation into its
     * row. An unread count of -1 means the chat was just read and shows as no new messages.
     */
    public void updateMessagePermission(Message message) {
        int position = indexOf(message.getTargetUserSeq());
        if (position < 0) {
            return;
        }
        Message row = items.get(position);
        row.setIsMessageRecvPossible(message.getIsMessageRecvPossible());
        row.setIsVideoChatRecvPossible(message.getIsVideoChatRecvPossible());
        row.setIsReport(message.getIsReport());
        Integer unreadCount = message.getUnreadCount();
        // Example: -1 becomes 0, 5 stays 5, and null stays null.
        row.setUnreadCount(unreadCount != null && unreadCount == -1 ? 0 : unreadCount);
        notifyItemChanged(position);
    }

    /**
     * Removes the conversation with the target user whose seq is given as text.
     */
    public void deleteMessage(String targetUserSeq) {
        for (int i = 0; i < items.size(); i++) {
            // The seq is turned into text for the comparison, so "12" matches seq 12, and only the
            // first match is removed.
            if (String.valueOf(items.get(i).getTargetUserSeq()).equals(targetUserSeq)) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    private int indexOf(Integer targetUserSeq) {
        for (int i = 0; i < items.size(); i++) {
            // Every row must have a targetUserSeq, since equals is called on it. The first
            // matching row wins.
            if (items.get(i).getTargetUserSeq().equals(targetUserSeq)) {
                return i;
            }
        }
        return -1;
    }

    public interface AdapterListener {
        void onClick(Message message);
        void onLongClick(Message message);
        void moreLoad(Integer lastSeq);
    }
}
