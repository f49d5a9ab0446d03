package com.renterio.telnames.lib;

import com.renterio.telnames.http.experimental.core.RestCall;

/**
 * Told how a data or purchase request went: loading starts, then success with its payload, or
 * failure with a code and an error object (the server's message as a String when it refused).
 */
public interface ResponseListener {

	void onLoading();

	void onSuccess(Object response);

	/**
	 * @return true when the failure has been dealt with
	 */
	boolean onFailure(int errorCode, Object errorObject, RestCall restCall);
}
