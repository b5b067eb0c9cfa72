/* Stand-in for the sign-in options: only whether a server auth code is asked for. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions
{
	/**
	 * Holds only the server client id; the SDK's options also carry the scopes asked for.
	 */
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);
	final String mServerClientId;

	private GoogleSignInOptions(String serverClientId)
	{
		mServerClientId = serverClientId;
	}

	public static final class Builder
	{
		private String mServerClientId;

		public Builder(GoogleSignInOptions options)
		{
			mServerClientId = options.mServerClientId;
		}

		public Builder requestServerAuthCode(String serverClientId)
		{
			mServerClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build()
		{
			return new GoogleSignInOptions(mServerClientId);
		}
	}
}
