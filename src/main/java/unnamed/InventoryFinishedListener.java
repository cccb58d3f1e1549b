/*
 * Handles the inventory query result, doing nothing once the activity's helper is null. A failure
 * is passed to the billing listener as a Google failure. A success stores the inventory on the
 * activity, resets the retry count to 0 and sends an empty message to the server result handler.
 */
package unnamed;

import android.util.Log;

import tordalix.app.libs.billing.HandaIabActivity;

public final class InventoryFinishedListener implements IabHelper.InventoryListener 
{
	final HandaIabActivity activity;

	public InventoryFinishedListener(HandaIabActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inv)
	{
		if (this.activity.mHelper == null) return;
		
		// Is it a failure?
		if (result.isFailure()) 
		{
			this.activity.iabListener.onFailedBillingByGoogle( result.toString() );
			Log.e("HandaIabManager", "Failed to query inventory: " + result);
			return;
		}

		Log.d("HandaIabManager", "Query inventory was successful.");
		HandaIabActivity.setPurchase(this.activity, inv);
		
		// Zero puts the cursor at the first SKU, so the pass over owned purchases starts from the
		// beginning of the list.
		HandaIabActivity.setRetryCount(this.activity, 0);
		HandaIabActivity.getServerResultHandler(activity).sendEmptyMessage(0);

		
	}
	
}
