/*
 * Success handler for a like sent from LikeClickListener; it marks RingActivity's opponent as
 * liked and refreshes the fragment's like button and count label.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;

class RingLikeHandler extends Handler
{
  final LikeClickListener parent;

  RingLikeHandler(LikeClickListener likeClickListener)
  {
    this.parent = likeClickListener;
  }

  public void handleMessage(Message paramMessage)
  {
    // Runs after a like succeeds. The count goes up by one locally instead of being read again, so
    // the label shows the cached value.
    this.parent.fragment.btnConversationLike.setImageResource(R.drawable.top_like_on);
    // An isLike of 1 is also what setMode(2) checks when it picks the like icon for a new call.
    RingActivity.getInstance().getOpponentUser().setIsLike(1);
    // Example: a cached count of 7 becomes 8. A null count throws on intValue.
    RingActivity.getInstance().getOpponentUser().setLikeCount(RingActivity.getInstance().getOpponentUser().getLikeCount().intValue() + 1);
    this.parent.fragment.tvConversationLikeCount.setText(String.valueOf(RingActivity.getInstance().getOpponentUser().getLikeCount()));
  }
}
