/*
 * Click listener for the pass action: it builds a RANDOM_MATCHING_CONFIRM message carrying 3 and
 * the seq of the current VideoActivity opponent, and wires PassResultHandler and PassErrorHandler
 * to it.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocketLikeAPI;

class PassClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  PassClickListener(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * The opponent is read from VideoActivity whatever the fragment's position; a missing opponent
   * or a null seq throws while the request is built.
   */
  public void onClick(View paramView)
  {
    // Builds the request for the VideoActivity opponent. Its result handler restarts random
    // matching, and its error handler closes VideoActivity.
    MasterSocketLikeAPI localMasterSocketLikeAPI = new MasterSocketLikeAPI(this.fragment.getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 3, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
    localMasterSocketLikeAPI.setResultHandler(new PassResultHandler(this));
    localMasterSocketLikeAPI.setErrorHandler(new PassErrorHandler(this));
  }
}
