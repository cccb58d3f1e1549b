package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class VideoFragment$17$1 extends Handler
{
  final VideoFragment$17 parent;

  VideoFragment$17$1(VideoFragment$17 param17)
  {
    this.parent = param17;
  }

  public void handleMessage(Message paramMessage)
  {
    // Skipped when the fragment is detached or its activity is finishing. Otherwise matching
    // restarts in mode 0.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()))
    {
      this.parent.fragment.setMode(0);
      this.parent.fragment.autoRandomMatchStart();
      this.parent.fragment.isTimeOut = false;
    }
  }
}
