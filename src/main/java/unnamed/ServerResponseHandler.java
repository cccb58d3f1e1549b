/*
 * Handles the server's verification reply, a JSONObject carried in the message. A true "result"
 * resets the payment flag, signed data and signature in default preferences. It also deletes both
 * log files and reports success to the billing listener with the activity's inventory. A false
 * result reports failure with the raw reply.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import tordalix.app.libs.billing.HandaIabActivity;

import org.json.JSONObject;

public final class ServerResponseHandler extends Handler
{		
	final HandaIabActivity activity;
	
	public ServerResponseHandler(HandaIabActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	@Override
	public final void handleMessage(Message message)
    {
		JSONObject data = (JSONObject) message.obj;
		
		new StringBuilder("process=response from server data=").append(data.toString());
		HandaIabActivity.noOp();
		
		
        boolean result = false; 
		
		try {
			// A missing or non-boolean "result" throws, is caught and logged. Unless the result is
			// true nothing is cleared, so the saved purchase can be sent again.
			result = data.getBoolean("result");

            if (result)
            {
            	/**
            	 *  - 결제 성공 --> 저장된 결제 정보와 로그 파일 삭제
            	 */
            	SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            	
            	prefEditor.putBoolean("exist_payment_info", false);
            	prefEditor.putString("signed_data", "");
            	prefEditor.putString("signature", "");
            	// The saved "params" set and its values are not cleared here; only the flag and
            	// the purchase data are reset.
            	prefEditor.commit();
            	
            	HandaIabActivity.deleteLogFile(HandaIabActivity.LOG_FILE_NAME);
            	HandaIabActivity.deleteLogFile(HandaIabActivity.LOG_MISSED_FILE_NAME);

            	
            	// Success is reported only after preferences are committed and the logs are
            	// deleted, so the local state is settled first.
            	this.activity.iabListener.onSuccessBillingByGoogle(HandaIabActivity.getInventory(this.activity));
            }
            else
            {
            	// The whole JSON reply becomes the failure message.
            	this.activity.iabListener.onFailedBillingByGoogle(data.toString());
            }
            
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
    }
}
