/* Stand-in for Firebase Auth: a Play Games auth code signs in a user whose uid is stable for that player; kept in memory. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import host.Recorder;

public final class FirebaseAuth
{
	private static final FirebaseAuth sInstance = new FirebaseAuth();
	public static FirebaseUser sUser;

	public static FirebaseAuth getInstance()
	{
		return sInstance;
	}

	public Task<AuthResult> signInWithCredential(AuthCredential credential)
	{
		if (credential.mCode == null)
			return Tasks.forException(new IllegalArgumentException("no server auth code"));
		String player = credential.mCode.substring(credential.mCode.indexOf(':') + 1);
		sUser = new FirebaseUser(UUID.nameUUIDFromBytes(player.getBytes()).toString());
		Recorder.log("firebase: signin " + sUser.getUid());
		// The task is already complete here, whereas Firebase finishes sign-in asynchronously
		// through its servers.
		return Tasks.forResult((AuthResult) new AuthResult() {});
	}

	public FirebaseUser getCurrentUser()
	{
		return sUser;
	}

	public void signOut()
	{
		sUser = null;
	}
}
