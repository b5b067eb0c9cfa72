/* Stand-in for the Play Games provider of Firebase Auth. */
package com.google.firebase.auth;

public final class PlayGamesAuthProvider
{
	public static AuthCredential getCredential(String serverAuthCode)
	{
		return new AuthCredential(serverAuthCode);
	}
}
