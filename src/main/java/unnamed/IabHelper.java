/*
 * Binds the billing service in startSetup, whose connection callback checks inapp and subs support
 * and sets setupDone; every later call depends on that flag and on the bound service.
 * launchPurchaseFlow, queryInventoryAsync and both consumeAsync forms first claim the one async
 * slot through startAsync, and endAsync releases it. A purchase started by launchPurchaseFlow is
 * finished in handleActivityResult, which matches the stored request code and listener.
 * queryInventory pages through owned purchases with queryPurchases and can then add store details
 * with querySkuDetails. dispose clears the shared state, so a late connection callback and any
 * later call find the helper unusable.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API version 3) over the Play Store's billing service. Every purchase
 * the service reports is checked against the app's base64 RSA public key (SHA1withRSA); a
 * purchase that fails the check, or any purchase when no key is configured, is not accepted.
 * Only one async operation runs at a time; results are delivered on the main thread.
 */
public class IabHelper 
{
	/**
	 * Passed on every service call; setup fails unless the service supports this version for inapp
	 * items.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";
	
	/**
	 * Service codes shown here are 0 and up, while the helper's own codes are negative;
	 * IabResult.isSuccess treats any code but 0 as failure.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;
	static final int IABHELPER_UNKNOWN_ERROR = -1008;
	static final int IABHELPER_INVALID_CONSUMPTION = -1010;
	
	static final String TAG = "IabHelper";
	
	/**
	 * The application context is kept, so holding it does not keep the calling activity alive.
	 */
	Context context;
	final String packageName;
	final String signatureBase64;
	/**
	 * Main-looper handler handed to the worker tasks, which use it to post results.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Set by onServiceConnected and cleared by onServiceDisconnected and dispose, so callers must
	 * check it or rely on startAsync having checked it.
	 */
	IInAppBillingService service;
	ServiceConnection serviceConn;
	/**
	 * Becomes true only after the service confirmed inapp support.
	 */
	boolean setupDone = false;
	/**
	 * Decides whether queryInventory also asks for subscriptions.
	 */
	boolean subscriptionsSupported = false;
	/**
	 * Never reset: once set, startAsync refuses everything and a late onServiceConnected does
	 * nothing.
	 */
	boolean disposed = false;
	
	/**
	 * Read and written only in the synchronized startAsync and endAsync; asyncOperation names the
	 * current holder in the refusal message.
	 */
	boolean asyncInProgress = false;
	String asyncOperation = "";
	
	/**
	 * Set only once the purchase screen was really launched; a null purchaseListener means no
	 * purchase is pending.
	 */
	int requestCode;
	PurchaseFinishedListener purchaseListener;
	
	public IabHelper(Context ctx, String base64PublicKey)
	{
		this.context = ctx.getApplicationContext();
		this.packageName = ctx.getPackageName();
		this.signatureBase64 = base64PublicKey;
	}
	
	/**
	 * Binds the Play Store billing service and reports to the listener whether in-app billing is
	 * available. Nothing else works until this reported success.
	 */
	public void startSetup(final SetupListener listener)
	{
		// A second call reports OK at once and does not bind again.
		if (this.setupDone) 
		{
			notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "IAB helper is already set up."));
			return;
		}
		
		this.serviceConn = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) 
			{
				// After dispose the binding is ignored and the listener is never called.
				if (disposed) return;
				service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null)
				{
					notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				try 
				{
					// Example: if this returns 3, the listener gets code 3 and setupDone stays
					// false.
					int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK)
					{
						notifySetup(listener, new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					// An unsupported subs check does not fail setup; it only keeps subscriptions
					// out of queryInventory.
					subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					// Set before the success notice, so the listener may start an operation right
					// away.
					setupDone = true;
				} 
				catch (RemoteException e) 
				{
					notifySetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}
				notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) 
			{
				// setupDone stays true, but startAsync also checks service, so async calls are
				// refused until the service connects again.
				service = null;
			}
		};
		
		// setPackage makes the intent explicit, so only the Play Store app can take the bind.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		boolean bound = false;
		try 
		{
			// The listener hears about success later, from onServiceConnected; a false return and
			// a SecurityException both end in the unavailable result below.
			bound = this.context.bindService(serviceIntent, this.serviceConn, Context.BIND_AUTO_CREATE);
		} 
		catch (SecurityException e) 
		{
			Log.e(TAG, "Binding the billing service was refused.", e);
		}
		if (!bound)
		{
			// Cleared so dispose does not try to unbind a connection that was never bound.
			this.serviceConn = null;
			notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}
	
	static void notifySetup(SetupListener listener, IabResult result)
	{
		// A listener that throws BillingException is logged, not rethrown, so the binding callback
		// never fails because of it.
		if (listener == null) return;
		try 
		{
			listener.onIabSetupFinished(result);
		} 
		catch (BillingException e) 
		{
			Log.e(TAG, "Setup listener failed: " + e.getResult());
		}
	}
	
	/**
	 * Unbinds the service. Workers still running deliver nothing afterwards.
	 */
	public void dispose() throws BillingException
	{
		// State is cleared before unbinding, so it is already cleared even when the unbind throws
		// below.
		this.setupDone = false;
		this.disposed = true;
		ServiceConnection conn = this.serviceConn;
		this.serviceConn = null;
		this.service = null;
		// Without a listener, a later handleActivityResult returns false.
		this.purchaseListener = null;
		if (conn != null)
		{
			try 
			{
				this.context.unbindService(conn);
			} 
			catch (IllegalArgumentException e) 
			{
				// unbindService throws IllegalArgumentException when the connection is not bound.
				throw new BillingException(IABHELPER_UNKNOWN_ERROR, "Billing service was not bound.", e);
			}
		}
	}
	
	/**
	 * Starts the Play purchase screen for an in-app SKU; the answer comes back through
	 * handleActivityResult with the same request code. Failures are reported to the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData)
	{
		// A refused start leaves the slot as it was and only informs the listener.
		IabResult refused = startAsync("launchPurchaseFlow");
		if (refused != null)
		{
			if (listener != null) listener.onIabPurchaseFinished(refused, null);
			return;
		}
		
		try 
		{
			Bundle buyIntentBundle = this.service.getBuyIntent(API_VERSION, this.packageName, sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) 
			{
				// Each failure path releases the slot before calling the listener, so the listener
				// may start another operation.
				endAsync();
				if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after an OK response, so a failed launch leaves no pending purchase
			// behind.
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			// On success the slot stays claimed until handleActivityResult releases it.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} 
		catch (IntentSender.SendIntentException e) 
		{
			endAsync();
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} 
		catch (RemoteException e) 
		{
			endAsync();
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}
	
	/**
	 * Takes the result of the purchase screen. Returns false when the request code is not the
	 * purchase's, so the activity can handle the result itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result meant for something else returns false and leaves the slot untouched.
		if (requestCode != this.requestCode || this.purchaseListener == null) return false;
		
		PurchaseFinishedListener listener = this.purchaseListener;
		// The listener is cleared and the slot released before any outcome, so every path below
		// finishes the purchase exactly once.
		this.purchaseListener = null;
		endAsync();
		
		if (data == null) 
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		
		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		
		// RESULT_OK with code 0 is parsed and verified; RESULT_OK with another code passes that
		// code on; RESULT_CANCELED gives -1005, e.g. when the user backs out; any other result
		// code gives -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) 
		{
			if (purchaseData == null || dataSignature == null) 
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			
			Purchase purchase;
			try 
			{
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
			} 
			catch (JSONException e) 
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			
			// Parsing comes first, so a failed check can name the SKU and still hand over the
			// Purchase with code -1003; callers must test isSuccess before trusting it.
			if (!verifyPurchase(this.signatureBase64, purchaseData, dataSignature)) 
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		else if (resultCode == Activity.RESULT_OK) 
		{
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		}
		else if (resultCode == Activity.RESULT_CANCELED) 
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		else 
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}
	
	/**
	 * Reads what the user owns (and, if asked, the store details of owned and extra SKUs). Blocks,
	 * so it runs on a worker thread.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus) throws BillingException
	{
		// Synchronous and claims no slot; errors come as BillingException, not as a result.
		if (!this.setupDone || this.service == null) throw new BillingException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
		try 
		{
			Inventory inv = new Inventory();
			// Order: owned inapp, inapp details, then subs only when supported; any non-OK code,
			// including -1003 from a single bad signature, throws, so no partial inventory is
			// returned.
			int r = queryPurchases(inv, ITEM_TYPE_INAPP);
			if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying owned items).");
			if (querySkuDetails) 
			{
				// Must follow queryPurchases, because owned SKUs are read from inv.
				r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
				if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying prices of items).");
			}
			
			if (this.subscriptionsSupported) 
			{
				r = queryPurchases(inv, ITEM_TYPE_SUBS);
				if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying owned subscriptions).");
				if (querySkuDetails) 
				{
					r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
					if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying prices of subscriptions).");
				}
			}
			return inv;
		} 
		catch (RemoteException e) 
		{
			throw new BillingException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} 
		catch (JSONException e) 
		{
			throw new BillingException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
	}
	
	/**
	 * Runs queryInventory on a worker thread and posts the result to the listener.
	 */
	public void queryInventoryAsync(InventoryListener listener)
	{
		IabResult refused = startAsync("refresh inventory");
		if (refused != null)
		{
			if (listener != null) listener.onQueryInventoryFinished(refused, null);
			return;
		}
		// false means no store details are fetched; the handler lets the task post back to the
		// main thread.
		new Thread(new InventoryQueryTask(this, false, null, null, listener, this.handler)).start();
	}
	
	public void consumeAsync(Purchase purchase, ConsumeListener listener)
	{
		// Wrapped in a list so both forms run the same task; the single listener takes the first
		// slot and the multi one is null.
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		IabResult refused = startAsync("consume");
		if (refused != null)
		{
			if (listener != null) listener.onConsumeFinished(purchase, refused);
			return;
		}
		new Thread(new ConsumeCallbacks(this, purchases, listener, null, this.handler)).start();
	}
	
	public void consumeAsync(List<Purchase> purchases, ConsumeMultiListener listener)
	{
		IabResult refused = startAsync("consume");
		if (refused != null)
		{
			if (listener != null) 
			{
				List<IabResult> results = new ArrayList<IabResult>();
				// One copy of the refusal per purchase, so results line up with purchases by
				// index.
				for (int i = 0; i < purchases.size(); i++) results.add(refused);
				listener.onConsumeMultiFinished(purchases, results);
			}
			return;
		}
		new Thread(new ConsumeCallbacks(this, purchases, null, listener, this.handler)).start();
	}
	
	/**
	 * Consumes an owned in-app purchase so its SKU can be bought again. Blocks.
	 */
	void consume(Purchase purchase) throws BillingException
	{
		// Only inapp purchases are consumable; subs always throw -1010.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) 
		{
			throw new BillingException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
		}
		String token = purchase.getToken();
		// Example: JSON without purchaseToken yields an empty token and -1007 before the service
		// is called.
		if (TextUtils.isEmpty(token)) 
		{
			throw new BillingException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku() + " " + purchase);
		}
		// Read once, so the null check and the call use the same reference.
		IInAppBillingService s = this.service;
		if (s == null) throw new BillingException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
		try 
		{
			int response = s.consumePurchase(API_VERSION, this.packageName, token);
			if (response != BILLING_RESPONSE_RESULT_OK) 
			{
				throw new BillingException(response, "Error consuming sku " + purchase.getSku());
			}
		} 
		catch (RemoteException e) 
		{
			throw new BillingException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
		}
	}
	
	/**
	 * Claims the single async slot; returns why not when the helper is not ready or busy.
	 */
	synchronized IabResult startAsync(String operation)
	{
		// Readiness is checked before business, so a disposed helper reports code 3 even while an
		// operation runs.
		if (this.disposed || !this.setupDone || this.service == null) 
		{
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up; can't " + operation + ".");
		}
		if (this.asyncInProgress) 
		{
			// Example: during "refresh inventory", a consume gets -1008 with "Can't consume while
			// refresh inventory is in progress.".
			return new IabResult(IABHELPER_UNKNOWN_ERROR, "Can't " + operation + " while " + this.asyncOperation + " is in progress.");
		}
		this.asyncInProgress = true;
		this.asyncOperation = operation;
		return null;
	}
	
	public synchronized void endAsync()
	{
		// Releases the slot whoever holds it; nothing checks the caller.
		this.asyncInProgress = false;
		this.asyncOperation = "";
	}
	
	int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException
	{
		// Kept across pages: bad purchases are left out, good ones are still added and paging
		// continues.
		boolean verificationFailed = false;
		String continueToken = null;
		do 
		{
			Bundle ownedItems = this.service.getPurchases(API_VERSION, this.packageName, itemType, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			// A failure on a later page stops paging, but purchases from earlier pages stay in
			// inv.
			if (response != BILLING_RESPONSE_RESULT_OK) return response;
			// All three lists are required, even though the item list is not read.
			if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) 
			{
				return IABHELPER_BAD_RESPONSE;
			}
			
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchaseDataList.size(); i++) 
			{
				String purchaseData = purchaseDataList.get(i);
				// Signatures are matched to purchase data by index.
				String signature = signatureList.get(i);
				if (verifyPurchase(this.signatureBase64, purchaseData, signature)) 
				{
					inv.addPurchase(new Purchase(itemType, purchaseData, signature));
				}
				else 
				{
					Log.w(TAG, "Purchase signature verification FAILED for " + purchaseData);
					verificationFailed = true;
				}
			}
			// A null or empty token ends the loop; e.g. two pages mean two getPurchases calls, the
			// second with the first page's token.
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}
	
	int querySkuDetails(String itemType, Inventory inv, List moreSkus) throws RemoteException, JSONException
	{
		// Example: owned ["a"] plus extra ["a","b"] asks for ["a","b"]; the contains check drops
		// the duplicate.
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus(itemType));
		if (moreSkus != null) 
		{
			for (Object sku : moreSkus) 
			{
				if (!skuList.contains(sku)) skuList.add((String) sku);
			}
		}
		// Nothing to ask for means no service call.
		if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = this.service.getSkuDetails(API_VERSION, this.packageName, itemType, querySkus);
		if (!skuDetails.containsKey("DETAILS_LIST")) 
		{
			int response = getResponseCodeFromBundle(skuDetails);
			// Example: no DETAILS_LIST but code 0 gives -1002.
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) 
		{
			// Details are keyed by SKU, so a repeated SKU replaces the earlier entry.
			inv.addSkuDetails(new SkuDetails(itemType, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}
	
	/**
	 * The service sends RESPONSE_CODE as an Integer or a Long; a missing code means OK.
	 */
	static int getResponseCodeFromBundle(Bundle b)
	{
		return responseCode(b == null ? null : b.get("RESPONSE_CODE"));
	}
	
	static int getResponseCodeFromIntent(Intent i)
	{
		return responseCode(i.getExtras() == null ? null : i.getExtras().get("RESPONSE_CODE"));
	}
	
	static int responseCode(Object o)
	{
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer) return ((Integer) o).intValue();
		// Example: a Long 5 gives 5; any other type, such as a String, gives -1002.
		if (o instanceof Long) return (int) ((Long) o).longValue();
		return IABHELPER_BAD_RESPONSE;
	}
	
	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData under the base64
	 * X.509 public key. An empty key, data or signature never verifies.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
		try 
		{
			// Any failure here, such as bad base64, an invalid key or a bad signature encoding, is
			// caught below and returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The UTF-8 bytes of the JSON exactly as received are checked, which is why Purchase
			// keeps the original text.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "Signature verification error.", e);
			return false;
		}
	}
	
	public interface SetupListener 
	{
		/**
		 * May throw; notifySetup logs the exception instead of passing it on.
		 */
		void onIabSetupFinished(IabResult result) throws BillingException;
	}
	
	public interface InventoryListener 
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface PurchaseFinishedListener 
	{
		/**
		 * info can be non-null on failure, with code -1003.
		 */
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	
	public interface ConsumeListener 
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
	
	public interface ConsumeMultiListener 
	{
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}
}
