package com.renterio.telnames.http.experimental.builder.url.strategy;

import com.renterio.telnames.http.experimental.builder.url.UrlKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * How an API puts its root, a call's path and the URL parameters together.
 */
public abstract class UrlBuildStrategy {

	/**
	 * @param values one value per key, in the keys' order
	 */
	public abstract String buildUrl(String rootUrl, String path, List<UrlKey> keys, String[] values);

	/**
	 * URL-encodes a value as UTF-8; null is sent as empty.
	 */
	protected static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
