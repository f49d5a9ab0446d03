/*
 * Joins root and path with one slash, then appends each key with its encoded value as a query;
 * with no keys no question mark is added.
 */
package com.renterio.telnames.http.experimental.builder.url.strategy;

import com.renterio.telnames.http.experimental.builder.url.UrlKey;

import java.util.List;

/**
 * Builds root/path?key1=value1&key2=value2 with URL-encoded values.
 */
public class AmpersandUrlBuildStrategy extends UrlBuildStrategy {

	@Override
	public String buildUrl(String rootUrl, String path, List<UrlKey> keys, String[] values) {
		StringBuilder url = new StringBuilder(rootUrl).append('/').append(path);
		for (int i = 0; i < keys.size(); i++) {
			// Keys id and q with values 7 and "a b" give ?id=7&q=a+b.
			url.append(i == 0 ? '?' : '&').append(keys.get(i).getName()).append('=').append(encode(values[i]));
		}
		return url.toString();
	}
}
