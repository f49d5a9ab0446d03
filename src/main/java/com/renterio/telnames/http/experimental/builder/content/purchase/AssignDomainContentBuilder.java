/*
 * Collects the account credentials, domain name, client token and a full registrant contact record
 * at construction, then writes them into the JSON object handed to buildJson. Only the two WHOIS
 * settings are checked: each is kept if it matches one of two accepted values ignoring case,
 * otherwise it is replaced by a default. Every other value is passed through as given.
 */
package com.renterio.telnames.http.experimental.builder.content.purchase;

import com.renterio.telnames.http.experimental.builder.content.JsonRequestContentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignDomainContentBuilder extends JsonRequestContentBuilder {
	
	/**
	 * These are instance fields, not static ones, so each builder has its own copy; the
	 * constructor compares the WHOIS arguments against them.
	 */
	public final String WHOIS_TYPE_LEGAL = "Legal";
	public final String WHOIS_TYPE_NATURAL = "Natural";
	public final String WHOIS_PUBLISH_Y = "Y";
	public final String WHOIS_PUBLISH_N = "N";
	
	private final String mUsername;
	private final String mPassword;
	private final String mDomainName;
	private final String mClientToken;
	
	private final String mRegName;
	private final String mRegOrg;
	private final String mRegStreet;
	private final String mRegStreet2;
	private final String mRegStreet3;
	private final String mRegCity;
	private final String mRegState;
	private final String mRegPostCode;
	private final String mRegCountryCode;
	private final String mRegEmail;
	private final String mRegPhone;
	private final String mRegFax;
	private final String mWhoisType;
	private final String mWhoisPublish;
	
	public AssignDomainContentBuilder(String username, 
									  String password, 
									  String domainName, 
									  String clientToken, 
			
									  String regName,
									  String regOrg,
									  String regStreet,
									  String regStreet2,
									  String regStreet3,
									  String regCity,
									  String regState,
									  String regPostCode,
									  String regCountryCode,
									  String regEmail,
								  	  String regPhone,
									  String regFax,
									  String whoisType,
									  String whoisPublish) {
		mUsername = username;
		mPassword = password;
		mDomainName = domainName;
		mClientToken = clientToken;
	
		mRegName = regName;
		mRegOrg = regOrg;
		mRegStreet = regStreet;
		mRegStreet2 = regStreet2;
		mRegStreet3 = regStreet3;
		mRegCity = regCity;
		mRegState = regState;
		mRegPostCode = regPostCode;
		mRegCountryCode = regCountryCode;
		mRegEmail = regEmail;
		mRegPhone = regPhone;
		mRegFax = regFax;
		
		// equalsIgnoreCase returns false for null, so null or any unlisted value becomes
		// "Natural". A match keeps the caller's casing, so "legal" is sent as "legal", not
		// "Legal". The next line does the same with "Y"/"N" and defaults to "N".
		mWhoisType = (WHOIS_TYPE_LEGAL.equalsIgnoreCase(whoisType) || WHOIS_TYPE_NATURAL.equalsIgnoreCase(whoisType)) ? whoisType : WHOIS_TYPE_NATURAL;
		mWhoisPublish = (WHOIS_PUBLISH_Y.equalsIgnoreCase(whoisPublish) || WHOIS_PUBLISH_N.equalsIgnoreCase(whoisPublish)) ? whoisPublish : WHOIS_PUBLISH_N;
	}

	/**
	 * Mutates and returns the object passed in, which must not be null. org.json drops a key whose
	 * put value is null, so a missing contact field such as regFax is left out rather than sent as
	 * null.
	 */
	@Override
	protected JSONObject buildJson(JSONObject output) throws JSONException {
		output.put("userName", mUsername);
		output.put("password", mPassword);
		output.put("domainName", mDomainName);
		output.put("clientToken", mClientToken);
		
		output.put("regName",mRegName);
		output.put("regOrg",mRegOrg);
		output.put("regStreet",mRegStreet);
		output.put("regStreet2",mRegStreet2);
		output.put("regStreet3",mRegStreet3);
		output.put("regCity",mRegCity);
		output.put("regState",mRegState);
		output.put("regPostCode",mRegPostCode);
		output.put("regCountryCode",mRegCountryCode);
		output.put("regEmail",mRegEmail);
		output.put("regPhone",mRegPhone);
		output.put("regFax",mRegFax);
		output.put("whoisType",mWhoisType);
		output.put("whoisPublish",mWhoisPublish);
		output.put("app_key", "YOUR_APP_KEY");
		
		return output;
	}

}
