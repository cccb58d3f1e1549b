/*
 * Result handler for the type-7 and woman RANDOM_MATCHING_START request. On status 1 it marks
 * matching started and resets playTime. While the fragment stays in mode 0, it queues message 0 on
 * the fragment's randomMatchStartHadler after a delay.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.masterdata.ResponseRoot;

class MatchStartRepeatHandler extends Handler
{
  final RandomMatchStartHandler parent;

  MatchStartRepeatHandler(RandomMatchStartHandler randomMatchStartHandler)
  {
    this.parent = randomMatchStartHandler;
  }

  public void handleMessage(Message paramMessage)
  {
    Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_START-SUCCESS");
    // Continues only while the fragment is attached, its activity is not finishing and the server
    // status is 1. Otherwise no retry is queued.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()) && (((ResponseRoot)paramMessage.obj).getStatus().intValue() == 1))
    {
      VideoActivity.getInstance().isMatchingStart = true;
      // A successful start resets play time to 0.
      VideoActivity.getInstance().playTime = 0;
      // Retries are queued only while still in mode 0.
      if (this.parent.fragment.mode == 0)
      {
        // retry the match after 5 to 9 seconds
        int i = 5 + (int)(Math.random() * 5.0D);
        // Example: a random value of 0.7 gives 5 + 3 = 8, so the delay is 8000 ms.
        this.parent.fragment.randomMatchStartHadler.sendEmptyMessageDelayed(0, i * 1000);
      }
    }
  }
}
