/* Stand-in for a signed-in Google account. */
package com.google.android.gms.auth.api.signin;

/**
 * Holds only a name and auth code; the real account also carries id and email.
 */
public final class GoogleSignInAccount
{
	final String mPlayer;
	private final String mServerAuthCode;

	GoogleSignInAccount(String player, String serverAuthCode)
	{
		mPlayer = player;
		mServerAuthCode = serverAuthCode;
	}

	public String getDisplayName()
	{
		return mPlayer;
	}

	public String getServerAuthCode()
	{
		return mServerAuthCode;
	}
}
