/*
 * Click listener for tvConversationExit that works with the fragment's backCount and
 * backpressHandler: it either resets the exit countdown or triggers the exit message right away.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.R;

class ExitCountdownClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  ExitCountdownClickListener(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  public void onClick(View paramView)
  {
    // A tap below 3 resets the count to 3 and cancels the pending exit message. Later taps send it
    // at once.
    if (this.fragment.backCount < 3)
    {
      this.fragment.backCount = 3;
      this.fragment.tvConversationExit.setBackgroundResource(R.drawable.btn_exit);
      this.fragment.tvConversationExit.setText("");
      // Only message 0 is removed, the same message this listener sends in its other branch.
      this.fragment.backpressHandler.removeMessages(0);
    }
    else
    {
      this.fragment.backpressHandler.sendEmptyMessage(0);
    }
  }
}
