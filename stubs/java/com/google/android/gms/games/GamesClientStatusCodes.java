package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Stand-in for the Play Games status codes: their names. */
public final class GamesClientStatusCodes
{
	public static String getStatusCodeString(int statusCode)
	{
		return CommonStatusCodes.getStatusCodeString(statusCode);
	}
}
