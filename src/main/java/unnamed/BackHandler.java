/*
 * Main-thread Handler tied to one payment activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

/**
 * Goes one page back in the payment web view; the page asks for it from its script thread, and
 * the web view is driven here on the main thread.
 */
public final class BackHandler extends Handler
{
	final HandaPaymentByPhoneActivity activity;
	
	public BackHandler(HandaPaymentByPhoneActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		// The Message is ignored: every message sent here moves the web view back exactly one
		// page.
		HandaPaymentByPhoneActivity.getWebView(this.activity).goBack();
	}
}
