/*
 * Filled only through the package-private adders used by IabHelper, then read by callers through
 * getPurchase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the user owns (purchases whose signature checked out) and the store details of the SKUs
 * that were asked for, each keyed by SKU.
 */
public final class Inventory 
{
	final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	/**
	 * One entry per SKU; adding the same SKU again replaces the earlier one.
	 */
	final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
	
	Inventory()
	{
	}
	
	/**
	 * The owned purchase of the SKU, or null when it is not owned.
	 */
	public final Purchase getPurchase(String sku)
	{
		return this.purchaseMap.get(sku);
	}
	
	final List<String> getAllOwnedSkus(String itemType)
	{
		List<String> result = new ArrayList<String>();
		// HashMap order, so the list order is unspecified; querySkuDetails only needs membership.
		for (Purchase p : this.purchaseMap.values())
		{
			// Case-sensitive match against the type given to Purchase.
			if (p.getItemType().equals(itemType)) result.add(p.getSku());
		}
		return result;
	}
	
	final void addSkuDetails(SkuDetails d)
	{
		this.skuMap.put(d.getSku(), d);
	}
	
	final void addPurchase(Purchase p)
	{
		this.purchaseMap.put(p.getSku(), p);
	}
}
