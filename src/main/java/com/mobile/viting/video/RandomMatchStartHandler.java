/*
 * Starts a random matching round: it clears the C user timers and flags, then picks one of three
 * paths. Type-7 users and women always send RANDOM_MATCHING_START, handled by
 * MatchStartRepeatHandler. Others either send RANDOM_MATCHING_START, handled by
 * MatchStartFallbackHandler, which later arms a C user timer, or ask the fragment directly for a
 * video C user or a C user.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.viting.data.AppData;
import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocketLikeAPI;
import com.mobile.viting.type.Sex;

class RandomMatchStartHandler extends Handler
{
  final VideoFragment fragment;

  RandomMatchStartHandler(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  public void handleMessage(Message paramMessage)
  {
    // Clears pending C user timers and confirm flags so each matching round starts clean.
    this.fragment.CUserPass.removeMessages(0);
    this.fragment.CVideouserMatchStartHadler.removeMessages(0);
    this.fragment.isCUserConfirm = false;
    this.fragment.isCVideoUserConfirm = false;
    // The clearing above runs even when VideoActivity is gone, so no C user timer from an earlier
    // round survives.
    if (VideoActivity.getInstance() == null)
      return;
    // User type 7 and women always take the plain match start and never reach the C user branches.
    if ((AppData.getInstance().getUser().getUserType().intValue() == 7) || (AppData.getInstance().getUser().getSex().intValue() == Sex.WOMAN.intValue()))
    {
      MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(this.fragment.getActivity(), MasterServerMsgType.RANDOM_MATCHING_START);
      masterapi.setResultHandler(new MatchStartRepeatHandler(this));
      masterapi.setErrorHandler(new MatchStartRepeatErrorHandler(this));
      return;
    }
    // most requests go through the normal random match, the rest go straight to a C user
    if ((int)(100.0D * Math.random()) > 20)
    {
      // The roll is 0 to 99, so 21 to 99 take this path, about 79 percent. The rest make a second,
      // independent roll against C_VIDEO_USER_MATCH.
      Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_START-REQUEST");
      MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(this.fragment.getActivity(), MasterServerMsgType.RANDOM_MATCHING_START);
      masterapi.setResultHandler(new MatchStartFallbackHandler(this));
      masterapi.setErrorHandler(new MatchStartFallbackErrorHandler(this));
    }
    else if ((int)(100.0D * Math.random()) < this.fragment.C_VIDEO_USER_MATCH)
    {
      // Example: with C_VIDEO_USER_MATCH at 30, a first roll of 0 to 20 and a second roll of 0 to
      // 29 lead here, about 21 x 30 = 6.3 percent of rounds.
      Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_REQUEST_C_VIDEO-REQUEST");
      this.fragment.requestVideoCuser();
    }
    else
    {
      // This branch takes the rest: a first roll of 20 or lower and a second roll at or above
      // C_VIDEO_USER_MATCH.
      Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_REQUEST_C-REQUEST");
      this.fragment.requestCuser();
    }
  }
}
