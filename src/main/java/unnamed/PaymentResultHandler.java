/*
 * Handles one message whose obj is the server's JSONObject reply, either navigating the activity's
 * web view or calling the activity's failure path.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByPhoneActivity;

import org.json.JSONObject;

/**
 * Reply of "pay.phone": on result true the payment page at "url" is opened in the activity's web
 * view; any other reply ends the payment as failed.
 */
public final class PaymentResultHandler extends Handler
{
	final HandaPaymentByPhoneActivity activity;
	
	public PaymentResultHandler(HandaPaymentByPhoneActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		// The sender must put a JSONObject in obj.
		JSONObject data = (JSONObject) message.obj;
		
		try {
			// A missing or non-boolean "result", or a missing "url", throws JSONException, is
			// caught, and ends in onFailedPayment.
			if (data.getBoolean("result"))
			{
				HandaPaymentByPhoneActivity.getWebView(this.activity).loadUrl(data.getString("url"));
				// Returning here is the only way to skip the failure call.
				return;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		this.activity.onFailedPayment();
	}
}
