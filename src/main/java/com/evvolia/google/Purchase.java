/*
 * Parses one purchase JSON string. A missing productId throws JSONException, which the helper's
 * callers catch and report as ERROR, while a missing purchaseToken or developerPayload becomes an
 * empty string.
 */
package com.evvolia.google;

import org.json.JSONException;
import org.json.JSONObject;

// a purchase as the Play Store's billing service describes it in JSON
public class Purchase
{
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;
	
	public Purchase(String jsonPurchaseInfo) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}
	
	public String getSku()				{ return mSku; }
	public String getToken()			{ return mToken; }
	public String getDeveloperPayload()	{ return mDeveloperPayload; }
}
