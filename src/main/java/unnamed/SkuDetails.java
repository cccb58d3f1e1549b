/*
 * Parses a product's JSON description into fields that are read through getters. The one-argument
 * constructor sets the item type to "inapp". The raw JSON is kept unchanged for toString. Fields
 * are read with optString, so a missing key becomes an empty string, while malformed JSON makes
 * the constructor throw JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails 
{
	/**
	 * itemType comes from the constructor and has no getter here; the JSON's own "type" field is
	 * stored separately in type.
	 */
	String itemType;
	String sku;
	String type;
	  
	String price;
	String title;
	String description;
	String json;
	
	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		this("inapp", jsonSkuDetails);
	}
	
	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException 
	{
		this.itemType = itemType;
		this.json = jsonSkuDetails;
		JSONObject o = new JSONObject(this.json);
		this.sku = o.optString("productId");
		this.type = o.optString("type");
		this.price = o.optString("price");
		this.title = o.optString("title");
		this.description = o.optString("description");
	}
	
	public final String getSku()
	{
		return this.sku;
	}
	
	public final String getType()
	{
		return this.type;
	}
	
	public final String getPrice()
	{
		return this.price;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final String getDescription()
	{
		return this.description;
	}

	@Override
	public final String toString()
	{
		return "SkuDetails:" + this.json;
	}
}
