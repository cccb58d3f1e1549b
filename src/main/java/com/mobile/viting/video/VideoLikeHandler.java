/*
 * Success path of a like request: it lights the like button, marks the opponent in VideoActivity
 * as liked and shows the raised count. The Message itself is never read.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;

class VideoLikeHandler extends Handler
{
  final LikeClickListener parent;

  VideoLikeHandler(LikeClickListener likeClickListener)
  {
    this.parent = likeClickListener;
  }

  public void handleMessage(Message paramMessage)
  {
    // Runs after a like on the video side succeeds. The cached count goes up by one locally and is
    // not read again.
    this.parent.fragment.btnConversationLike.setImageResource(R.drawable.top_like_on);
    VideoActivity.getInstance().getOpponentUser().setIsLike(1);
    // getLikeCount() must be non-null here, because intValue() unboxes it; a count of 5 is stored
    // and shown as 6.
    VideoActivity.getInstance().getOpponentUser().setLikeCount(VideoActivity.getInstance().getOpponentUser().getLikeCount().intValue() + 1);
    this.parent.fragment.tvConversationLikeCount.setText(String.valueOf(VideoActivity.getInstance().getOpponentUser().getLikeCount()));
  }
}
