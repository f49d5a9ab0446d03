/*
 * Part of the stand-in for the registry purchase API server: checks .tel names, pre-registers
 * purchased names against the store receipt, creates hosting accounts, assigns names to them and
 * keeps each domain's registrant contact, all in the shared AccountStore.
 */
package standin;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * The purchase API under /json/: GET calls take their fields from the query, POST calls from a
 * JSON body. Answers carry "response_status" "OK", or "ERROR" with "errorCode" and "errorMessage".
 */
class RegistryApi {

	private static final Pattern DOMAIN = Pattern.compile("^[a-z0-9][a-z0-9-]*[a-z0-9]\\.tel$");
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
	/** Registrant fields as assignDomainWithHosting and updateRegistrant send them, and as contactInfo answers. */
	private static final String[][] REGISTRANT = {{"regName", "name"}, {"regOrg", "organisation"},
			{"regStreet", "street1"}, {"regStreet2", "street2"}, {"regStreet3", "street3"}, {"regCity", "city"},
			{"regState", "state"}, {"regPostCode", "postcode"}, {"regCountryCode", "countryCode"},
			{"regEmail", "email"}, {"regPhone", "phone"}, {"regFax", "fax"}};

	private final AccountStore mStore;

	RegistryApi(AccountStore store) {
		mStore = store;
	}

	ApiServer.Reply handle(String method, String name, String query, byte[] body) throws JSONException {
		JSONObject in = method.equals("GET") ? ApiServer.parseQuery(query) : ApiServer.parseJson(body);
		if (in.optString("app_key").isEmpty()) {
			return error(1000, "app_key is missing");
		}
		switch (name) {
			case "checkDomain":
				if (!DOMAIN.matcher(domainOf(in)).matches()) {
					return error(3000, "The domain name is not valid");
				}
				return ok(new JSONObject().put("availability", mStore.isAvailable(domainOf(in))));
			case "getPreRegisteredDomain":
				String domain = mStore.getPreRegisteredDomain(in.optString("clientToken"));
				return domain == null ? error(4000, "No domain is pre-registered for this purchase")
						: ok(new JSONObject().put("domainName", domain));
			case "preRegisterDomain":
				return preRegister(in);
			case "createAccountWithHosting":
				return createAccount(in);
			case "assignDomainWithHosting":
			case "contactInfo":
			case "updateRegistrant":
				return registrant(name, in);
			default:
				return null;
		}
	}

	/**
	 * Pre-registers the name for the purchase token once the store receipt proves the purchase of
	 * that name under that token. The same token and name again is accepted.
	 */
	private ApiServer.Reply preRegister(JSONObject in) throws JSONException {
		String domain = domainOf(in);
		String token = in.optString("clientToken");
		if (domain.isEmpty() || token.isEmpty()) {
			return error(1000, "domainName and clientToken are required");
		}
		if (!DOMAIN.matcher(domain).matches()) {
			return error(3000, "The domain name is not valid");
		}
		JSONObject receipt = in.optJSONObject("storeReceipt");
		String data = receipt == null ? null : receipt.optString("data", null);
		String signature = receipt == null ? null : receipt.optString("signature", null);
		if (data == null || signature == null || !InAppBillingService.getInstance().verify(data, signature)) {
			return error(4000, "The store receipt could not be verified");
		}
		JSONObject purchase = new JSONObject(data);
		if (!token.equals(purchase.optString("purchaseToken"))
				|| !domain.equalsIgnoreCase(purchase.optString("developerPayload", domain))) {
			return error(4000, "The store receipt is not for this purchase");
		}
		synchronized (mStore) {
			String registered = mStore.getPreRegisteredDomain(token);
			if (registered != null) {
				return registered.equals(domain) ? ok(new JSONObject())
						: error(4001, "This purchase has already been used for another domain");
			}
			if (!mStore.isAvailable(domain)) {
				return error(3001, "The domain name is not available");
			}
			mStore.preRegister(token, domain);
		}
		return ok(new JSONObject());
	}

	private ApiServer.Reply createAccount(JSONObject in) throws JSONException {
		String username = in.optString("userName");
		String password = in.optString("password");
		String email = in.optString("email");
		if (username.isEmpty() || password.isEmpty() || email.isEmpty()) {
			return error(1000, "userName, password and email are required");
		}
		if (username.length() < 6 || password.length() < 6 || !EMAIL.matcher(email).matches()) {
			return error(5000, "The user name and password need 6 characters and the e-mail address must be valid");
		}
		synchronized (mStore) {
			if (mStore.getAccount(username) != null) {
				return error(5001, "An account with this user name already exists");
			}
			mStore.addAccount(username, password, email);
		}
		return ok(new JSONObject());
	}

	/**
	 * The calls made with account credentials: assigning a pre-registered name to the account, and
	 * reading or updating the registrant contact of one of its domains.
	 */
	private ApiServer.Reply registrant(String name, JSONObject in) throws JSONException {
		AccountStore.Account account = mStore.login(in.optString("userName"), in.optString("password"));
		if (account == null) {
			return error(2000, "The user name or password is not valid");
		}
		String domainName = domainOf(in);
		synchronized (mStore) {
			AccountStore.Domain domain = account.domains.get(domainName);
			if (name.equals("assignDomainWithHosting")) {
				if (!domainName.equals(mStore.getPreRegisteredDomain(in.optString("clientToken")))) {
					return error(6000, "The purchase is not pre-registered for this domain");
				}
				if (domain == null && mStore.findOwner(domainName) != null) {
					return error(3002, "The domain name is already registered");
				}
				if (domain == null) {
					domain = mStore.addDomain(account, domainName);
					setRegistrant(domain, in);
				}
				return ok(new JSONObject().put("expiryDate", domain.expiryDate));
			}
			if (domain == null) {
				return error(3000, "The domain is not in this account");
			}
			if (name.equals("updateRegistrant")) {
				setRegistrant(domain, in);
			}
			return ok(new JSONObject(domain.contact.toString()));
		}
	}

	/**
	 * Sets the registrant fields sent; a field not sent is cleared.
	 */
	private static void setRegistrant(AccountStore.Domain domain, JSONObject in) throws JSONException {
		for (String[] field : REGISTRANT) {
			domain.contact.putOpt(field[1], in.optString(field[0], null));
			if (!in.has(field[0])) {
				domain.contact.remove(field[1]);
			}
		}
	}

	private static String domainOf(JSONObject in) {
		return in.optString("domainName").toLowerCase();
	}

	private static ApiServer.Reply ok(JSONObject out) throws JSONException {
		return ApiServer.Reply.json(out.put("response_status", "OK"));
	}

	private static ApiServer.Reply error(int code, String message) throws JSONException {
		return ApiServer.Reply.json(new JSONObject().put("response_status", "ERROR").put("errorCode", code)
				.put("errorMessage", message));
	}
}
