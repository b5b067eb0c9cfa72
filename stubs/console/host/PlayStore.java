/* Stand-in for the Play Store's in-app billing service: the catalogue in stubs/data/catalogue.txt, owned purchases, and a purchase screen that answers unpaid unless a test paid for that item. */
package host;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public final class PlayStore extends IInAppBillingService.Stub
{
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private final Map<String, String> mPrices = new HashMap<String, String>();
	private final Map<String, JSONObject> mOwned = new LinkedHashMap<String, JSONObject>();
	private final Set<String> mPaid = new HashSet<String>();
	private JSONObject mOnScreen;
	private int mOrders;

	public PlayStore() throws Exception
	{
		for (String line : Files.readAllLines(Paths.get("stubs/data/catalogue.txt")))
			mPrices.put(line.split(" ")[0], line.split(" ")[1]);
	}

	/** A test's own call: the purchase screen for this item answers paid. */
	public synchronized void pay(String sku)
	{
		mPaid.add(sku);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		// Subscriptions get 3 (billing unavailable) here, though the Play Store supports them as
		// well as in-app items.
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		try
		{
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				if (mPrices.containsKey(sku))
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", mPrices.get(sku)).toString());
		}
		catch (Exception e)
		{
			return response(6);
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		// An item that is already owned is sold again here; the Play Store answers 7 (already
		// owned) for it.
		if (!mPrices.containsKey(sku))
			return response(4);
		try
		{
			mOrders++;
			mOnScreen = new JSONObject().put("orderId", "order." + mOrders).put("packageName", packageName).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("developerPayload", developerPayload)
				.put("purchaseToken", "token." + mOrders);
		}
		catch (Exception e)
		{
			return response(6);
		}
		Intent screen = new Intent(ACTION_PURCHASE).putExtra("sku", sku).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = response(0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), mOrders, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/** The purchase screen's answer: the data of a paid purchase, now owned, or null when unpaid. */
	public synchronized Intent answer()
	{
		JSONObject purchase = mOnScreen;
		mOnScreen = null;
		if (purchase == null || !mPaid.remove(purchase.optString("productId")))
		{
			Recorder.log("store: purchase unpaid");
			return null;
		}
		mOwned.put(purchase.optString("purchaseToken"), purchase);
		Recorder.log("store: purchase paid " + purchase.optString("productId"));
		// No INAPP_DATA_SIGNATURE is added, unlike the Play Store, which signs the purchase data.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString());
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> data = new ArrayList<String>();
		for (JSONObject owned : mOwned.values())
			data.add(owned.toString());
		Bundle bundle = response(0);
		// Only the data list comes back; the Play Store also returns the item ids and the
		// signatures.
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return bundle;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		boolean owned = mOwned.remove(purchaseToken) != null;
		Recorder.log("store: consume " + purchaseToken + (owned ? "" : " not owned"));
		return owned ? 0 : 8;
	}

	private static Bundle response(int code)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
