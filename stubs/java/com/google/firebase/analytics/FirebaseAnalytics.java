/* Stand-in for Firebase Analytics: each logged event is reported with its parameters. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

import host.Recorder;

public final class FirebaseAnalytics
{
	public static FirebaseAnalytics getInstance(Context context)
	{
		return new FirebaseAnalytics();
	}

	public void logEvent(String name, Bundle params)
	{
		StringBuilder line = new StringBuilder("analytics: " + name);
		// Null params throw here, though Firebase Analytics accepts a null Bundle.
		for (String key : new TreeSet<String>(params.keySet()))
			line.append(' ').append(key).append('=').append(params.get(key));
		Recorder.log(line.toString());
	}
}
