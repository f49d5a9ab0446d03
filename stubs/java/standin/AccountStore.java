/*
 * Part of the stand-in for the hosting API and registry purchase API servers: the accounts, their
 * .tel domains and the registry's pre-registrations that both servers share. It is loaded from a
 * data file of accounts and domains and kept in memory.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts by user name, each with its domains; purchase tokens pre-registered for a domain.
 * Domain names are kept in lower case. All methods synchronize on the store; code that changes an
 * Account or Domain directly does so inside synchronized (store).
 */
public class AccountStore {

	/**
	 * A hosting account.
	 */
	public static class Account {
		public String username;
		public String password;
		public String email;
		public Map<String, Domain> domains = new LinkedHashMap<String, Domain>();
	}

	/**
	 * A domain of an account: free storage for the hosting API's records, and the registrant
	 * contact held by the registry (the contactInfo fields).
	 */
	public static class Domain {
		public String name;
		public JSONObject data = new JSONObject();
		public JSONObject contact = new JSONObject();
		public String expiryDate;
	}

	private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	/** Pre-registrations: purchase token to domain name. */
	private final Map<String, String> mPreRegistrations = new HashMap<String, String>();
	private int mNextRoid = 1;

	/**
	 * Loads {"accounts":[{"username","password","email","domains":["a.tel",...]}]}; a domain may
	 * also be {"name":"a.tel","data":{...}}, whose data seeds the domain's records.
	 */
	public AccountStore(String dataFile) throws IOException, JSONException {
		JSONArray accounts = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8)).getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject json = accounts.getJSONObject(i);
			Account account = addAccount(json.getString("username"), json.getString("password"),
					json.optString("email"));
			JSONArray domains = json.optJSONArray("domains");
			for (int j = 0; domains != null && j < domains.length(); j++) {
				JSONObject entry = domains.optJSONObject(j);
				if (entry == null) {
					addDomain(account, domains.getString(j));
				} else {
					addDomain(account, entry.getString("name")).data = entry.getJSONObject("data");
				}
			}
		}
	}

	public synchronized Account getAccount(String username) {
		return mAccounts.get(username);
	}

	/**
	 * @return the account when the password is its password, else null
	 */
	public synchronized Account login(String username, String password) {
		Account account = mAccounts.get(username);
		return account != null && account.password.equals(password) ? account : null;
	}

	public synchronized Account addAccount(String username, String password, String email) {
		Account account = new Account();
		account.username = username;
		account.password = password;
		account.email = email;
		mAccounts.put(username, account);
		return account;
	}

	/**
	 * Adds the domain to the account, registered for a year, with the account holder as registrant.
	 */
	public synchronized Domain addDomain(Account account, String name) throws JSONException {
		Domain domain = new Domain();
		domain.name = name.toLowerCase();
		domain.expiryDate = java.time.LocalDate.now().plusYears(1).toString();
		domain.contact.put("registrantRoid", "TEL-C" + mNextRoid++);
		domain.contact.put("status", "ok");
		domain.contact.put("name", account.username);
		domain.contact.put("email", account.email);
		domain.contact.put("countryCode", "GB");
		domain.contact.put("authinfo", java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12));
		account.domains.put(domain.name, domain);
		return domain;
	}

	/**
	 * @return the account holding the domain, or null
	 */
	public synchronized Account findOwner(String domainName) {
		for (Account account : mAccounts.values()) {
			if (account.domains.containsKey(domainName.toLowerCase())) {
				return account;
			}
		}
		return null;
	}

	public synchronized String getPreRegisteredDomain(String clientToken) {
		return mPreRegistrations.get(clientToken);
	}

	public synchronized void preRegister(String clientToken, String domainName) {
		mPreRegistrations.put(clientToken, domainName.toLowerCase());
	}

	/**
	 * A domain is available when no purchase token is pre-registered for it and no account holds it.
	 */
	public synchronized boolean isAvailable(String domainName) {
		return !mPreRegistrations.containsValue(domainName.toLowerCase()) && findOwner(domainName) == null;
	}
}
