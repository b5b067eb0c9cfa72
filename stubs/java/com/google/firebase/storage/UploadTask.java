/* Stand-in for an upload: the finished task of a stored object. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public final class UploadTask
{
	public static final class TaskSnapshot
	{
	}

	private final Task<TaskSnapshot> mTask;

	UploadTask(Task<TaskSnapshot> task)
	{
		mTask = task;
	}

	public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener)
	{
		// Only failure listeners exist here; Firebase's UploadTask is itself a Task.
		return mTask.addOnFailureListener(listener);
	}
}
