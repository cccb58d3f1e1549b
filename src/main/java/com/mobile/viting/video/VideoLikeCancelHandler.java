/*
 * Success path of a like-cancel request: it resets the like button image, marks the opponent in
 * VideoActivity as not liked and shows the lowered count. The Message itself is never read.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;

class VideoLikeCancelHandler extends Handler
{
  final LikeClickListener parent;

  VideoLikeCancelHandler(LikeClickListener likeClickListener)
  {
    this.parent = likeClickListener;
  }

  public void handleMessage(Message paramMessage)
  {
    // Runs after a like cancel on the video side succeeds. The cached count goes down by one
    // locally and is not read again.
    this.parent.fragment.btnConversationLike.setImageResource(R.drawable.top_like_selector);
    VideoActivity.getInstance().getOpponentUser().setIsLike(0);
    // getLikeCount() must be non-null here, because intValue() unboxes it; a count of 5 is stored
    // and shown as 4.
    VideoActivity.getInstance().getOpponentUser().setLikeCount(VideoActivity.getInstance().getOpponentUser().getLikeCount().intValue() - 1);
    this.parent.fragment.tvConversationLikeCount.setText(String.valueOf(VideoActivity.getInstance().getOpponentUser().getLikeCount()));
  }
}
