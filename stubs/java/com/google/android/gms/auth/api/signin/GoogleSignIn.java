/* Stand-in for Google sign-in: the sign-in screen's answer names the player (extra "player"); the signed-in account is kept in memory. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import host.Recorder;

public final class GoogleSignIn
{
	public static final String EXTRA_PLAYER = "player";
	public static GoogleSignInAccount sAccount;
	static boolean sServerAuthCode;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
	{
		// This is global here, so the last client built decides every later account's auth code;
		// in the SDK each client keeps its own options.
		sServerAuthCode = options.mServerClientId != null;
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		return sAccount;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
	{
		String player = data == null ? null : data.getStringExtra(EXTRA_PLAYER);
		if (player == null)
			return Tasks.forException(new ApiException(new Status(12501, "Sign-in cancelled")));
		sAccount = new GoogleSignInAccount(player, sServerAuthCode ? "authcode:" + player : null);
		Recorder.log("signin: " + player);
		return Tasks.forResult(sAccount);
	}
}
