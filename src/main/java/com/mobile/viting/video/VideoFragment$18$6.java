package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.BaseActivity;

class VideoFragment$18$6 extends Handler
{
  final VideoFragment$18 parent;

  VideoFragment$18$6(VideoFragment$18 param18)
  {
    this.parent = param18;
  }

  /**
   * Shows the failed like as an error dialog. The host must be a BaseActivity, or the cast throws.
   */
  public void handleMessage(Message paramMessage)
  {
    ((BaseActivity)this.parent.fragment.getActivity()).showErrorDialog(paramMessage);
  }
}
