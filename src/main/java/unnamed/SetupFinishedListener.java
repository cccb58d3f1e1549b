package unnamed;

import tordalix.app.libs.billing.HandaIabActivity;

public final class SetupFinishedListener implements IabHelper.SetupListener
{
	final HandaIabActivity activity;
	
	public SetupFinishedListener(HandaIabActivity mActivity)
	{
		activity = mActivity;
	}
	
	@Override
	public final void onIabSetupFinished(IabResult result) throws BillingException
	{
		boolean checkSuccess = result.isSuccess();
		
		// Inventory is queried only when setup succeeded and the helper still exists; a failed
		// setup is reported to the billing listener.
		if (checkSuccess && activity.mHelper != null)
		{
			activity.mHelper.queryInventoryAsync(activity.inventoryListener);
		}
		else if (!checkSuccess)
		{
			activity.iabListener.onFailedBillingByGoogle( result.toString() );
		}
	}
}
