/*
 * Resends stored purchase data to the server when the retry dialog closes with OK. It restores the
 * saved server parameters from preferences into the activity's parameter map. It then builds an
 * HTTP request with those parameters, the stored signed data and signature, and a retry marker of
 * "Y". The response goes to the activity's response handler.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import tordalix.app.libs.billing.HandaIabActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * @RetryOnDismissListener
 * - 재처리 dialog에서 확인을 선택하면 preference에 저장된 결제 정보를 server로 다시 전송함
 *
 */
public final class RetryOnDismissListener implements DialogInterface.OnDismissListener 
{
	final HandaIabActivity activity;
	final ConfirmDialog pendingCheck;
	final SharedPreferences preferences;
	
	public RetryOnDismissListener(HandaIabActivity mActivity, ConfirmDialog pendingCheckDialog, SharedPreferences mPreferences)
	{
		activity = mActivity;
		pendingCheck = pendingCheckDialog;
		preferences = mPreferences;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		
		// Every dismissal reaches this listener, so the dialog's isOk decides whether anything is
		// sent.
		boolean result = pendingCheck.isOk();
		
		if (result)
		{
			Set<String> paramsKey = new HashSet<String>();
			// A missing key set leaves the map unchanged; each restored value is read from the
			// preference of the same name and is null when absent.
			paramsKey = preferences.getStringSet("params", null);
			
			if (paramsKey != null) 
			{
	        	for (Object key : paramsKey) 
	        	{
	        		HandaIabActivity.getParamsForServer(activity).put(key.toString(), preferences.getString(key.toString(), null));
				}
	        }
			

			new StringBuilder("process=send info to server(retry) data=").append(preferences.getString("signed_data", ""));
			HandaIabActivity.noOp();
			
			HttpRequest httpRequest = new HttpRequest(activity);
	        
	        // The request's URL and API are set only when the activity provides them.
	        if( activity.urlForServer != null ) { httpRequest.setURL(activity.urlForServer); }
			if (activity.apiForServer != null) { httpRequest.setAPI(activity.apiForServer); }
	        
			for( String key : HandaIabActivity.getParamsForServer(activity).keySet() ) 
			{
				httpRequest.addParam(key, HandaIabActivity.getParamsForServer(activity).get(key));
			}
			
			// Empty strings are sent when no data is stored, for example after a successful reply
			// has cleared it.
			httpRequest.addParam("signed_data", preferences.getString("signed_data",""));
			httpRequest.addParam("signature", preferences.getString("signature",""));
	        httpRequest.addParam("yn_retry", "Y");
	        
	        httpRequest.setResultHandler(HandaIabActivity.getResponseHandler(activity));
	        httpRequest.callBackHttp("inapp.pay.verify");
		}
	}
}
