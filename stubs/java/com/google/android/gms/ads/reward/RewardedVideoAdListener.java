/* Stand-in for the rewarded video's listener: only what the stand-in calls. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
	void onRewardedVideoAdLoaded();
	void onRewardedVideoAdFailedToLoad(int errorCode);
	void onRewarded(RewardItem reward);
	void onRewardedVideoAdClosed();
}
