package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class VideoFragment$17$2 extends Handler
{
  final VideoFragment$17 parent;

  VideoFragment$17$2(VideoFragment$17 param17)
  {
    this.parent = param17;
  }

  public void handleMessage(Message paramMessage)
  {
    // Any error closes the video screen, unless the fragment is detached or finishing.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()))
      VideoActivity.getInstance().finish();
  }
}
