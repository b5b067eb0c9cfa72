/*
 * Holds one query's owned purchases and item details in two maps keyed by product id. The getters
 * give null, or false, for an id never added, and only classes in this package can fill it.
 */
package com.evvolia.google;

import java.util.HashMap;
import java.util.Map;

// the owned purchases and the queried item details
public class Inventory
{
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
	
	public SkuDetails getSkuDetails(String sku)	{ return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku)		{ return mPurchaseMap.get(sku); }
	public boolean hasPurchase(String sku)		{ return mPurchaseMap.containsKey(sku); }
	
	void addSkuDetails(SkuDetails d)			{ mSkuMap.put(d.getSku(), d); }
	void addPurchase(Purchase p)				{ mPurchaseMap.put(p.getSku(), p); }
}
