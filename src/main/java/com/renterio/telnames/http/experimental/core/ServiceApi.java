package com.renterio.telnames.http.experimental.core;

import com.renterio.telnames.http.experimental.builder.url.RequestUrlSpec;
import com.renterio.telnames.http.experimental.builder.url.strategy.UrlBuildStrategy;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A remote API: its root URL, how its URLs are built, its default headers and the calls it offers,
 * keyed by the API's method enum. Subclasses register them in defaultHeaders and initMethods.
 */
public abstract class ServiceApi<E extends Enum<E>> {

	private String mRootUrl;
	private final UrlBuildStrategy mUrlBuildStrategy;
	private final Map<E, Call<E>> mCalls = new HashMap<E, Call<E>>();
	private final Map<Request.Method, Map<String, String>> mDefaultHeaders =
			new EnumMap<Request.Method, Map<String, String>>(Request.Method.class);

	public ServiceApi(String rootUrl, UrlBuildStrategy strategy) {
		mRootUrl = rootUrl;
		mUrlBuildStrategy = strategy;
		defaultHeaders();
		initMethods();
	}

	protected abstract void initMethods();

	protected abstract void defaultHeaders();

	protected void addApiCall(Call<E> call) {
		mCalls.put(call.getKey(), call);
	}

	protected void addDefaultHeader(Request.Method method, String name, String value) {
		if (!mDefaultHeaders.containsKey(method)) {
			mDefaultHeaders.put(method, new LinkedHashMap<String, String>());
		}
		mDefaultHeaders.get(method).put(name, value);
	}

	/**
	 * A new map of the headers every request of this method gets: those for ALL, then the method's.
	 */
	public Map<String, String> getDefaultHeaders(Request.Method method) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		if (mDefaultHeaders.containsKey(Request.Method.ALL)) {
			headers.putAll(mDefaultHeaders.get(Request.Method.ALL));
		}
		if (method != Request.Method.ALL && mDefaultHeaders.containsKey(method)) {
			headers.putAll(mDefaultHeaders.get(method));
		}
		return headers;
	}

	public Call<E> getCall(E key) {
		return mCalls.get(key);
	}

	public String getRootUrl() {
		return mRootUrl;
	}

	public void setRootUrl(String rootUrl) {
		mRootUrl = rootUrl;
	}

	public UrlBuildStrategy getUrlBuildStrategy() {
		return mUrlBuildStrategy;
	}

	/**
	 * One call of the API: its key, HTTP method, URL spec and header changes over the API's
	 * defaults (a null value removes the header).
	 */
	public static class Call<E extends Enum<E>> {

		private E mKey;
		private Request.Method mMethod;
		private RequestUrlSpec mUrlSpec;
		private final Map<String, String> mHeaderOverrides = new LinkedHashMap<String, String>();

		public Call<E> setKey(E key) {
			mKey = key;
			return this;
		}

		public Call<E> setMethod(Request.Method method) {
			mMethod = method;
			return this;
		}

		public Call<E> setUrlSpec(RequestUrlSpec urlSpec) {
			mUrlSpec = urlSpec;
			return this;
		}

		public Call<E> removeHeader(String name) {
			mHeaderOverrides.put(name, null);
			return this;
		}

		public Call<E> replaceHeader(String name, String value) {
			mHeaderOverrides.put(name, value);
			return this;
		}

		public E getKey() {
			return mKey;
		}

		public Request.Method getMethod() {
			return mMethod;
		}

		public RequestUrlSpec getUrlSpec() {
			return mUrlSpec;
		}

		public Map<String, String> getHeaderOverrides() {
			return mHeaderOverrides;
		}
	}
}
