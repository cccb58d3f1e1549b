/*
 * Click handler for the volume button of a VideoFragment. It flips the fragment's videoVolume
 * field, which the fragment and this listener share, tells the opponent over MasterSocket,
 * restyles the volume icon and label, and mutes or unmutes the local video view. The opponent
 * comes from RingActivity when the fragment's position is -1 and from VideoActivity otherwise, so
 * the matching activity's getInstance() must return a live instance that has an opponent set.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.R;
import com.mobile.viting.server.MasterSocket;

class VolumeToggleClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  VolumeToggleClickListener(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  /**
   * Toggles the volume, where 1 is on and 2 is off. Any other value makes the tap do nothing. The
   * opponent is told the new state before the local labels change.
   */
  public void onClick(View paramView)
  {
    if (this.fragment.videoVolume == 1)
    {
      this.fragment.videoVolume = 2;
      // Position -1 selects RingActivity's opponent; every other value selects VideoActivity's.
      if (this.fragment.position == -1)
        MasterSocket.setVideoVolume(2, RingActivity.getInstance().getOpponentUser().getUserSeq());
      else
        MasterSocket.setVideoVolume(2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
      // Off state: the icon drops to half opacity and the label is dimmed, and the on branch below
      // undoes both.
      this.fragment.ivConversationVolume.setAlpha(0.5F);
      this.fragment.tvConversationVolume.setTextColor(this.fragment.getResources().getColor(R.color.color_50_white));
      this.fragment.tvConversationVolume.setText(this.fragment.getString(R.string.off));
      // Local muting happens only if a video view exists. The socket message and labels still
      // update without one.
      if (this.fragment.videoView != null)
      {
        this.fragment.videoView.mute();
        return;
      }
    }
    else if (this.fragment.videoVolume == 2)
    {
      this.fragment.videoVolume = 1;
      if (this.fragment.position == -1)
        MasterSocket.setVideoVolume(1, RingActivity.getInstance().getOpponentUser().getUserSeq());
      else
        MasterSocket.setVideoVolume(1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
      this.fragment.ivConversationVolume.setAlpha(1.0F);
      this.fragment.tvConversationVolume.setTextColor(this.fragment.getResources().getColor(R.color.color_ffffff));
      this.fragment.tvConversationVolume.setText(this.fragment.getString(R.string.on));
      if (this.fragment.videoView != null)
      {
        this.fragment.videoView.unmute();
        return;
      }
    }
  }
}
