/*
 * Runs an inventory query and posts the outcome through a Handler. The result starts as a success
 * with code 0. A BillingException replaces it with the exception's result and leaves the inventory
 * null. The helper's async state is ended before posting.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

final class InventoryQueryTask implements Runnable 
{
	final IabHelper helper;
	final boolean querySkuDetails;
	final List moreSkus;
	final List moreItems;
	final IabHelper.InventoryListener listener;
	final Handler handler;
	
	InventoryQueryTask(IabHelper mHelper, boolean querySkuDetails, List moreSkus, List moreItems, IabHelper.InventoryListener listener, Handler handler)
	{
		this.helper = mHelper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.moreItems = moreItems;
		this.listener = listener;
		this.handler = handler;
	}
	
	public final void run()
	{
		IabHelper iabHelper = this.helper;
		boolean details = this.querySkuDetails;
		List skus = this.moreSkus;
		List items = this.moreItems;
		
		Inventory inventory = null;
		
		IabResult result = new IabResult(0, "Inventory refresh successful.");
		try 
		{
			inventory = iabHelper.queryInventory(details, skus, items);
		} 
		catch (BillingException ex) 
		{
			result = ex.getResult();
		}
		// Ending the async state happens before the disposed check, so it runs even when no result
		// is posted.
		this.helper.endAsync();
		// No result is posted when the helper is disposed or no listener was given.
		if ((!this.helper.disposed) && (this.listener != null)) 
		{
			this.handler.post(new InventoryResultTask(this, result, inventory));
		}
	}
}
