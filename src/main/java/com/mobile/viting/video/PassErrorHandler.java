/*
 * Error handler for the request built in PassClickListener; it reads the fragment through that
 * listener and ignores the message's contents.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class PassErrorHandler extends Handler
{
  final PassClickListener parent;

  PassErrorHandler(PassClickListener passClickListener)
  {
    this.parent = passClickListener;
  }

  public void handleMessage(Message paramMessage)
  {
    // Any error closes the video screen, unless the fragment is detached or finishing.
    if ((this.parent.fragment.getActivity() != null) && (!this.parent.fragment.getActivity().isFinishing()))
      VideoActivity.getInstance().finish();
  }
}
