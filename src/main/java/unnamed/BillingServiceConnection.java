/*
 * Connects Android's service-binding callbacks to the activity. On connect it wraps the binder as
 * an IInAppBillingService and hands it to the activity. On disconnect it sets the activity's
 * reference to null, so the old proxy is no longer held.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import tordalix.app.libs.billing.HandaIabActivity;

public final class BillingServiceConnection implements ServiceConnection 
{
	final HandaIabActivity activity;
	
	public BillingServiceConnection(HandaIabActivity mActivity)
	{
		activity = mActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) 
	{
        HandaIabActivity.setBillingService(this.activity, IInAppBillingService.Stub.asInterface(service));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		HandaIabActivity.setBillingService(this.activity, null);
	}

}
