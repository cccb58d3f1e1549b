/*
 * Binds a list of users into grid cells, each showing a profile image, flag, sex, last access or
 * online label, level badge, a call overlay and a chat button. The padding logic assumes three
 * columns. Cell taps and chat taps go to AdapterListener. Paging is cursor-based: the last row
 * calls moreLoad once and clears isExistMore until the caller sets it again. The page and status
 * fields are kept here for the caller, and status 1 makes every cell show last-login time. The
 * list object passed in is held, not copied.
 */
package com.mobile.viting.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.User;
import com.mobile.viting.model.ViewMeasured;
import com.mobile.viting.type.Sex;
import com.mobile.viting.type.UserLevelType;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.DurationFromNow;
import com.mobile.viting.util.VitingUtil;

import java.util.Date;
import java.util.List;

public class DiscoverLiveUserAdapter extends RecyclerView.Adapter<DiscoverLiveUserAdapter.ViewHolder> {

    /**
     * Page counter starts at 1; initPage resets it and returns the new value.
     */
    private int page = 1;
    /**
     * When 1, every cell shows the time since last login, even for users flagged alive.
     */
    private int status = 0;
    private boolean isExistMore;
    private List<User> items;
    Activity context;

    public DiscoverLiveUserAdapter(Activity context, List<User> items, int itemLayout) {
        this.items = items;
        this.context = context;
    }

    AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discover_user, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final User user = items.get(position);
        // Columns come from position % 3, with 1dp gaps. The left column has no left padding, the
        // right column no right padding, and the first row (positions 0 to 2) no top padding. For
        // example, position 4 is a middle cell past the first row and gets 1dp on all sides;
        // position 2 gets left 1dp, top 0, right 0, bottom 1dp.
        if (position % 3 == 0) {
            if (position <= 2) {
                holder.rootContainer.setPadding(0, 0, CommonUtil.dpToPx(1), CommonUtil.dpToPx(1));
            } else {
                holder.rootContainer.setPadding(0, CommonUtil.dpToPx(1), CommonUtil.dpToPx(1), CommonUtil.dpToPx(1));
            }
        } else if (position % 3 == 1) {
            if (position <= 2) {
                holder.rootContainer.setPadding(CommonUtil.dpToPx(1), 0, CommonUtil.dpToPx(1), CommonUtil.dpToPx(1));
            } else {
                holder.rootContainer.setPadding(CommonUtil.dpToPx(1), CommonUtil.dpToPx(1), CommonUtil.dpToPx(1), CommonUtil.dpToPx(1));
            }
        } else if (position % 3 == 2) {
            if (position <= 2) {
                holder.rootContainer.setPadding(CommonUtil.dpToPx(1), 0, 0, CommonUtil.dpToPx(1));
            } else {
                holder.rootContainer.setPadding(CommonUtil.dpToPx(1), CommonUtil.dpToPx(1), 0, CommonUtil.dpToPx(1));
            }
        }

        // A recycled cell is reset to the placeholder at once, so the previous user's image is not
        // shown before the posted load runs.
        holder.ivProfile.setImageResource(R.drawable.noimg4);
        // Posting defers the work until after the view is laid out. The size CommonUtil returns is
        // then applied to callContainer so the overlay matches the image.
        holder.ivProfile.post(new Runnable() {
            @Override
            public void run() {
                ViewMeasured viewMeasured = CommonUtil.setImageViewMeasureValue(holder.ivProfile);

                // If loading fails, the fallback image is chosen by the user's sex.
                Glide.with(context)
                        .load(user.getProfileImage())
                        .placeholder(R.drawable.noimg4)
                        .error(VitingUtil.getNoimg4(context, user.getSex()))
                        .into(holder.ivProfile);

                CommonUtil.setViewMeasureValue(holder.callContainer, viewMeasured.width, viewMeasured.height);
                // Only a value of exactly 1 shows the call overlay; null or any other value hides
                // it.
                if (user.getIsVideoChatPlay() != null && user.getIsVideoChatPlay() == 1) {
                    holder.callContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.callContainer.setVisibility(View.GONE);
                }
            }
        });

        holder.ivFlag.setImageResource(VitingUtil.getNationFlag(context, user.getNationCode()));

        if (user.getSex() == null) {
            holder.tvSex.setText("none");
        } else if (user.getSex() != null && user.getSex().intValue() == Sex.MAN.intValue()) {
            holder.tvSex.setText(context.getString(R.string.discover_man));
        } else if (user.getSex() != null && user.getSex().intValue() == Sex.WOMAN.intValue()) {
            holder.tvSex.setText(context.getString(R.string.discover_woman));
        }

        // An alive flag of null or 0, or status 1, shows time since last login in one color.
        // Otherwise the "connecting" label shows in another color.
        if (user.getIsUserAlive() == null || user.getIsUserAlive() == 0 || status == 1) {
            holder.tvAccess.setText(DurationFromNow.getTimeDiffLabel(new Date(DateUtil.convertUTCToLocalTime(user.getLastLoginDate()))));
            holder.tvAccess.setTextColor(context.getResources().getColor(R.color.color_574f4c));
        } else {
            holder.tvAccess.setText(context.getString(R.string.discover_connecting));
            holder.tvAccess.setTextColor(context.getResources().getColor(R.color.color_e94b3c));
        }

        // getUserLevel is unboxed, so it must be non-null. Equality with GOLD is tested before the
        // VIP range, and any level at or above VIP gets the VIP badge.
        if (user.getUserLevel().intValue() == UserLevelType.GOLD.intValue()) {
            holder.ivBadge.setImageResource(R.drawable.gold_badge1);
            holder.ivBadge.setVisibility(View.VISIBLE);
        } else if (user.getUserLevel().intValue() >= UserLevelType.VIP.intValue()) {
            holder.ivBadge.setImageResource(R.drawable.vip_badge1);
            holder.ivBadge.setVisibility(View.VISIBLE);
        } else {
            holder.ivBadge.setVisibility(View.GONE);
        }

        // The current user's sex must be non-null, since it is unboxed. Chat is offered only to the
        // other sex, so not to a user without one, and only when that user is not in a video chat.
        if (user.getSex() != null && AppData.getInstance().getUser().getSex().intValue() != user.getSex().intValue() &&
                (user.getIsVideoChatPlay() == null || user.getIsVideoChatPlay() == 0)) {
            holder.btnChat.setVisibility(View.VISIBLE);
            holder.btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterListener.onClickChat(user);
                }
            });
        } else {
            holder.btnChat.setVisibility(View.GONE);
        }

        // The whole cell reports the bound user, captured at bind time, to
        // adapterListener.onClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.onClick(user);
            }
        });


        // The last user's login date, alive seq and video chat seq form the next-page cursor. The
        // last row asks once; the caller sets isExistMore again when the page arrives.
        if (isExistMore && position == items.size() - 1) {
            isExistMore = false;
            adapterListener.moreLoad(user.getLastLoginDate(), user.getUserAliveSeq(), user.getVideoChatSeq());
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootContainer;
        public ImageView ivProfile;
        public ImageView ivFlag;
        public TextView tvSex;
        public TextView tvAccess;
        public LinearLayout callContainer;
        public ImageView ivBadge;
        public ImageView btnChat;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootContainer = (RelativeLayout)itemView.findViewById(R.id.rootContainer);
            this.ivProfile = (ImageView)itemView.findViewById(R.id.ivProfile);
            this.ivFlag = (ImageView)itemView.findViewById(R.id.ivFlag);
            this.tvSex = (TextView)itemView.findViewById(R.id.tvSex);
            this.tvAccess = (TextView) itemView.findViewById(R.id.tvAccess);
            this.callContainer = (LinearLayout)itemView.findViewById(R.id.callContainer);
            this.ivBadge = (ImageView)itemView.findViewById(R.id.ivBadge);
            this.btnChat = (ImageView)itemView.findViewById(R.id.btnChat);
        }
    }

    public User getItem(int position) {
        return items.get(position);
    }

    /**
     * position must be from 0 to size. Only this one insertion is announced, and later items shift
     * down by one.
     */
    public void add(User item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Replaces the held list reference instead of appending, then rebinds every cell.
     */
    public void addAll(List<User> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list object itself, which is the same list the caller passed in through the
     * constructor or addAll.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * item must be present, matched by equals. Otherwise indexOf returns -1 and List.remove(-1)
     * throws IndexOutOfBoundsException.
     */
    public void remove(User item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public int initPage()
    {
        this.page = 1;
        return this.page;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * moreLoad gets the last user's login date, alive seq and video chat seq as the next-page
     * cursor; onClick and onClickChat get the tapped user.
     */
    public interface AdapterListener {
        void moreLoad(String lastLoginDate, Integer userAliveSeq, Integer videoChatSeq);
        void onClick(User user);
        void onClickChat(User user);
    }
}
