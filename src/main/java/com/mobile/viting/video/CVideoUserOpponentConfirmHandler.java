/*
 * Delayed step queued by CVideoUserResultRunnable after a status-1 response; it reaches the
 * fragment through the runnable's handler and ignores the message contents.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class CVideoUserOpponentConfirmHandler extends Handler
{
  final CVideoUserResultRunnable parent;

  CVideoUserOpponentConfirmHandler(CVideoUserResultRunnable param1)
  {
    this.parent = param1;
  }

  public void handleMessage(Message paramMessage)
  {
    // Confirms the opponent with 1 only while the fragment is attached and its activity is not
    // finishing.
    if ((this.parent.handler.fragment.getActivity() != null) && (!this.parent.handler.fragment.getActivity().isFinishing()))
      this.parent.handler.fragment.setOpponentConfirm(1);
  }
}
