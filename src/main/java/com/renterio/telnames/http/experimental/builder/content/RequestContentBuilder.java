package com.renterio.telnames.http.experimental.builder.content;

import org.apache.http.HttpEntity;

/**
 * Makes the body of a request.
 */
public abstract class RequestContentBuilder {

	/**
	 * @return the body with its content type, or null for a request without a body
	 */
	public abstract HttpEntity getEntity();
}
