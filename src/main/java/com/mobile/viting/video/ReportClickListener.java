/*
 * Holds the VideoFragment that built it, so that a tap on the report button reaches that
 * fragment's report().
 */
package com.mobile.viting.video;

import android.view.View;

class ReportClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  ReportClickListener(VideoFragment paramVideoFragment)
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
