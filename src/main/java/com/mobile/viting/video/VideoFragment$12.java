package com.mobile.viting.video;

import android.view.View;

class VideoFragment$12
  implements View.OnClickListener
{
  final VideoFragment fragment;

  VideoFragment$12(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Switches the present picker to the 5000 option.
   */
  public void onClick(View paramView)
  {
    this.fragment.setPresent5000View();
  }
}
