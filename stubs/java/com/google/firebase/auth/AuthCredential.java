/* Stand-in for a Firebase credential: the Play Games server auth code. */
package com.google.firebase.auth;

public class AuthCredential
{
	final String mCode;

	AuthCredential(String code)
	{
		mCode = code;
	}
}
