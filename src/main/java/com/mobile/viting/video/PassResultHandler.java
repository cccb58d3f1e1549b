/*
 * Result handler for PassClickListener's request: on success it sends the fragment back into a new
 * random match round, ignoring the message contents.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class PassResultHandler extends Handler
{
  final PassClickListener parent;

  PassResultHandler(PassClickListener passClickListener)
  {
    this.parent = passClickListener;
  }

  public void handleMessage(Message paramMessage)
  {
    // Skipped when the fragment is detached or its activity is finishing. Otherwise matching
    // restarts in mode 0.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()))
    {
      this.parent.fragment.setMode(0);
      this.parent.fragment.autoRandomMatchStart();
      // The reset order matches the retry path of OpponentPassDismissListener: mode first, then
      // match start, then the timeout flag.
      this.parent.fragment.isTimeOut = false;
    }
  }
}
