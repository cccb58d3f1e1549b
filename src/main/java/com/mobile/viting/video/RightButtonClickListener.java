/*
 * Click listener for the right-hand match button; it reads and changes the VideoFragment's mode,
 * flags and views directly.
 */
package com.mobile.viting.video;

import android.view.View;

class RightButtonClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  RightButtonClickListener(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  public void onClick(View paramView)
  {
    // Mode 0 restarts matching only after a time-out, and mode 1 confirms. Other modes ignore the
    // tap.
    if (this.fragment.mode == 0)
    {
      if (this.fragment.isTimeOut)
      {
        this.fragment.setMode(0);
        // Message 0 starts a new search round, as autoRandomMatchStart does, and isTimeOut is
        // cleared so that further taps do nothing until the next time-out.
        this.fragment.randomMatchStartHadler.sendEmptyMessage(0);
        this.fragment.isTimeOut = false;
        this.fragment.progresscircle.setVisibility(View.VISIBLE);
        this.fragment.circleView.setVisibility(View.GONE);
      }
    }
    else if (this.fragment.mode == 1)
      this.fragment.setConfirm();
  }
}
