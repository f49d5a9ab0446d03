package com.renterio.telnames.http.experimental.core;

import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.parser.JsonResponseParser;
import com.renterio.telnames.lib.ResponseListener;

/**
 * A request on its way: the request, the parser for its reply, the JsonListener told of the
 * outcome, the API method it calls, and the ResponseListener it was sent for. The owner given to
 * the constructor is not kept, as nothing reads it.
 */
public class RestCall<E> {

	private final Request mRequest;
	private final JsonResponseParser mParser;
	private JsonListener<E> mJsonListener;
	private E mRemoteMethod;
	private ResponseListener mListener;

	public RestCall(Object owner, Request request, JsonResponseParser parser) {
		mRequest = request;
		mParser = parser;
	}

	/**
	 * Takes any listener, as callers build calls with the diamond form and a listener of another
	 * method type; the listener receives this call.
	 */
	@SuppressWarnings("unchecked")
	public RestCall<E> setJsonListener(JsonListener<?> jsonListener) {
		mJsonListener = (JsonListener<E>) jsonListener;
		return this;
	}

	public RestCall<E> setRemoteMethod(E remoteMethod) {
		mRemoteMethod = remoteMethod;
		return this;
	}

	public RestCall<E> setListener(ResponseListener listener) {
		mListener = listener;
		return this;
	}

	public Request getRequest() {
		return mRequest;
	}

	public JsonResponseParser getParser() {
		return mParser;
	}

	public JsonListener<E> getJsonListener() {
		return mJsonListener;
	}

	public E getRemoteMethod() {
		return mRemoteMethod;
	}

	public ResponseListener getListener() {
		return mListener;
	}
}
