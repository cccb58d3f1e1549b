/*
 * Runnable that holds one consume request. run() consumes the purchases one by one, collects one
 * IabResult per purchase in the same order, and then hands that list to ConsumeResultTask and/or
 * ConsumeMultiResultTask through handler.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker of IabHelper.consumeAsync: consumes each purchase in turn, ends the async operation and
 * posts the results to the listener's thread, unless the helper was disposed meanwhile.
 */
final class ConsumeCallbacks implements Runnable 
{
	final IabHelper helper;
	final List<Purchase> purchases;
	final IabHelper.ConsumeListener singleListener;
	final IabHelper.ConsumeMultiListener multiListener;
	final Handler handler;
	
	ConsumeCallbacks(IabHelper mHelper, List<Purchase> purchases, IabHelper.ConsumeListener singleListener, IabHelper.ConsumeMultiListener multiListener, Handler handler)
	{
		this.helper = mHelper;
		this.purchases = purchases;
		this.singleListener = singleListener;
		this.multiListener = multiListener;
		this.handler = handler;
	}
	
	public final void run()
	{
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : this.purchases)
		{
			try 
			{
				this.helper.consume(purchase);
				results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			} 
			catch (BillingException ex) 
			{
				// A failed consume records its result and the loop continues, so one error does
				// not skip the remaining purchases. An empty list yields an empty result list.
				results.add(ex.getResult());
			}
		}
		
		this.helper.endAsync();
		// disposed is read after the work, so a dispose during consumption drops the callbacks.
		// When both listeners are set, both tasks are posted with the same list.
		if (!this.helper.disposed && this.singleListener != null) 
		{
			this.handler.post(new ConsumeResultTask(this, results));
		}
		if (!this.helper.disposed && this.multiListener != null) 
		{
			this.handler.post(new ConsumeMultiResultTask(this, results));
		}
	}
}
