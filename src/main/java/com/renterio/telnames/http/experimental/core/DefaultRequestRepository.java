/*
 * Looks up the registered call by its enum key, checks the URL parameter count, builds the URL
 * with the API's strategy, then merges default headers with the call's overrides into a new
 * Request. A missing call or wrong count throws RestException before any URL is built.
 */
package com.renterio.telnames.http.experimental.core;

import com.renterio.telnames.http.experimental.builder.url.RequestUrlSpec;

import java.util.Map;

/**
 * Builds requests from the calls a ServiceApi registered. The API's root URL is read at build time,
 * so a root changed through setRootUrl applies to later requests; a call's own root wins.
 */
public class DefaultRequestRepository<E extends Enum<E>> implements RequestRepository<E> {

	private final ServiceApi<E> mServiceApi;
	private final Class<E> mKeyClass;

	public DefaultRequestRepository(ServiceApi<E> api, Class<E> keyClass) {
		mServiceApi = api;
		mKeyClass = keyClass;
	}

	@Override
	public Request buildRequest(E specKey, String... urlParams) throws RestException {
		ServiceApi.Call<E> call = mServiceApi.getCall(specKey);
		if (call == null) {
			throw new RestException("No call registered for " + mKeyClass.getSimpleName() + "." + specKey);
		}
		RequestUrlSpec spec = call.getUrlSpec();
		// A null varargs array counts as no parameters, so a call without URL keys still builds.
		String[] params = urlParams == null ? new String[0] : urlParams;
		if (params.length != spec.getUrlKeys().size()) {
			throw new RestException(specKey + " takes " + spec.getUrlKeys().size() + " url parameters, not "
					+ params.length);
		}
		String root = spec.getRootUrl() != null ? spec.getRootUrl() : mServiceApi.getRootUrl();
		String url = mServiceApi.getUrlBuildStrategy().buildUrl(root, spec.getPath(), spec.getUrlKeys(), params);

		// getDefaultHeaders returns a new map, so the edits below leave the API's defaults
		// untouched for later requests.
		Map<String, String> headers = mServiceApi.getDefaultHeaders(call.getMethod());
		for (Map.Entry<String, String> override : call.getHeaderOverrides().entrySet()) {
			// A null override, as removeHeader stores, deletes the header; any other value
			// replaces or adds it.
			if (override.getValue() == null) {
				headers.remove(override.getKey());
			} else {
				headers.put(override.getKey(), override.getValue());
			}
		}
		return new Request(call.getMethod(), url, headers);
	}

	@Override
	public ServiceApi<E> getServiceApi() {
		return mServiceApi;
	}
}
