/*
 * Logs the outcome of a consume, then sends an empty message to the activity's server result
 * handler whether the consume succeeded or failed. Nothing after the first log runs once the
 * activity's helper is null.
 */
package unnamed;

import android.util.Log;

import tordalix.app.libs.billing.HandaIabActivity;

public final class ConsumeResultListener implements IabHelper.ConsumeListener 
{
	final HandaIabActivity activity;

	public ConsumeResultListener(HandaIabActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	@Override
	public final void onConsumeFinished(Purchase purchase, IabResult result)
	{
		Log.d("HandaIabManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);
		
		if (this.activity.mHelper == null) return;
		
		if (result.isSuccess()) 
		{
			Log.e("HandaIabManager", "Success consuming: " + result);
		}
		else
		{
			Log.e("HandaIabManager", "Error while consuming: " + result);
		}
		
		
		Log.d("HandaIabManager", "End consumption flow.");
		

        HandaIabActivity.getServerResultHandler(this.activity).sendEmptyMessage(0);
	}
}
