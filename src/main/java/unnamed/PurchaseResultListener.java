/*
 * Handles the end of a Google purchase, doing nothing once the activity's helper is null. A
 * failure ends the helper's async state and is passed to the billing listener. A success saves to
 * default shared preferences what a later resend needs: each server parameter under its own key,
 * the set of those keys under "params", the signed data and signature, and a flag marking payment
 * info as present. It then asks the server to verify the purchase. If the SKU is in the Google SKU
 * list, it also consumes the purchase.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import tordalix.app.libs.billing.HandaIabActivity;

import java.util.HashSet;

public final class PurchaseResultListener implements IabHelper.PurchaseFinishedListener 
{
	final HandaIabActivity activity;
	
	public PurchaseResultListener(HandaIabActivity mActivity)
	{
		this.activity = mActivity;
	}
	
    @Override
	public final void onIabPurchaseFinished(IabResult result, Purchase info) 
	{
		/**
		 * @alert  PurchaseResultListener FLOW
		 * - 구글 아이템구매 --> 결제 성공시 google purchase정보를 전달받음  이시점에서 preference에 server가 사용할 정보를 저장  즉 signed_data, signature
		 * - 설정한 패러미터를 preference저장
		 */
		Log.d("HandaIabManager", "Purchase finished: " + result + ", purchase: " + info);
		
		if (this.activity.mHelper == null) return;
		
		if (result.isFailure()) 
		{
			this.activity.mHelper.endAsync();
			this.activity.iabListener.onFailedBillingByGoogle( result.toString() ); 
			
			Log.e("HandaIabManager", "Error purchasing: " + result);
			
			
			new StringBuilder("process=purchase finished message=Error purchasing: ").append(result);
			HandaIabActivity.noOp();
			
			return;
		}
		
		Log.d("HandaIabManager", "Purchase finished: " + info.getSku());
		new StringBuilder("process=purchase finished message=Purchase finished: ").append(info.getSku());
		HandaIabActivity.noOp();
		
		/**
		 * @alert  결제 정보를 server로 전송하기 전에 preference에 저장함
		 */
	     
		new StringBuilder("process=save info to local data=").append(info.getOriginalJson());
		HandaIabActivity.noOp();
		
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
				
		// server 전송용 parameter를 preference에 저장
		HashSet<String> params = new HashSet<String>();
		for( String key : HandaIabActivity.getParamsForServer(this.activity).keySet() ) 
		{
			prefEditor.putString(key, HandaIabActivity.getParamsForServer(this.activity).get(key));
			
			
			params.add(key);
		}
		
		// The key set is written only when at least one parameter exists; the retry listener
		// treats a missing "params" set as no parameters to restore.
		if (params.size() != 0) 	prefEditor.putStringSet("params", params);
		
		prefEditor.putBoolean("exist_payment_info", true);
		prefEditor.putString("signed_data", info.getOriginalJson());
    	prefEditor.putString("signature", info.getSignature());
    	// commit writes synchronously, so the purchase data is stored before verification starts
    	// and can still be resent if the request does not complete.
    	prefEditor.commit();
		
    	HandaIabActivity.verifyWithServer(this.activity, info);

		
		// A SKU absent from the list is left unconsumed; only listed SKUs go to consumeAsync.
		for (String skuName : HandaIabActivity.getGoogleSkuList(this.activity))
		{
			if (skuName.equals(info.getSku())) 
			{				
				this.activity.mHelper.consumeAsync(info, this.activity.purchaseFinishedListener);
				
				return;
			} 
		}
		
	}
}
