/*
 * Wraps a billing response code; only BILLING_RESPONSE_RESULT_OK is success, so a user cancel
 * counts as failure.
 */
package com.evvolia.google;

public class IabResult
{
	private final int mResponse;
	
	public IabResult(int response)
	{
		mResponse = response;
	}
	
	public boolean isSuccess()		{ return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure()		{ return !isSuccess(); }
}
