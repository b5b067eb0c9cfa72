/*
 * Parses one item-details JSON string. A missing productId throws JSONException, which the
 * inventory query turns into ERROR, and a missing price becomes an empty string.
 */
package com.evvolia.google;

import org.json.JSONException;
import org.json.JSONObject;

// an item's details as the Play Store's billing service describes them in JSON
public class SkuDetails
{
	private final String mSku;
	private final String mPrice;
	
	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}
	
	public String getSku()		{ return mSku; }
	public String getPrice()	{ return mPrice; }
}
