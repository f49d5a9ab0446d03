package com.renterio.telnames.http.experimental.builder.url;

/**
 * The name of one URL parameter of an API call.
 */
public class UrlKey {

	private final String mName;

	public UrlKey(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
