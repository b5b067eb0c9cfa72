/* Stand-in for a rewarded video's reward. */
package com.google.android.gms.ads.reward;

public final class RewardItem
{
	/**
	 * Fixed at 1, unlike the ads SDK's amount.
	 */
	public int getAmount()
	{
		return 1;
	}
}
