/*
 * Builds view intents for the Play Store app: one for a product's page by package name and one for
 * the publisher's search page; callers start them.
 */
package com.evvolia.newbubblesh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class callShop
{
	public static Intent shopProductGoogle(String packageName)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}
	
	public static Intent shopHomepageGoogle(Activity activity)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:examplegames"));
	}
}
