package com.mobile.viting.video;

import android.view.View;

class VideoFragment$10
  implements View.OnClickListener
{
  final VideoFragment fragment;

  VideoFragment$10(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Switches the present picker to the 100 option.
   */
  public void onClick(View paramView)
  {
    this.fragment.setPresent100View();
  }
}
