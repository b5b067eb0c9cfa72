/* Stand-in for a banner view: it loads at once and reports when it is shown or hidden. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import host.Recorder;

public final class AdView extends FrameLayout
{
	private String mAdUnitId;
	private AdListener mAdListener;

	public AdView(Context context)
	{
		super(context);
	}

	/**
	 * Ignored here; the ads SDK's view keeps the size.
	 */
	public void setAdSize(AdSize adSize)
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

	/**
	 * Calls back before returning; the ads SDK loads in the background.
	 */
	public void loadAd(AdRequest request)
	{
		if (AdRequest.load(mAdUnitId, request))
			mAdListener.onAdLoaded();
		else
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	@Override
	public void setVisibility(int visibility)
	{
		if (visibility != getVisibility() && getParent() != null)
			Recorder.log("ads: " + (visibility == VISIBLE ? "show " : "hide ") + mAdUnitId);
		super.setVisibility(visibility);
	}

	public void resume()
	{
	}

	public void pause()
	{
	}

	public void destroy()
	{
		Recorder.log("ads: destroy " + mAdUnitId);
	}
}
