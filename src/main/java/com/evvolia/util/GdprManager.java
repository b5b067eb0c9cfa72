/*
 * Asks once, in a dialog, whether ads may be personalised, and stores the answer in the "gdpr"
 * preferences, where isPersonalized reads it. The question is asked only when no answer is stored
 * and the network country is in EEA_COUNTRY. Everyone else is never asked and keeps the default of
 * personalised ads.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GdprManager
{
	private static final String PREFS			= "gdpr";
	private static final String KEY_PERSONALIZED	= "personalized";
	
	// the EEA and the UK
	private static final List<String> EEA_COUNTRY = Arrays.asList(
		"at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "is", "ie", "it", "lv", "li",
		"lt", "lu", "mt", "nl", "no", "pl", "pt", "ro", "sk", "si", "es", "se", "gb");
	
	public void init(Activity activity)
	{
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if( prefs.contains(KEY_PERSONALIZED) )
			return;
		
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
		String country = tm.getNetworkCountryIso();
		// Lower-cased in Locale.US, so an upper-case code such as "DE" matches whatever the device
		// language. A null country skips the question.
		if( country == null || !EEA_COUNTRY.contains(country.toLowerCase(Locale.US)) )
			return;
		
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Stores true only for Yes. commit writes at once, so the next start already finds
				// the key and does not ask again.
				prefs.edit().putBoolean(KEY_PERSONALIZED, which == DialogInterface.BUTTON_POSITIVE).commit();
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Personalised ads");
		builder.setMessage("May we show you ads that fit your interests? You can also see ads that are not personalised.");
		// The dialog cannot be cancelled, so the only way out is one of the two buttons, and each
		// of them stores an answer.
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", answer);
		builder.setNegativeButton("No", answer);
		builder.create().show();
	}
	
	public static boolean isPersonalized(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PERSONALIZED, true);
	}
}
