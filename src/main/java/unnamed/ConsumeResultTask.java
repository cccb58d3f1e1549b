/*
 * Runnable that delivers one consume outcome: only the first purchase and the first result reach
 * the single-item listener, so both lists must be non-empty.
 */
package unnamed;

import java.util.List;

final class ConsumeResultTask implements Runnable 
{
	final ConsumeCallbacks callbacks;
	final List results;
	
	ConsumeResultTask(ConsumeCallbacks callbacks, List<IabResult> resultList)
	{
		this.callbacks = callbacks;
		this.results = resultList;
	}

	public final void run()
	{
		this.callbacks.singleListener.onConsumeFinished((Purchase)this.callbacks.purchases.get(0), (IabResult)this.results.get(0));
	}
}
