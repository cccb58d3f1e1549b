/*
 * Runnable posted through the handler that passes the query result and inventory to the
 * originating task's listener; the inventory is null when the query failed.
 */
package unnamed;

final class InventoryResultTask implements Runnable 
{
	final InventoryQueryTask task;
	final IabResult result;
	final Inventory inventory;
	
	InventoryResultTask(InventoryQueryTask mTask, IabResult mResult, Inventory mInventory)
    {
		task = mTask;
		result = mResult;
		inventory = mInventory;
    }

	public final void run()
	{
		task.listener.onQueryInventoryFinished(result, inventory);
	}
}
