/*
 * Click listener for the 5000 present option; it ignores which view was clicked and only calls the
 * fragment's setPresent5000View.
 */
package com.mobile.viting.video;

import android.view.View;

class Present5000ClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  Present5000ClickListener(VideoFragment paramVideoFragment)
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
