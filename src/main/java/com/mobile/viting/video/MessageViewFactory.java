/*
 * ViewSwitcher factory that the switcher calls whenever it needs a new child; each call builds a
 * new TextView on the fragment's activity, using the fragment's resources.
 */
package com.mobile.viting.video;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mobile.viting.R;

class MessageViewFactory
  implements ViewSwitcher.ViewFactory
{
  final VideoFragment fragment;

  MessageViewFactory(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Builds each child view for the switcher: white 15sp text with a black shadow, placed at the
   * top and centered horizontally.
   */
  public View makeView()
  {
    // getActivity() supplies the context, so the fragment must be attached when the switcher asks
    // for views.
    TextView localTextView = new TextView(this.fragment.getActivity());
    localTextView.setTextColor(this.fragment.getResources().getColor(R.color.color_ffffff));
    localTextView.setShadowLayer(1.0F, 0.0F, 0.0F, this.fragment.getResources().getColor(R.color.color_000000));
    localTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    localTextView.setTextSize(15.0F);
    return localTextView;
  }
}
