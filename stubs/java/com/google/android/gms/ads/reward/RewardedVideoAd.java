/* Stand-in for the rewarded video: it loads at once; shown, it reports, rewards and closes. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import host.Recorder;

public final class RewardedVideoAd
{
	private RewardedVideoAdListener mListener;
	private String mLoadedUnitId;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		mListener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request)
	{
		mLoadedUnitId = AdRequest.load(adUnitId, request) ? adUnitId : null;
		if (mLoadedUnitId != null)
			mListener.onRewardedVideoAdLoaded();
		else
			mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded()
	{
		return mLoadedUnitId != null;
	}

	/**
	 * Rewards and closes at once, even when nothing is loaded; the ads SDK rewards only a video
	 * that was watched.
	 */
	public void show()
	{
		Recorder.log("ads: show " + mLoadedUnitId);
		mLoadedUnitId = null;
		mListener.onRewarded(new RewardItem());
		mListener.onRewardedVideoAdClosed();
	}

	public void destroy()
	{
		mLoadedUnitId = null;
	}
}
