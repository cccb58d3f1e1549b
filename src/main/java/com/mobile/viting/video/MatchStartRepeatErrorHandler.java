/*
 * Error handler for the RANDOM_MATCHING_START request built on RandomMatchStartHandler's type-7
 * and woman path; it reads the fragment through that parent and ignores the message.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class MatchStartRepeatErrorHandler extends Handler
{
  final RandomMatchStartHandler parent;

  MatchStartRepeatErrorHandler(RandomMatchStartHandler randomMatchStartHandler)
  {
    this.parent = randomMatchStartHandler;
  }

  public void handleMessage(Message paramMessage)
  {
    // A failed match start closes the video screen, unless the fragment is detached or finishing.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()))
      VideoActivity.getInstance().finish();
  }
}
