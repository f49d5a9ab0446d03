package com.renterio.telnames.http.experimental.core;

import org.apache.http.HttpEntity;

import java.util.Map;
import java.util.UUID;

/**
 * One HTTP request built from an API call: method, full URL, headers and body, under an id that is
 * new for every send.
 */
public class Request {

	/**
	 * The HTTP methods of the APIs. ALL is used only for default headers that every method gets.
	 */
	public enum Method {
		GET,
		POST,
		ALL
	}

	private final Method mMethod;
	private final String mUrl;
	private final Map<String, String> mHeaders;
	private HttpEntity mContentEntity;
	private String mRequestId;

	public Request(Method method, String url, Map<String, String> headers) {
		mMethod = method;
		mUrl = url;
		mHeaders = headers;
		renewRequestId();
	}

	public Method getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public HttpEntity getContentEntity() {
		return mContentEntity;
	}

	public void setContentEntity(HttpEntity entity) {
		mContentEntity = entity;
	}

	public String getRequestId() {
		return mRequestId;
	}

	/**
	 * Gives the request a new id, as a resend needs.
	 */
	public void renewRequestId() {
		mRequestId = UUID.randomUUID().toString();
	}
}
