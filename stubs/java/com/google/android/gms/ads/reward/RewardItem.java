package com.google.android.gms.ads.reward;

/** Stand-in for a rewarded video's reward. */
public final class RewardItem
{
	public int getAmount()
	{
		return 1;
	}
}
