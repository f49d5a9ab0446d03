package com.renterio.telnames.http;

import com.renterio.telnames.http.experimental.core.RestCall;

/**
 * Told, on the main thread, how a sent call ended; its parser has read the reply by then.
 */
public interface JsonListener<E> {

	void onJsonOpSuccessful(RestCall<E> restCall);

	/**
	 * @param statusCode 0 or below when the server answered and refused (its message is in the
	 *                   parser), above 0 for a transport failure (HTTP status, or 1 without one)
	 */
	void onJsonOpFailure(int statusCode, RestCall<E> restCall);
}
