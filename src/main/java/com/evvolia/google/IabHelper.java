/*
 * Drives in-app purchases over the Play Store's bound billing service. startSetup binds and
 * reports whether billing is supported, and every later call goes through the mService it stores.
 * Inventory queries and consumption run on a new thread each and hand their results back on the
 * main looper through mHandler. A purchase is split in two: launchPurchaseFlow starts the store's
 * screen and keeps the listener, and handleActivityResult, fed from the activity's result,
 * finishes it. Every outcome reaches a listener as an IabResult holding a response code, and
 * dispose unbinds and drops the stored service and listener.
 */
package com.evvolia.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

// in-app billing, version 3, through the Play Store's billing service
public class IabHelper
{
	/**
	 * Codes the service returns, which the helper also uses for its own failures; any code other
	 * than OK counts as failure in IabResult.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK					= 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED		= 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE	= 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR				= 6;
	
	/**
	 * Keys of the Bundles passed to and from the service, and the one item type used by every
	 * call.
	 */
	public static final String ITEM_TYPE_INAPP			= "inapp";
	public static final String RESPONSE_CODE			= "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST	= "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT		= "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA		= "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST	= "INAPP_PURCHASE_DATA_LIST";
	public static final String GET_SKU_DETAILS_ITEM_LIST	= "ITEM_ID_LIST";
	
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	
	public interface OnIabSetupFinishedListener			{ void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener		{ void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener		{ void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener			{ void onConsumeFinished(Purchase purchase, IabResult result); }
	
	/**
	 * The application context is kept, so the helper holds no reference to the activity passed in.
	 */
	private final Context mContext;
	/**
	 * Sent with every buy request and compared with the payload of the finished purchase; for
	 * gameId "g" and third "t" it is "g|t", so it is never empty.
	 */
	private final String mDeveloperPayload;
	/**
	 * Bound to the main looper, so the async listeners run on the UI thread although the work
	 * itself runs on a new thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * Belong to the purchase in progress; handleActivityResult accepts a result only when its code
	 * matches and the listener is still set, then clears the listener so a second result for the
	 * same code is refused.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;
	
	public IabHelper(Context ctx, String gameId, String third)
	{
		mContext = ctx.getApplicationContext();
		mDeveloperPayload = gameId + "|" + third;
	}
	
	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}
	
	/**
	 * Binding is asynchronous: the listener is called later from onServiceConnected, or at once if
	 * the bind fails. Calls made before success find mService null, and the resulting exception
	 * ends them in ERROR.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mServiceConn = new ServiceConnection() 
		{
			public void onServiceConnected(ComponentName name, IBinder service) 
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				// A null interface leaves the answer at BILLING_UNAVAILABLE and a remote failure
				// turns it into ERROR; either way the listener is called exactly once.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try
				{
					if( mService != null )
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch(Exception e) { response = BILLING_RESPONSE_RESULT_ERROR; }
				logDebug("setup: " + response);
				listener.onIabSetupFinished(new IabResult(response));
			}
			
			public void onServiceDisconnected(ComponentName name) 
			{
				mService = null;
			}
		};
		
		// The explicit package means only the Play Store app can answer this bind action.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// A false return means no service was found; the connection is dropped so dispose will not
		// try to unbind it.
		if( !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE) )
		{
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}
	
	public void dispose()
	{
		if( mServiceConn != null )
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}
	
	/**
	 * Loads the owned items and, when querySkuDetails is set, the details of moreSkus. Any failure
	 * is caught and turns the result into ERROR, whether it is a non-OK code, unparsable JSON, a
	 * null service, or a null moreSkus during a details query.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK);
				Inventory inv = new Inventory();
				try
				{
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					// The exception only jumps to the shared error path below.
					if( owned.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK )
						throw new IllegalStateException();
					// Each JSON string becomes a Purchase keyed by its product id, so a later
					// purchase of the same id replaces an earlier one.
					for( String json : owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST) )
						inv.addPurchase(new Purchase(json));
					
					if( querySkuDetails )
					{
						Bundle query = new Bundle();
						// Copied into an ArrayList because putStringArrayList takes that type.
						query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(moreSkus));
						Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
						if( details.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK )
							throw new IllegalStateException();
						for( String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST) )
							inv.addSkuDetails(new SkuDetails(json));
					}
				}
				catch(Exception e)
				{
					logDebug("queryInventory: " + e);
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR);
				}
				// On ERROR the listener still gets the Inventory, holding whatever was added
				// before the failure.
				final IabResult finalResult = result;
				final Inventory finalInv = inv;
				mHandler.post(new Runnable() 
				{
					public void run() 
					{
						listener.onQueryInventoryFinished(finalResult, finalInv);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Asks the service for a buy intent carrying mDeveloperPayload, then starts the store's screen
	 * for a result. The outcome arrives later through handleActivityResult with the same
	 * requestCode. A non-OK code is reported at once, and the listener is not stored.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String itemType)
	{
		try
		{
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, mDeveloperPayload);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if( response != BILLING_RESPONSE_RESULT_OK )
			{
				listener.onIabPurchaseFinished(new IabResult(response), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the screen starts, so any result delivered afterwards can find them.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch(Exception e)
		{
			// On any exception the listener is cleared and told ERROR right away; this includes a
			// helper that was never set up.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR), null);
		}
	}
	
	/**
	 * Returns true when the result belonged to the pending purchase and its listener was called,
	 * and false otherwise, so the caller can handle the result itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if( requestCode != mRequestCode || mPurchaseListener == null )
			return false;
		
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Missing data counts as a cancel, and data without a code is taken as OK. Worked: a
		// resultCode of RESULT_CANCELED with an OK code becomes USER_CANCELED, while a non-OK code
		// from the store is kept as it is.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if( resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK )
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		Purchase purchase = null;
		try
		{
			// Only an OK result is parsed. A purchase whose payload differs from
			// mDeveloperPayload, including one with no payload, is reported as ERROR, though the
			// parsed Purchase still goes to the listener.
			if( response == BILLING_RESPONSE_RESULT_OK )
			{
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA));
				if( !mDeveloperPayload.equals(purchase.getDeveloperPayload()) )
					response = BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		catch(Exception e) { response = BILLING_RESPONSE_RESULT_ERROR; }
		logDebug("purchase: " + response);
		listener.onIabPurchaseFinished(new IabResult(response), purchase);
		return true;
	}
	
	/**
	 * Consumes the purchase by its token on a new thread and passes the service's code through
	 * unchanged; an exception leaves it at ERROR. The listener gets the same Purchase back, on the
	 * main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				int response = BILLING_RESPONSE_RESULT_ERROR;
				try
				{
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				}
				catch(Exception e) { }
				final IabResult result = new IabResult(response);
				mHandler.post(new Runnable() 
				{
					public void run() 
					{
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Logs only after enableDebugLogging(true).
	 */
	private void logDebug(String msg)
	{
		if( mDebugLog )
			Log.d(TAG, msg);
	}
}
