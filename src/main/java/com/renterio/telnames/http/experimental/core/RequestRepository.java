package com.renterio.telnames.http.experimental.core;

/**
 * Builds the requests of one API, keyed by that API's method enum.
 */
public interface RequestRepository<E extends Enum<E>> {

	Request buildRequest(E specKey, String... urlParams) throws RestException;

	ServiceApi<E> getServiceApi();
}
