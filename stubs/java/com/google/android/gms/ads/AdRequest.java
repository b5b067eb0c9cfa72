/* Stand-in for an ad request; every unit loads unless a test put it in sFailingUnits. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import host.Recorder;

public final class AdRequest
{
	public static final int ERROR_CODE_NO_FILL = 3;
	public static final Set<String> sFailingUnits = new HashSet<String>();
	private final Bundle mExtras;

	private AdRequest(Bundle extras)
	{
		mExtras = extras;
	}

	public static boolean load(String unit, AdRequest request)
	{
		boolean loaded = !sFailingUnits.contains(unit);
		Recorder.log("ads: load " + unit + (request.mExtras.containsKey("npa") ? " npa" : "") + (loaded ? "" : " failed"));
		return loaded;
	}

	public static final class Builder
	{
		private final Bundle mExtras = new Bundle();

		/**
		 * The adapter is ignored and all extras merge into one bundle, unlike the ads SDK, which
		 * keeps each adapter's extras apart.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras)
		{
			mExtras.putAll(extras);
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(mExtras);
		}
	}
}
