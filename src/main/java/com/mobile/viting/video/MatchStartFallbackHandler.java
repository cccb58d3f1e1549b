/*
 * Result handler for the second-path RANDOM_MATCHING_START request. On status 1 it marks matching
 * started and arms one of two fragment timers, CVideouserMatchStartHadler or
 * CuserMatchStartHadler. The wait is random and stored in the static CUSER_WAIT_TIME, which
 * CVideoUserResultRunnable later subtracts from 20000.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.server.masterdata.ResponseRoot;

class MatchStartFallbackHandler extends Handler
{
  final RandomMatchStartHandler parent;

  MatchStartFallbackHandler(RandomMatchStartHandler randomMatchStartHandler)
  {
    this.parent = randomMatchStartHandler;
  }

  public void handleMessage(Message paramMessage)
  {
    // message.obj is cast to ResponseRoot and its status is unboxed, so a different object or a
    // null status throws once the first two checks pass.
    Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_START-SUCCESS");
    // Stops if the fragment is detached, its activity is finishing, or the server status is not 1.
    if ((this.parent.fragment.getActivity() == null) || (this.parent.fragment.getActivity().isFinishing()) || (((ResponseRoot)paramMessage.obj).getStatus().intValue() != 1))
      return;
    VideoActivity.getInstance().isMatchingStart = true;
    if (VideoActivity.getInstance() != null)
    {
      // A roll of 0 to 99 below C_VIDEO_USER_MATCH picks the video handler. Each branch first
      // clears its own pending message, so only one timer per handler runs.
      if ((int)(100.0D * Math.random()) < this.parent.fragment.C_VIDEO_USER_MATCH)
      {
        this.parent.fragment.CVideouserMatchStartHadler.removeMessages(0);
        // The wait is 3 to 17 seconds. For example, a random value of 0.5 gives 3 + 7 = 10, so
        // 10000 ms. It is static and shared across instances.
        int j = 3 + (int)(15.0D * Math.random());
        VideoFragment.CUSER_WAIT_TIME = j * 1000;
        Log.d("DDDDD", "CVIDEOUSER_WAIT_TIME: " + j);
        this.parent.fragment.CVideouserMatchStartHadler.sendEmptyMessageDelayed(0, VideoFragment.CUSER_WAIT_TIME);
      }
      else
      {
        // The range is the same as in the other branch; only the handler differs.
        this.parent.fragment.CuserMatchStartHadler.removeMessages(0);
        int i = 3 + (int)(15.0D * Math.random());
        // This overwrites the same static value, so the wait of the timer armed last is the one
        // read later.
        VideoFragment.CUSER_WAIT_TIME = i * 1000;
        Log.d("DDDDD", "CUSER_WAIT_TIME: " + i);
        this.parent.fragment.CuserMatchStartHadler.sendEmptyMessageDelayed(0, VideoFragment.CUSER_WAIT_TIME);
      }
    }
  }
}
