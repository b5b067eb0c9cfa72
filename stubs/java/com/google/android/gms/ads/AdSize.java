/* Stand-in for an ad size; the smart banner's height follows the screen's height, as the ads SDK documents it. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize
{
	/**
	 * Holds only a height; the ads SDK's sizes also carry a width.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-2);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
	private final int mHeightDp;

	private AdSize(int heightDp)
	{
		mHeightDp = heightDp;
	}

	public int getHeightInPixels(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenDp = metrics.heightPixels / metrics.density;
		int heightDp = mHeightDp > 0 ? mHeightDp : screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		return Math.round(heightDp * metrics.density);
	}
}
