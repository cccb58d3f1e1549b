/*
 * Reads the ConfirmDialog's answer once the dialog closes and, when a stop is confirmed, ends the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

/**
 * "Stop the payment?" dialog: when confirmed the payment ends as failed and the screen closes;
 * otherwise the payment page stays.
 */
public final class CancelDismissListener implements DialogInterface.OnDismissListener 
{
	final HandaPaymentByPhoneActivity activity;
	final ConfirmDialog dialog;
	
	public CancelDismissListener(HandaPaymentByPhoneActivity mActivity, ConfirmDialog mDialog)
	{
		this.activity = mActivity;
		this.dialog = mDialog;
	}
	
	@Override
	public final void onDismiss(DialogInterface d)
	{
		// Closing by back key or outside touch leaves isOk false, so only the confirm button ends
		// the payment. The failure is reported before finish() is called.
		if (this.dialog.isOk())
		{
			this.activity.onFailedPayment();
			this.activity.finish();
		}
	}
}
