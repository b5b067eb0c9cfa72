/* Stand-in for Firebase Storage: a bucket gs://name is the folder name under firebase.storage.dir (by default in java.io.tmpdir), so saves outlive the run. */
package com.google.firebase.storage;

import java.io.File;

public final class FirebaseStorage
{
	private final File mBucket;

	private FirebaseStorage(File bucket)
	{
		mBucket = bucket;
	}

	public static FirebaseStorage getInstance(String url)
	{
		String dir = System.getProperty("firebase.storage.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
		return new FirebaseStorage(new File(dir, url.substring("gs://".length())));
	}

	public StorageReference getReference()
	{
		return new StorageReference(mBucket);
	}
}
