/*
 * Click listener for the close control; it holds the fragment and ignores which view was clicked.
 */
package com.mobile.viting.video;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  CloseClickListener(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Sends the exit tap through the fragment's own back handling.
   */
  public void onClick(View paramView)
  {
    this.fragment.backPressed();
  }
}
