package com.renterio.telnames.http.experimental.builder.content;

import org.apache.http.HttpEntity;

/**
 * No body: for GET calls and POST calls that send nothing.
 */
public class EmptyContentBuilder extends RequestContentBuilder {

	@Override
	public HttpEntity getEntity() {
		return null;
	}
}
