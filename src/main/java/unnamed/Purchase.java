/*
 * Built from the service's JSON and signature; IabHelper checks the signature around construction,
 * and Inventory keys purchases by getSku.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the signed JSON, its signature, and the fields
 * the app reads from the JSON.
 */
public final class Purchase 
{
	/**
	 * Set by the caller, not read from the JSON.
	 */
	String itemType;
	String sku;
	String token;
	boolean isAutoRenewing;
	/**
	 * Kept verbatim, since the signature covers this exact text.
	 */
	String originalJson;
	String signature;
	
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
	{
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// Malformed JSON throws JSONException; missing fields become empty or false.
		JSONObject o = new JSONObject(this.originalJson);
		// optString yields an empty string when a field is absent; e.g. no purchaseToken makes
		// consume fail with -1007.
		this.sku = o.optString("productId");
		this.token = o.optString("purchaseToken");
		this.isAutoRenewing = o.optBoolean("autoRenewing");
	}
	
	public final String getItemType()
	{
		return this.itemType;
	}
	
	public final String getSku()
	{
		return this.sku;
	}
	
	public final String getToken()
	{
		return this.token;
	}
	
	public final boolean isAutoRenewing()
	{
		return this.isAutoRenewing;
	}
	
	public final String getOriginalJson()
	{
		return this.originalJson;
	}
	
	public final String getSignature()
	{
		return this.signature;
	}
	
	@Override
	public final String toString()
	{
		return "PurchaseInfo(type:" + this.itemType + "):" + this.originalJson;
	}
}
