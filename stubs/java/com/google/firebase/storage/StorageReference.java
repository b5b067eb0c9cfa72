/* Stand-in for a Storage object: a file in the bucket's folder. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;

import host.Recorder;

public final class StorageReference
{
	private final File mFile;

	StorageReference(File file)
	{
		mFile = file;
	}

	public StorageReference child(String path)
	{
		return new StorageReference(new File(mFile, path));
	}

	public UploadTask putBytes(byte[] bytes)
	{
		try
		{
			mFile.getParentFile().mkdirs();
			Files.write(mFile.toPath(), bytes);
			Recorder.log("storage: put " + mFile.getName() + " " + bytes.length + " bytes");
			// The task is already finished here, whereas Firebase's UploadTask uploads in the
			// background and can be paused or cancelled.
			return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
		}
		catch (Exception e)
		{
			return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
		}
	}

	public Task<byte[]> getBytes(long maxDownloadSizeBytes)
	{
		if (!mFile.isFile() || mFile.length() > maxDownloadSizeBytes)
			return Tasks.forException(new StorageException(mFile.isFile() ? StorageException.ERROR_UNKNOWN : StorageException.ERROR_OBJECT_NOT_FOUND));
		try
		{
			return Tasks.forResult(Files.readAllBytes(mFile.toPath()));
		}
		catch (Exception e)
		{
			return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN));
		}
	}
}
