package com.google.firebase.auth;

/** Stand-in for the Play Games provider of Firebase Auth. */
public final class PlayGamesAuthProvider
{
	public static AuthCredential getCredential(String serverAuthCode)
	{
		return new AuthCredential(serverAuthCode);
	}
}
