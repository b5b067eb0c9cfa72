/* Stand-in for the sign-in client: the screen is an intent the host answers; silent sign-in takes the player signed in before. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import host.Recorder;

public final class GoogleSignInClient
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

	public Intent getSignInIntent()
	{
		return new Intent(ACTION_SIGN_IN);
	}

	/**
	 * Answers at once from memory; the SDK may go to the network and complete the task later.
	 */
	public Task<GoogleSignInAccount> silentSignIn()
	{
		if (GoogleSignIn.sAccount == null)
			return Tasks.forException(new ApiException(new Status(4, "SIGN_IN_REQUIRED")));
		return Tasks.forResult(GoogleSignIn.sAccount);
	}

	public Task<Void> signOut()
	{
		GoogleSignIn.sAccount = null;
		Recorder.log("signout");
		return Tasks.forResult(null);
	}
}
