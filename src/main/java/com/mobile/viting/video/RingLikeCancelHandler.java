/*
 * Success handler for a like cancel sent from LikeClickListener; it updates RingActivity's
 * opponent and then the fragment's like button and count label.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;

class RingLikeCancelHandler extends Handler
{
  final LikeClickListener parent;

  RingLikeCancelHandler(LikeClickListener likeClickListener)
  {
    this.parent = likeClickListener;
  }

  public void handleMessage(Message paramMessage)
  {
    // Runs after a like cancel succeeds. The cached count goes down by one locally and is not read
    // again.
    this.parent.fragment.btnConversationLike.setImageResource(R.drawable.top_like_selector);
    RingActivity.getInstance().getOpponentUser().setIsLike(0);
    // Example: a cached count of 5 becomes 4. A null count throws on intValue.
    RingActivity.getInstance().getOpponentUser().setLikeCount(RingActivity.getInstance().getOpponentUser().getLikeCount().intValue() - 1);
    // The label reads the count back from the opponent, so it always shows the value just stored.
    this.parent.fragment.tvConversationLikeCount.setText(String.valueOf(RingActivity.getInstance().getOpponentUser().getLikeCount()));
  }
}
