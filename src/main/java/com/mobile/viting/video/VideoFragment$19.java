package com.mobile.viting.video;

import android.view.View;

class VideoFragment$19
  implements View.OnClickListener
{
  final VideoFragment fragment;

  VideoFragment$19(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Passes reporting on to the fragment's report method.
   */
  public void onClick(View paramView)
  {
    this.fragment.report();
  }
}
