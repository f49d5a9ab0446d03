package com.renterio.telnames.ui;

import com.renterio.telnames.http.JsonHandler;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.builder.content.RequestContentBuilder;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.http.experimental.parser.JsonResponseParser;
import com.renterio.telnames.lib.ResponseListener;

/**
 * Builds a call of either API with its body and parser, sends it through JsonHandler and returns
 * the request id that its answer will carry.
 */
public class RestCallBuilder {

	public static <E extends Enum<E>> String buildAndSend(E method, RequestContentBuilder content,
			JsonResponseParser parser, Object owner, JsonListener<E> jsonListener) {
		return buildAndSend(method, content, parser, owner, jsonListener, null);
	}

	public static <E extends Enum<E>> String buildAndSend(E method, RequestContentBuilder content,
			JsonResponseParser parser, Object owner, JsonListener<E> jsonListener, ResponseListener listener,
			String... urlParams) {
		Request request = RestController.buildRequest(method.getDeclaringClass(), method, urlParams);
		request.setContentEntity(content.getEntity());
		RestCall<E> restCall = new RestCall<E>(owner, request, parser).setJsonListener(jsonListener)
				.setRemoteMethod(method).setListener(listener);
		JsonHandler.getInstance().sendRequest(restCall);
		return request.getRequestId();
	}

	/**
	 * Sends the call again under a new request id, which is returned.
	 */
	public static String resend(RestCall<?> restCall) {
		restCall.getRequest().renewRequestId();
		JsonHandler.getInstance().sendRequest(restCall);
		return restCall.getRequest().getRequestId();
	}
}
