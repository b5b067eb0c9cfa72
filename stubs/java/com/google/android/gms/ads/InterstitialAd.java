/* Stand-in for an interstitial: it loads at once; shown, it reports and closes. */
package com.google.android.gms.ads;

import android.content.Context;

import host.Recorder;

public final class InterstitialAd
{
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		mLoaded = AdRequest.load(mAdUnitId, request);
		if (mLoaded)
			mAdListener.onAdLoaded();
		else
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	/**
	 * Closes at once, even when nothing is loaded; the ads SDK waits for the user to dismiss the
	 * ad.
	 */
	public void show()
	{
		mLoaded = false;
		Recorder.log("ads: show " + mAdUnitId);
		mAdListener.onAdClosed();
	}
}
