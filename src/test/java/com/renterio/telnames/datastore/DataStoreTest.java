/*
 * Runs DataStore calls against the local ApiServer and exercises LocationsDatabase directly. setUp
 * must run first: pointApp aims the app at the server and cancels answers still queued from
 * earlier tests, and the login and current domain decide whose data the calls see. Each server
 * call goes through answer(), which hands the DataStore method a ResponseListener that records the
 * payload or the error object, then pumps the main looper through TestServer.waitFor until one of
 * them arrives. call() adds the check that no error came back.
 */
package com.renterio.telnames.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.Contact;
import com.renterio.telnames.model.DomainDescription;
import com.renterio.telnames.model.LocationHistory;
import com.renterio.telnames.utils.LocationsDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import standin.ApiServer;

/**
 * DataStore round trips against the stand-in server, and the per-domain location history.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
	/**
	 * Must be a domain of telnames1 in the server's data, or the direct write in
	 * storedRecordsComeBack fails on the missing entry.
	 */
	private static final String DOMAIN = "bakery-example.tel";

	private ApiServer mServer;
	private final DataStore mStore = DataStore.getInstance();

	@Before
	public void setUp() {
		// Must come before the login, so the login goes to this server and no leftover answer from
		// another test reaches this one.
		mServer = TestServer.pointApp();
		// A failed login stops the test here rather than surfacing later as a refused DataStore
		// call.
		assertTrue(TestServer.login("telnames1", "secret1").success);
		// Selects the domain whose records the DataStore calls read and write;
		// refusedCallGetsTheServersMessage switches to one outside the account.
		TelnamesApp.setCurrentDomain(DOMAIN, false);
	}

	@Test
	public void storedRecordsComeBack() throws Exception {
		DomainDescription description = new DomainDescription();
		description.setDescription("Fresh bread daily");
		// Storing answers with the record as the server kept it, and an apiId above zero shows the
		// server gave it an id.
		assertTrue(((DomainDescription) call(l -> mStore.setDomainDescription(l, description))).getApiId() > 0);
		// Read back with a separate request, so the text comes from the server and not from the
		// local object.
		assertEquals("Fresh bread daily", ((DomainDescription) call(l -> mStore.getDomainDescription(l))).getDiscription());

		// The other record kinds make the same round trip in their screens' tests.
		synchronized (mServer.getStore()) {
			// Puts a phone record with apiId 900 and global true straight into the domain's data,
			// under the store's lock, so the toggle below has an existing record to change.
			mServer.getStore().getAccount("telnames1").domains.get(DOMAIN).data.put("records", new JSONArray()
					.put(new JSONObject("{apiId:900,value:'0113 496 0000',serviceKeys:['phone'],global:true}")));
		}
		// toggleEnableContact answers with a list of contacts; with only the one record seeded,
		// index 0 is the one with apiId 900, now no longer global.
		Contact contact = ((List<Contact>) call(l -> mStore.toggleEnableContact(l, 900, false))).get(0);
		assertFalse(contact.isGlobal());
		// The seeded serviceKeys ['phone'] is the only data here that can give the PHONE category.
		assertEquals(Contact.Category.PHONE, contact.getCategory());
	}

	@Test
	public void refusedCallGetsTheServersMessage() {
		// A domain outside telnames1's account, so the server refuses and the error object carries
		// its message.
		TelnamesApp.setCurrentDomain("plumber-example.tel", false);
		// Uses answer rather than call because a refusal is expected; answer[1] is the error
		// object that onFailure received.
		Object[] answer = answer(l -> mStore.getDomainDisplayName(l, false));
		assertEquals("The domain plumber-example.tel is not in this account", answer[1]);
	}

	@Test
	public void locationHistoryIsKeptPerDomain() {
		// Local history only; no server request is involved.
		LocationsDatabase database = new LocationsDatabase(RuntimeEnvironment.getApplication());
		// The second argument orders entries: Leeds at 1000, York at 2000 and Hull at 3000.
		database.insertLocation(history("a.tel", "Leeds"), 1000);
		database.insertLocation(history("a.tel", "York"), 2000);
		database.insertLocation(history("b.tel", "Hull"), 3000);
		// Newest first: York, inserted with 2000, comes before Leeds at 1000, and Hull is left out
		// because it belongs to b.tel.
		assertEquals("York", database.queryAllHistoryItems("a.tel").get(0).getAddress());
		assertEquals(2, database.queryAllHistoryItems("a.tel").size());
		// Clearing is per domain, so b.tel's Hull row must survive.
		database.clearHistoryItems("a.tel");
		assertTrue(database.queryAllHistoryItems("a.tel").isEmpty());
		assertEquals("Hull", database.queryAllHistoryItems("b.tel").get(0).getAddress());
		// Closes the handle opened above.
		database.close();
	}

	/**
	 * Every entry gets the same coordinates, given as strings; only domain and address vary.
	 */
	private static LocationHistory history(String aDomain, String aAddress) {
		LocationHistory history = new LocationHistory();
		history.setDomain(aDomain);
		history.setAddress(aAddress);
		history.setLatitude("53.8");
		history.setLongitude("-1.55");
		return history;
	}

	/** Sends the call and waits: {success payload, failure error object}. */
	private static Object[] answer(Consumer<ResponseListener> aCall) {
		// Three slots: [0] the success payload, [1] the failure error object, [2] set on either
		// outcome, so a null payload or a null error still ends the wait.
		final Object[] answer = new Object[3];
		aCall.accept(new ResponseListener() {
			public void onLoading() {
			}

			public void onSuccess(Object aResponse) {
				answer[0] = aResponse;
				answer[2] = true;
			}

			public boolean onFailure(int aErrorCode, Object aError, RestCall aRestCall) {
				answer[1] = aError;
				answer[2] = true;
				return true;
			}
		});
		// Pumps the main looper until either callback has run; fails after TestServer's 10 s
		// limit.
		TestServer.waitFor(() -> answer[2] != null);
		return answer;
	}

	private static Object call(Consumer<ResponseListener> aCall) {
		Object[] answer = answer(aCall);
		// A refusal fails the test with the server's error object in the message.
		assertNull("refused: " + answer[1], answer[1]);
		return answer[0];
	}
}
