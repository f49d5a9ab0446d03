package com.renterio.telnames.billing.google.v3;

import com.renterio.telnames.billing.google.v3.model.IabResult;

/**
 * Exception thrown when something goes wrong with in-app billing. An
 * IabException has an associated IabResult (an error). To get the IAB result
 * that caused this exception to be thrown, call {@link #getResult()}.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = -9066940746L;
	protected IabResult mResult;

	public IabException(IabResult aIabResult) {
		// No cause is attached.
		this(aIabResult, (Exception) null);
	}

	public IabException(int aResponse, String aMessage) {
		this(new IabResult(aResponse, aMessage));
	}

	public IabException(IabResult aIabResult, Exception aCause) {
		// The exception message is taken from the result, while getResult keeps the whole result,
		// including its response code.
		super(aIabResult.getMessage(), aCause);
		mResult = aIabResult;
	}

	public IabException(int aResponse, String aMessage, Exception aCause) {
		this(new IabResult(aResponse, aMessage), aCause);
	}

	/** Returns the IAB Result (error) that this exception signals. */
	public IabResult getResult() {
		return mResult;
	}
}
