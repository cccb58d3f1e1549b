/*
 * Click listener that maps presentSendIndex to an amount and sends it through
 * MasterSocket.presentSend. The opponent's seq and app type and the current playTime all come from
 * the activity that position selects.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.server.MasterSocket;

class PresentSendClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  PresentSendClickListener(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Sends the chosen present to the current opponent. Position -1 takes the opponent and play time
   * from RingActivity, any other position from VideoActivity.
   */
  public void onClick(View paramView)
  {
    // present amount follows the selected index: 0 -> 100, 1 -> 1000, 2 -> 5000
    if (this.fragment.position != -1)
    {
      // Any index other than 1 or 2 sends 100.
      int i = 100;
      if (this.fragment.presentSendIndex != 0)
        if (this.fragment.presentSendIndex == 1)
          i = 1000;
        else if (this.fragment.presentSendIndex == 2)
          i = 5000;
      // playTime is the counter that PlayTimeHandler advances once per second during the call, so
      // it carries the call's elapsed seconds.
      MasterSocket.presentSend(VideoActivity.getInstance().getOpponentUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getAppType(), VideoActivity.getInstance().playTime, i);
    }
    else
    {
      int j = 100;
      // The Ring side repeats the same mapping, into j.
      if (this.fragment.presentSendIndex != 0)
        if (this.fragment.presentSendIndex == 1)
          j = 1000;
        else if (this.fragment.presentSendIndex == 2)
          j = 5000;
      // RingActivity's playTime is the one PlayTimeHandler advances when position is -1.
      MasterSocket.presentSend(RingActivity.getInstance().getOpponentUser().getUserSeq(), RingActivity.getInstance().getOpponentUser().getAppType(), RingActivity.getInstance().playTime, j);
    }
  }
}
