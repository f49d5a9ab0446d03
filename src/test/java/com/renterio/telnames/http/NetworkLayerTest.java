/*
 * Checks what RestController.buildRequest produces for the hosting and purchase APIs (URL, method
 * and headers), how a purchase parser treats a JSON null, and live round trips through JsonHandler
 * and PurchaseRequestManager to the server that TestServer starts. setUp calls TestServer.pointApp
 * before each test, so the expected URLs begin with that server's root and no answer from an
 * earlier test arrives mid-test. Asynchronous answers come back on the main looper, which
 * TestServer.waitFor pumps until a callback has filled its slot.
 */
package com.renterio.telnames.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renterio.telnames.TestServer;
import com.renterio.telnames.http.experimental.api.PurchaseApi;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.http.experimental.parser.LoginParser;
import com.renterio.telnames.http.experimental.parser.purchase.CheckDomainParser;
import com.renterio.telnames.http.experimental.parser.purchase.GetPreRegisteredDomainParser;
import com.renterio.telnames.lib.BasicResponseListener;
import com.renterio.telnames.purchase.PurchaseRequestManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/**
 * Requests as RestController builds them, and calls of both APIs through JsonHandler
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

	/**
	 * Kept for its root URL, which every expected URL begins with.
	 */
	private ApiServer mServer;

	@Before
	public void setUp() {
		mServer = TestServer.pointApp();
	}

	@Test
	public void buildsTelnamesAndPurchaseRequests() {
		Request login = RestController.buildRequest(TelnamesApi.Method.LOGIN__LOGIN);
		// Hosting API methods go under /g2/json and end in .action.
		assertEquals(mServer.getRootUrl() + "/g2/json/login.action", login.getUrl());
		assertEquals(Request.Method.POST, login.getMethod());
		// JSON bodies are marked application/json and the client identifies itself as Android; the
		// image upload below must not carry this Content-Type.
		assertEquals("application/json", login.getHeaders().get("Content-Type"));
		assertEquals("Android", login.getHeaders().get("User-Agent"));
		assertNull(RestController.buildRequest(TelnamesApi.Method.IMAGE__UPLOAD).getHeaders().get("Content-Type"));

		// Extra arguments fill the query string in order, form-encoded: the space becomes '+' and
		// '&' becomes %26, so 'my name.tel' and 'k&y' give domainName=my+name.tel&app_key=k%26y.
		Request check = RestController.buildRequest(PurchaseApi.Method.CHECK_DOMAIN, "my name.tel", "k&y");
		assertEquals(mServer.getRootUrl() + "/json/checkDomain?domainName=my+name.tel&app_key=k%26y", check.getUrl());
		// CHECK_DOMAIN is a GET that asks for JSON with Accept instead of declaring a body type.
		assertEquals(Request.Method.GET, check.getMethod());
		assertEquals("application/json", check.getHeaders().get("Accept"));

		Request contact = RestController.buildRequest(PurchaseApi.Method.GET_DOMAIN_CONTACT_INFO);
		// Contact info is a purchase API POST under /json with no query string.
		assertEquals(mServer.getRootUrl() + "/json/contactInfo", contact.getUrl());
		assertEquals(Request.Method.POST, contact.getMethod());
		assertEquals("application/json", contact.getHeaders().get("Content-Type"));
	}

	@Test
	public void preRegisteredDomainNameOfJsonNullStaysEmpty() throws Exception {
		GetPreRegisteredDomainParser parser = new GetPreRegisteredDomainParser();
		// A JSON null for domainName must come out as the empty string.
		parser.parse(new JSONObject("{\"response_status\":\"OK\",\"domainName\":null}"));
		assertEquals("", parser.getDomainName());
	}

	@Test
	public void loginIsAcceptedOrRefusedWithTheServersMessage() {
		// An account in the data the server was started with.
		assertTrue(TestServer.login("telnames1", "secret1").success);

		TestServer.Result refused = TestServer.login("telnames1", "wrong-password");
		assertFalse(refused.success);
		// A wrong password ends in onJsonOpFailure with a status of zero or below, and the
		// server's reason is read from the LoginParser that TestServer.login built the call with.
		assertTrue(refused.status <= 0);
		assertEquals("Invalid user name or password", ((LoginParser) refused.call.getParser()).getMessage());
	}

	@Test
	public void checkDomainTellsFreeFromTaken() {
		assertTrue(availability("brand-new-name.tel"));
		// The second name is taken in the server's data, the first is not.
		assertFalse(availability("renterio-demo.tel"));
	}

	private static boolean availability(String domain) {
		// One slot filled by either callback; null means no answer yet.
		final Object[] answer = {null};
		PurchaseRequestManager.getInstance().checkDomain(new BasicResponseListener() {
			@Override
			public void onSuccess(Object response) {
				answer[0] = response;
			}

			@Override
			public boolean onFailure(int errorCode, Object errorObject) {
				// On failure the slot holds an Integer, so the cast below throws and the test
				// fails.
				answer[0] = errorCode;
				return true;
			}
		}, domain);
		TestServer.waitFor(() -> answer[0] != null);
		// onSuccess receives the CheckDomainParser itself, and its availability is the answer.
		return ((CheckDomainParser) answer[0]).getAvailability();
	}
}
