package com.mobile.viting.video;

import android.view.View;

class VideoFragment$11
  implements View.OnClickListener
{
  final VideoFragment fragment;

  VideoFragment$11(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Switches the present picker to the 1000 option.
   */
  public void onClick(View paramView)
  {
    this.fragment.setPresent1000View();
  }
}
