package com.renterio.telnames.http.experimental.builder.url;

import java.util.ArrayList;
import java.util.List;

/**
 * The URL of an API call: its path (no leading slash), the keys of its URL parameters in order,
 * and an optional root of its own (no trailing slash) in place of the API's.
 */
public class RequestUrlSpec {

	private final String mPath;
	private final List<UrlKey> mUrlKeys = new ArrayList<UrlKey>();
	private String mRootUrl;

	public RequestUrlSpec(String path) {
		mPath = path;
	}

	public RequestUrlSpec addUrlKey(UrlKey key) {
		mUrlKeys.add(key);
		return this;
	}

	public RequestUrlSpec setRootUrl(String rootUrl) {
		mRootUrl = rootUrl;
		return this;
	}

	public String getPath() {
		return mPath;
	}

	public List<UrlKey> getUrlKeys() {
		return mUrlKeys;
	}

	public String getRootUrl() {
		return mRootUrl;
	}
}
