package com.google.firebase.auth;

/** Stand-in for a Firebase credential: the Play Games server auth code. */
public class AuthCredential
{
	final String mCode;

	AuthCredential(String code)
	{
		mCode = code;
	}
}
