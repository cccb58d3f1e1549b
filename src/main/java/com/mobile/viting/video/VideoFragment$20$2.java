package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class VideoFragment$20$2 extends Handler
{
  final VideoFragment$20 parent;

  VideoFragment$20$2(VideoFragment$20 param20)
  {
    this.parent = param20;
  }

  public void handleMessage(Message paramMessage)
  {
    // A failed match start closes the video screen, unless the fragment is detached or finishing.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()))
      VideoActivity.getInstance().finish();
  }
}
