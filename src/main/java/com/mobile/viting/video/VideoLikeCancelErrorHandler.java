/*
 * Error path of a like-cancel request: whatever Message the failed call sends is passed unchanged
 * to the host activity's error dialog, which is reached through the fragment held by parent.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.BaseActivity;

class VideoLikeCancelErrorHandler extends Handler
{
  final LikeClickListener parent;

  VideoLikeCancelErrorHandler(LikeClickListener likeClickListener)
  {
    this.parent = likeClickListener;
  }

  /**
   * Shows the failed cancel as an error dialog. The host must be a BaseActivity, or the cast
   * throws.
   */
  public void handleMessage(Message paramMessage)
  {
    ((BaseActivity)this.parent.fragment.getActivity()).showErrorDialog(paramMessage);
  }
}
