package com.renterio.telnames;

import com.renterio.telnames.http.JsonHandler;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.http.experimental.builder.content.LoginContentBuilder;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.http.experimental.parser.LoginParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Test support: the stand-in server (started once per test class loader on a free port with
 * src/test/resources/standin-data.json), the settings that point the app at it, and waiting on the
 * main looper for asynchronous answers.
 */
public final class TestServer {

	private static final long TIMEOUT_MS = 10000;

	private static ApiServer sServer;

	/**
	 * How a call sent with send() ended: success, or the status given to onJsonOpFailure.
	 */
	public static final class Result {
		public boolean success;
		public int status;
		public RestCall<?> call;
	}

	private TestServer() {
	}

	public static synchronized ApiServer start() {
		if (sServer == null) {
			try {
				sServer = ApiServer.start(System.getProperty("standin.data", "src/test/resources/standin-data.json"), 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sServer;
	}

	/**
	 * Starts the server if needed and points both APIs of the app at it.
	 */
	public static ApiServer pointApp() {
		// An answer to an earlier test's request must not reach this test's screens.
		JsonHandler.getRequestQueue().cancelAll(request -> true);
		// Nor a batch of loaded images that Volley's ImageLoader posted before the looper was reset:
		// the loader would wait for it forever. Each test gets a new loader, as a new process does.
		try {
			java.lang.reflect.Field loader = TelnamesApp.class.getDeclaredField("sImageLoader");
			loader.setAccessible(true);
			loader.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ApiServer server = start();
		TelnamesPreferences.ApplicationSettings.setServiceUrl(server.getRootUrl());
		RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit()
				.putString(TelnamesApp.PURCHASE_SERVICE_URL, server.getRootUrl() + "/json").commit();
		TelnamesApp.applyServiceSettings();
		return server;
	}

	/**
	 * Runs the main looper until done says so; fails after 10 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer within " + TIMEOUT_MS + " ms");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Sends the call through JsonHandler (replacing its JsonListener) and waits for its end.
	 */
	public static Result send(RestCall<?> call) {
		final Result result = new Result();
		final boolean[] done = {false};
		result.call = call;
		call.setJsonListener(new JsonListener<Object>() {
			@Override
			public void onJsonOpSuccessful(RestCall<Object> restCall) {
				result.success = true;
				done[0] = true;
			}

			@Override
			public void onJsonOpFailure(int statusCode, RestCall<Object> restCall) {
				result.status = statusCode;
				done[0] = true;
			}
		});
		JsonHandler.getInstance().sendRequest(call);
		waitFor(() -> done[0]);
		return result;
	}

	/**
	 * Logs in to the hosting API as the landing screen does; the call's parser is a LoginParser.
	 */
	public static Result login(String username, String password) {
		Request request = RestController.buildRequest(TelnamesApi.Method.LOGIN__LOGIN);
		request.setContentEntity(new LoginContentBuilder(username, password).getEntity());
		return send(new RestCall<TelnamesApi.Method>(null, request, new LoginParser())
				.setRemoteMethod(TelnamesApi.Method.LOGIN__LOGIN));
	}
}
