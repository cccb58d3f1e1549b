/*
 * Runnable that delivers a batch consume outcome to the multi-item listener in the callbacks,
 * passing the purchases together with the list of results.
 */
package unnamed;

import java.util.List;

final class ConsumeMultiResultTask implements Runnable 
{
	final ConsumeCallbacks callbacks;
	final List results;
	
	ConsumeMultiResultTask(ConsumeCallbacks callbacks, List<IabResult> resultList)
    {
		this.callbacks = callbacks;
		this.results = resultList;
    }

	public final void run()
	{
      this.callbacks.multiListener.onConsumeMultiFinished(this.callbacks.purchases, this.results);
	}
}
