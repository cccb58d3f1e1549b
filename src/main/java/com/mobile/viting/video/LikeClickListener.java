/*
 * Like toggle for the current opponent. The fragment's position picks RingActivity or
 * VideoActivity as the source of the opponent. The opponent's isLike value picks API.userLike or
 * API.userLikeCancel. Each call gets its own result and error handlers, tied to the side it came
 * from. The user's own seq comes from AppData.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.API;
import com.mobile.viting.data.AppData;

class LikeClickListener
  implements View.OnClickListener
{
  final VideoFragment fragment;

  LikeClickListener(VideoFragment paramVideoFragment)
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
        // Both calls send the user's own seq first and the opponent's seq second.
        API.userLike(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), RingActivity.getInstance().getOpponentUser().getUserSeq(), new RingLikeHandler(this), new RingLikeErrorHandler(this));
        return;
      }
      // The Ring side has no blind check, unlike the video side.
      API.userLikeCancel(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), RingActivity.getInstance().getOpponentUser().getUserSeq(), new RingLikeCancelHandler(this), new RingLikeCancelErrorHandler(this));
    }
    else
    {
      // On the video side a blind opponent can be neither liked nor unliked.
      if ((VideoActivity.getInstance().getOpponentUser().getIsLike() == null) || (VideoActivity.getInstance().getOpponentUser().isBlind()))
        return;
      // Example: an opponent with isLike 0 who is not blind gets userLike, and isLike 1 gets
      // userLikeCancel.
      if (VideoActivity.getInstance().getOpponentUser().getIsLike().intValue() == 0)
      {
        API.userLike(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), new VideoLikeHandler(this), new VideoLikeErrorHandler(this));
        return;
      }
      API.userLikeCancel(this.fragment.getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), new VideoLikeCancelHandler(this), new VideoLikeCancelErrorHandler(this));
    }
  }
}
