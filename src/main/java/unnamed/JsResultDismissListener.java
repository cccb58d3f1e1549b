/*
 * A dismiss listener that holds one JsResult of a web page's dialog and answers it when the dialog
 * goes away.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

/**
 * Closing the dialog that shows a page's alert() confirms the alert, so the page's script goes on.
 */
public final class JsResultDismissListener implements DialogInterface.OnDismissListener 
{
	final HandaPaymentByPhoneActivity.PaymentWebChromeClient client;
	final JsResult result;
	
	public JsResultDismissListener(HandaPaymentByPhoneActivity.PaymentWebChromeClient mClient, JsResult mResult)
	{
		this.client = mClient;
		this.result = mResult;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// Called on every dismissal, by button, back key or outside touch, so the page's script is
		// never left waiting.
		this.result.confirm();
	}
}
