/*
 * Click listener for the 1000 present option; it ignores which view was clicked and only calls the
 * fragment's setPresent1000View.
 */
package com.mobile.viting.video;

import android.view.View;

class Present1000ClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  Present1000ClickListener(VideoFragment paramVideoFragment)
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
