/*
 * Appends each encoded value as one more path segment after root/path; key names are ignored, so
 * only the values' order matters.
 */
package com.renterio.telnames.http.experimental.builder.url.strategy;

import com.renterio.telnames.http.experimental.builder.url.UrlKey;

import java.util.List;

/**
 * Builds root/path/value1/value2...: each URL parameter is one more path segment.
 */
public class SlashUrlBuildStrategy extends UrlBuildStrategy {

	@Override
	public String buildUrl(String rootUrl, String path, List<UrlKey> keys, String[] values) {
		StringBuilder url = new StringBuilder(rootUrl).append('/').append(path);
		for (String value : values) {
			// Values 7 and "a b" give root/path/7/a+b.
			url.append('/').append(encode(value));
		}
		return url.toString();
	}
}
