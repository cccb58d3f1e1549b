package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.API;
import com.mobile.viting.data.AppData;

class VideoFragment$18
  implements View.OnClickListener
{
  final VideoFragment fragment;

  VideoFragment$18(VideoFragment paramVideoFragment)
  {
    this.fragment = paramVideoFragment;
  }

  public void onClick(View paramView)
  {
    // Position -1 uses RingActivity's opponent, any other position VideoActivity's. A null like
    // flag means the state is unknown, so the tap does nothing.
    if (this.fragment.position == -1)
    {
      if (RingActivity.getInstance().getOpponentUser().getIsLike() == null)
        return;
      // 0 means not yet liked. Any other value cancels the like.
      if (RingActivity.getInstance().getOpponentUser().getIsLike().intValue() == 0)
      {
        API.userLike(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), RingActivity.getInstance().getOpponentUser().getUserSeq(), new VideoFragment$18$1(this), new VideoFragment$18$2(this));
        return;
      }
      API.userLikeCancel(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), RingActivity.getInstance().getOpponentUser().getUserSeq(), new VideoFragment$18$3(this), new VideoFragment$18$4(this));
    }
    else
    {
      // On the video side a blind opponent can be neither liked nor unliked.
      if ((VideoActivity.getInstance().getOpponentUser().getIsLike() == null) || (VideoActivity.getInstance().getOpponentUser().isBlind()))
        return;
      if (VideoActivity.getInstance().getOpponentUser().getIsLike().intValue() == 0)
      {
        API.userLike(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), new VideoFragment$18$5(this), new VideoFragment$18$6(this));
        return;
      }
      API.userLikeCancel(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), new VideoFragment$18$7(this), new VideoFragment$18$8(this));
    }
  }
}
