/* Stand-in for a Storage failure and its code. */
package com.google.firebase.storage;

/**
 * Extends Exception directly, unlike Firebase, whose StorageException extends FirebaseException.
 */
public final class StorageException extends Exception
{
	public static final int ERROR_UNKNOWN = -13000;
	public static final int ERROR_OBJECT_NOT_FOUND = -13010;
	private final int mErrorCode;

	StorageException(int errorCode)
	{
		super("storage error " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}
}
