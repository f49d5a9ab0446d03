package com.renterio.telnames.http.experimental.core;

/**
 * Thrown when a request cannot be built from its API call.
 */
public class RestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RestException(String message) {
		super(message);
	}
}
