package com.renterio.telnames.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.utils.AppLog;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends RestCalls over HTTP through Volley's request queue (shared with the image loader), parses
 * each reply with the call's parser, on failure too, and tells the call's JsonListener on the main
 * thread. Cookies are kept by a CookieManager, so the hosting session survives between calls.
 */
public class JsonHandler {

	private static final String TAG = JsonHandler.class.getSimpleName();
	private static final int TIMEOUT_MS = 20000;
	/**
	 * The status reported for a transport failure that has no HTTP status.
	 */
	private static final int NO_HTTP_STATUS = 1;

	private static JsonHandler sInstance;
	private static RequestQueue sRequestQueue;

	private JsonHandler() {
	}

	public static synchronized JsonHandler getInstance() {
		if (sInstance == null) {
			sInstance = new JsonHandler();
		}
		return sInstance;
	}

	/**
	 * The queue for every HTTP request of the app, started on first use.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (sRequestQueue == null) {
			if (!(CookieHandler.getDefault() instanceof CookieManager)) {
				CookieHandler.setDefault(new CookieManager());
			}
			sRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			sRequestQueue.start();
		}
		return sRequestQueue;
	}

	/**
	 * Queues the call; its listener is told later, never within this method.
	 */
	public void sendRequest(RestCall<?> restCall) {
		getRequestQueue().add(new VolleyCall(restCall));
	}

	/**
	 * Parses the reply, if any, then tells the listener: success only when the server answered
	 * and the parser accepts; status 0 when the server answered and refused.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void finish(RestCall restCall, int httpStatus, String body) {
		boolean parsed = false;
		if (body != null) {
			try {
				Object json = new JSONTokener(body).nextValue();
				if (json instanceof JSONObject) {
					restCall.getParser().parse((JSONObject) json);
					parsed = true;
				} else if (json instanceof JSONArray) {
					restCall.getParser().parse((JSONArray) json);
					parsed = true;
				}
			} catch (Exception e) {
				AppLog.exception(TAG, e, "unreadable reply from " + restCall.getRequest().getUrl());
			}
		}
		JsonListener listener = restCall.getJsonListener();
		if (listener == null) {
			return;
		}
		boolean answered = parsed && httpStatus >= 200 && httpStatus < 300;
		if (answered && restCall.getParser().isSuccessful()) {
			listener.onJsonOpSuccessful(restCall);
		} else {
			listener.onJsonOpFailure(answered ? 0 : (httpStatus > 0 ? httpStatus : NO_HTTP_STATUS), restCall);
		}
	}

	private static String bodyOf(NetworkResponse response) {
		if (response == null || response.data == null) {
			return null;
		}
		try {
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new String(response.data);
		}
	}

	/**
	 * The Volley request for one RestCall. Content-Type goes in getBodyContentType only, as Volley
	 * adds that header itself: the call's header if it has one, else the body's.
	 */
	private static class VolleyCall extends com.android.volley.Request<NetworkResponse> {

		private final RestCall<?> mRestCall;

		VolleyCall(RestCall<?> restCall) {
			super(restCall.getRequest().getMethod() == Request.Method.GET ? Method.GET : Method.POST,
					restCall.getRequest().getUrl(), null);
			mRestCall = restCall;
			setShouldCache(false);
			setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		}

		@Override
		public Map<String, String> getHeaders() {
			Map<String, String> headers = new HashMap<String, String>(mRestCall.getRequest().getHeaders());
			headers.remove("Content-Type");
			return headers;
		}

		@Override
		public String getBodyContentType() {
			HttpEntity entity = mRestCall.getRequest().getContentEntity();
			String type = mRestCall.getRequest().getHeaders().get("Content-Type");
			if (type == null && entity != null && entity.getContentType() != null) {
				type = entity.getContentType().getValue();
			}
			return type;
		}

		@Override
		public byte[] getBody() {
			HttpEntity entity = mRestCall.getRequest().getContentEntity();
			try {
				return entity == null ? null : EntityUtils.toByteArray(entity);
			} catch (IOException e) {
				AppLog.exception(TAG, e, "reading the request body failed");
				return null;
			}
		}

		@Override
		protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
			return Response.success(response, null);
		}

		@Override
		protected void deliverResponse(NetworkResponse response) {
			finish(mRestCall, response.statusCode, bodyOf(response));
		}

		@Override
		public void deliverError(VolleyError error) {
			NetworkResponse response = error.networkResponse;
			finish(mRestCall, response == null ? NO_HTTP_STATUS : response.statusCode, bodyOf(response));
		}
	}
}
