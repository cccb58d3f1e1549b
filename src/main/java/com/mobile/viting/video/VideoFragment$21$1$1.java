package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class VideoFragment$21$1$1 extends Handler
{
  final VideoFragment$21$1 parent;

  VideoFragment$21$1$1(VideoFragment$21$1 param1)
  {
    this.parent = param1;
  }

  public void handleMessage(Message paramMessage)
  {
    // Confirms the opponent with 1 only while the fragment is attached and its activity is not
    // finishing.
    if ((this.parent.handler.fragment.getActivity() != null) && (!this.parent.handler.fragment.getActivity().isFinishing()))
      this.parent.handler.fragment.setOpponentConfirm(1);
  }
}
