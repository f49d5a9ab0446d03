/*
 * Drives the purchase screens under Robolectric against the test server and billing service
 * prepared by the per-test session in ScreenTestBase. Each test starts a screen with start and
 * acts on its views. Because server and billing replies arrive asynchronously, the test then
 * waits, either for the next started activity with next or for an alert with waitForAlert. A Buy
 * click leads to the store's PurchaseActivity, which finishStorePurchase builds and feeds back to
 * the starting screen. Each test sets whether the purchase is granted, and which key verifies it,
 * through grantNextPurchase and trustStandInStore.
 */
package com.renterio.telnames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.billing.BillingManager;
import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.IConfiguration;
import com.renterio.telnames.billing.google.v3.model.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountStore;

/**
 * Domain check, purchase confirmation (unpaid by default), the purchase path behind a
 * granted purchase (pre-register, create account, assign), pending purchases and account details.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest extends ScreenTestBase {

	/** A granted subscription stays owned; the next test's app start must find none. */
	@After
	public void forgetPurchases() {
		// The billing service is a singleton that outlives each test's activities, so its owned
		// purchases must be cleared here by hand.
		InAppBillingService.getInstance().forgetPurchases();
	}

	/** Waits for the next screen the activity opens and gives back its intent. */
	private static Intent next(Activity activity) {
		// peekNextStartedActivity only looks, so the wait leaves the intent queued;
		// getNextStartedActivity then removes it, and a second call to next waits for a further
		// start.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Waits for the store's purchase screen that Buy starts, lets it finish and hands its result to
	 * the screen that started it, as Android does.
	 */
	private static void finishStorePurchase(Activity screen) {
		Intent started = next(screen);
		// setup() runs the store screen through create, start and resume, and the assertion below
		// checks that it has already finished, so its result code and intent are set.
		PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, started).setup().get();
		assertTrue(store.isFinishing());
		// The same intent that was started is passed back, so the result is matched to the request
		// the screen made and reaches its onActivityResult.
		shadowOf(screen).receiveResult(started, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	/**
	 * The test's own call: purchases are checked with the billing stand-in's key, not the app's.
	 */
	private static void trustStandInStore() {
		// Replaces the configuration held by the BillingManager singleton, so later purchases in
		// this process are verified with the billing service's key; tests that skip this call keep
		// the app's key.
		BillingManager.getInstance().setConfiguration(new IConfiguration() {
			public String getPublicKey() {
				return InAppBillingService.getInstance().getPublicKey();
			}

			public byte[] getObfuscationSalt() {
				return new byte[0];
			}
		});
	}

	/**
	 * Skips ProgressDialog instances, since screens show one while a request runs and only the
	 * alert that follows carries the message; returns that alert's message text.
	 */
	private static String waitForAlert() {
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Ticks the terms box so that a Buy click goes on to the store; the screen receives the bare
	 * name and shows it with .tel added.
	 */
	private static DomainPurchaseConfirmationActivity confirm(String domain) {
		DomainPurchaseConfirmationActivity screen = start(DomainPurchaseConfirmationActivity.class,
				new Intent().putExtra("Domain", domain));
		((CheckBox) screen.findViewById(R.id.buy_conf_terms_condition_check)).setChecked(true);
		return screen;
	}

	@Test
	public void domainCheckRefusesBadNamesAndOpensTheConfirmationForAFreeOne() {
		DomainCheckActivity check = start(DomainCheckActivity.class, new Intent());
		EditText name = check.findViewById(R.id.domain_check_selected_domain);
		Button button = check.findViewById(R.id.domain_check_button);
		// A single letter fails the length check and a dotted name fails the validity check; both
		// errors are read from the field right after the click, with no wait.
		name.setText("a");
		button.performClick();
		assertEquals(check.getString(R.string.buy_check_domain_error_short_tel), name.getError().toString());
		name.setText("my.name");
		button.performClick();
		assertEquals(check.getString(R.string.buy_check_domain_error_not_valid), name.getError().toString());

		// This is the session's own domain on the server, so the check answers with the
		// not-available alert instead of opening the confirmation.
		name.setText("plumber-example");
		button.performClick();
		assertEquals(check.getString(R.string.buy_domain_error_not_available_message), waitForAlert());

		name.setText("purchase-free");
		button.performClick();
		// A free name opens the confirmation, and the Domain extra holds the typed text with .tel
		// appended.
		Intent confirmation = next(check);
		assertEquals(DomainPurchaseConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
		assertEquals("purchase-free.tel", confirmation.getStringExtra("Domain"));

		shadowOf(check).clickMenuItem(R.id.pending_purchase);
		assertEquals(PendingPurchasesListActivity.class.getName(), next(check).getComponent().getClassName());
	}

	@Test
	public void confirmationNeedsTheTermsOpensItsPagesAndStaysUnpaid() {
		DomainPurchaseConfirmationActivity screen = confirm("purchase-unpaid");
		CheckBox terms = screen.findViewById(R.id.buy_conf_terms_condition_check);
		Button buy = screen.findViewById(R.id.buy_conf_button);
		assertEquals("purchase-unpaid.tel",
				((TextView) screen.findViewById(R.id.purchase_conf_domain_name)).getText().toString());
		assertTrue(buy.isEnabled());
		// Buy stays enabled without the terms; the rule is enforced on click as an error on the
		// checkbox, not by disabling the button.
		terms.setChecked(false);
		buy.performClick();
		assertEquals(screen.getString(R.string.buy_purchase_t_and_c_error_message), terms.getError().toString());

		screen.findViewById(R.id.buy_conf_terms_condition_btn).performClick();
		assertEquals(TermsConditionActivity.class.getName(), next(screen).getComponent().getClassName());
		pressAction(screen, R.id.action_bar_features_item);
		assertEquals(TelnamesFeaturesActivity.class.getName(), next(screen).getComponent().getClassName());

		terms.setChecked(true);
		buy.performClick();
		// No purchase is granted in this test, so the payment stays unpaid. The test waits until
		// the domain is recorded as last purchased. It then idles the main looper so follow-ups
		// posted there run before checking that no screen started, the name is still free and
		// nothing is pending.
		finishStorePurchase(screen);
		TestServer.waitFor(() -> "purchase-unpaid.tel".equals(
				TelnamesPreferences.PurchaseDatabase.getLastPurchasedDomain()));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(mServer.getStore().isAvailable("purchase-unpaid.tel"));
		assertTrue(IabController.getPendingTransactionsDetails(screen).isEmpty());
	}

	@Test
	public void grantedPurchaseIsPreRegisteredThenTheNewAccountGetsTheDomain() {
		// Both calls must come before the click: the grant covers the next purchase, and the key
		// has to be set before the returned purchase is verified.
		InAppBillingService.getInstance().grantNextPurchase();
		trustStandInStore();
		DomainPurchaseConfirmationActivity screen = confirm("purchase-bought");
		screen.findViewById(R.id.buy_conf_button).performClick();
		finishStorePurchase(screen);
		Intent account = next(screen);
		assertEquals(CreateAccountActivity.class.getName(), account.getComponent().getClassName());
		// The ClientToken extra handed to account creation is the key under which the server
		// pre-registered the domain.
		assertEquals("purchase-bought.tel", mServer.getStore().getPreRegisteredDomain(account.getStringExtra("ClientToken")));
		// The stored transaction for the product is PRE_REGISTERED before account creation and
		// becomes ASSIGNED after it, as the last assertion checks.
		assertEquals(DomainPurchaseState.PRE_REGISTERED,
				IabController.getTransactions(screen, "1yeartel.").get(0).getPurchaseState());

		// Robolectric does not launch queued intents, so the account screen is started by hand
		// with the intent taken from the queue.
		CreateAccountActivity create = start(CreateAccountActivity.class, account);
		((CheckBox) create.findViewById(R.id.purchasepath_choice_no)).setChecked(true);
		EditText user = create.findViewById(R.id.account_creation_username);
		EditText password = create.findViewById(R.id.account_creation_password);
		EditText retype = create.findViewById(R.id.account_creation_retype);
		// A five-letter name and mismatched passwords produce two field errors from one click, and
		// the server gets no account.
		user.setText("short");
		password.setText("secret99");
		retype.setText("secret98");
		((EditText) create.findViewById(R.id.account_creation_email)).setText("buyer@mail-example.com");
		create.findViewById(R.id.account_creation_continue_button).performClick();
		assertEquals(create.getString(R.string.messages_username_too_short), user.getError().toString());
		assertEquals(create.getString(R.string.messages_password_dont_match), retype.getError().toString());
		assertNull(mServer.getStore().getAccount("short"));

		// With both fields fixed, the same click creates the account, assigns the domain with the
		// entered email in its contact and opens the welcome screen.
		user.setText("purchase-buyer");
		retype.setText("secret99");
		create.findViewById(R.id.account_creation_continue_button).performClick();
		Intent welcome = next(create);
		assertEquals(WelcomeScreenActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(create.getString(R.string.buy_domain_congratulation, "purchase-bought.tel"),
				welcome.getStringExtra("Message"));
		AccountStore.Account buyer = mServer.getStore().getAccount("purchase-buyer");
		assertTrue(buyer.domains.containsKey("purchase-bought.tel"));
		assertEquals("buyer@mail-example.com", buyer.domains.get("purchase-bought.tel").contact.optString("email"));
		assertEquals(DomainPurchaseState.ASSIGNED,
				IabController.getTransactions(create, "1yeartel.").get(0).getPurchaseState());
	}

	@Test
	public void purchaseNeverRegisteredIsSentAgainAtStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		InAppBillingService.getInstance().grantNextPurchase();
		// Buys directly on the billing service, bypassing the screens, so the purchase is owned
		// but never sent to the server; the first returned string is parsed as JSON for its token.
		String token = new JSONObject(InAppBillingService.getInstance().purchase(context.getPackageName(), "1yeartel.",
				"subs", "purchase-resent.tel")[0]).getString("purchaseToken");
		// Running the application's onCreate again acts as a fresh app start, whose inventory read
		// finds the purchase and sends it for pre-registration.
		RuntimeEnvironment.getApplication().onCreate();
		trustStandInStore();
		TestServer.waitFor(() -> "purchase-resent.tel".equals(mServer.getStore().getPreRegisteredDomain(token)));
		TestServer.waitFor(() -> IabController.getTransactions(context, "1yeartel.").get(0).getPurchaseState()
				== DomainPurchaseState.PRE_REGISTERED);
	}

	@Test
	public void purchaseThatFailsTheAppsKeyIsRefusedInTheFlowAndTheInventory() {
		// The purchase is granted, but trustStandInStore is not called, so it is checked against
		// the app's own key and refused.
		InAppBillingService.getInstance().grantNextPurchase();
		DomainPurchaseConfirmationActivity screen = confirm("purchase-unverified");
		screen.findViewById(R.id.buy_conf_button).performClick();
		finishStorePurchase(screen);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Owned on the stand-in store, but the inventory read at the next start leaves it out too.
		assertEquals(1, InAppBillingService.getInstance().getPurchases(screen.getPackageName(), "subs").size());
		// A second app start reads the inventory again; the refused purchase is left out, nothing
		// is pending and the server never receives the name.
		RuntimeEnvironment.getApplication().onCreate();
		ShadowLooper.idleMainLooper();
		assertTrue(BillingManager.getInstance().getInventory().getAllPurchases().isEmpty());
		assertTrue(IabController.getPendingTransactionsDetails(screen).isEmpty());
		assertTrue(mServer.getStore().isAvailable("purchase-unverified.tel"));
	}

	@Test
	public void pendingPurchasesListsTransactionsAndResumesOrRefusesThem() {
		// The server knows only the first token. Two local transactions are stored, one
		// pre-registered and one canceled, so the list shows two rows.
		mServer.getStore().preRegister("purchase-token", "purchase-pending.tel");
		Context context = RuntimeEnvironment.getApplication();
		IabController.updateTransaction(context, transaction("order-1", "purchase-token", "purchase-pending.tel",
				DomainPurchaseState.PRE_REGISTERED));
		IabController.updateTransaction(context, transaction("order-2", "token-2", "purchase-other.tel",
				DomainPurchaseState.PURCHASE_CANCELED));
		PendingPurchasesListActivity list = start(PendingPurchasesListActivity.class, new Intent());
		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());

		// Row 1 is expected to be the canceled order, and clicking it shows an alert that begins
		// with the canceled-purchase message.
		shadowOf(rows).performItemClick(1);
		assertTrue(waitForAlert().startsWith(list.getString(R.string.buy_domain_error_purchase_canceled)));

		// Row 0, the pre-registered order, resumes at account creation with its domain in the
		// Domain extra.
		shadowOf(rows).performItemClick(0);
		Intent account = next(list);
		assertEquals(CreateAccountActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("purchase-pending.tel", account.getStringExtra("Domain"));
	}

	/**
	 * Uses the same product id that the purchase tests query through getTransactions, so these
	 * rows sit in the same store as real purchases.
	 */
	private static Purchase transaction(String orderId, String token, String domain, DomainPurchaseState state) {
		Purchase purchase = new Purchase();
		purchase.setOrderId(orderId);
		purchase.setToken(token);
		purchase.setDomain(domain);
		purchase.setPurchaseState(state);
		purchase.setItemType("subs");
		purchase.setProductId("1yeartel.");
		return purchase;
	}

	@Test
	public void accountDetailsLoadTheRegistrantAndUpdateIt() throws Exception {
		// Stores the session user's credentials in preferences, so the screen loads that account's
		// registrant.
		TelnamesPreferences.ApplicationSettings.loginUser("telnames2", "secret2");
		// A JSON null second street on the server has to appear as an empty second address field,
		// which is asserted below.
		mServer.getStore().getAccount("telnames2").domains.get(DOMAIN).contact.put("street2", JSONObject.NULL);
		AccountDetailsSyncActivity screen = start(AccountDetailsSyncActivity.class, new Intent());
		EditText name = screen.findViewById(R.id.account_details_name);
		// Loading is asynchronous, so the test waits until the name field has been filled.
		TestServer.waitFor(() -> name.getText().length() > 0);
		assertEquals("telnames2", name.getText().toString());
		assertEquals("telnames2@example.com",
				((EditText) screen.findViewById(R.id.account_details_email_address)).getText().toString());
		assertTrue(((CheckBox) screen.findViewById(R.id.purchasepath_choice_individual)).isChecked());
		assertEquals("", ((EditText) screen.findViewById(R.id.account_details_address_2)).getText().toString());

		// An emptied required field blocks the save and shows the empty-value error on that field.
		name.setText("");
		pressAction(screen, R.id.action_bar_add_item);
		assertEquals(screen.getString(R.string.error_empty_value), name.getError().toString());

		name.setText("Pat Plumber");
		((EditText) screen.findViewById(R.id.account_details_address_1)).setText("1 Pipe Lane");
		((EditText) screen.findViewById(R.id.account_details_city)).setText("Leeds");
		((EditText) screen.findViewById(R.id.account_details_postcode)).setText("LS1 1AA");
		((EditText) screen.findViewById(R.id.account_details_phone_number)).setText("+44.1130000000");
		// The screen finishes once the save succeeds; the server's contact then holds the new name
		// and street, GB as country code and no organisation key.
		pressAction(screen, R.id.action_bar_add_item);
		TestServer.waitFor(screen::isFinishing);
		JSONObject contact = mServer.getStore().getAccount("telnames2").domains.get(DOMAIN).contact;
		assertEquals("Pat Plumber", contact.optString("name"));
		assertEquals("1 Pipe Lane", contact.optString("street1"));
		assertEquals("GB", contact.optString("countryCode"));
		assertFalse(contact.has("organisation"));
	}
}
