/*
 * Walks the activity's Google SKU list one owned purchase at a time, using the activity's retry
 * count as a cursor. Each message scans from the cursor for the next SKU present in the stored
 * inventory. It records that SKU's auto-renew flag, moves the cursor past it and starts an async
 * consume, then returns. When no purchase remains, the cursor becomes -1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.billing.HandaIabActivity;

public final class ConsumeQueueHandler extends Handler
{
	final HandaIabActivity activity;
	
	public ConsumeQueueHandler(HandaIabActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	@Override
    public final void handleMessage(Message message)
    {
		super.handleMessage(message);
		
		// Work happens only while the cursor is inside the list, so -1 or a count at or past the
		// length makes the message do nothing.
		if ( (HandaIabActivity.getRetryCount(this.activity) >= 0) && (HandaIabActivity.getRetryCount(this.activity) < HandaIabActivity.getGoogleSkuList(this.activity).length) )
		{
			for (int i = HandaIabActivity.getRetryCount(this.activity); i < HandaIabActivity.getGoogleSkuList(this.activity).length; i++) 
			{
				Purchase purchase = HandaIabActivity.getPurchase(this.activity).getPurchase(HandaIabActivity.getGoogleSkuList(this.activity)[i]);
				if (purchase != null) 
				{
					boolean isAutoRenewing = (purchase.isAutoRenewing());
					HandaIabActivity.getSubscribeMap(this.activity).put(purchase.getSku(), isAutoRenewing); 
					
					// The cursor moves before the consume starts, so a purchase found at index 2
					// sets it to 3 and the next message resumes there.
					HandaIabActivity.setRetryCount(this.activity, i + 1);
					this.activity.mHelper.consumeAsync(HandaIabActivity.getPurchase(this.activity).getPurchase(HandaIabActivity.getGoogleSkuList(this.activity)[i]), this.activity.purchaseFinishedListener);

					return;
				}
			}
			
			// 남은 구매 항목이 없으면 순회를 종료함
			HandaIabActivity.setRetryCount(this.activity, -1);
		}
		
    }
}
