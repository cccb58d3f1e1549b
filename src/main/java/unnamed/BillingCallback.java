/*
 * Reports billing success with purchase data, or failure with a message, for each store.
 */
package unnamed;

import com.skplanet.dev.guide.pdu.Response;

public interface BillingCallback 
{	
	void onSuccessBillingByGoogle(Purchase info);
	void onSuccessBillingByOneStore(Response info);
	
	void onFailedBillingByGoogle(String message);
	void onFailedBillingByOneStore(String message);
}
