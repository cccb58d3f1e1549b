/*
 * Click listener for the 100 present option; it ignores which view was clicked and only calls the
 * fragment's setPresent100View.
 */
package com.mobile.viting.video;

import android.view.View;

class Present100ClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  Present100ClickListener(VideoFragment paramVideoFragment)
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
