/*
 * Holds the credentials and domain name given at construction and writes them, together with
 * app_key, into a JSON object when buildJson runs.
 */
package com.renterio.telnames.http.experimental.builder.content.purchase;

import com.renterio.telnames.http.experimental.builder.content.JsonRequestContentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate json data for the domain contact info request.
 */
public class GetDomainContactInfoContentBuilder extends JsonRequestContentBuilder {
	
	private final String mUsername;
	private final String mPassword;
	private final String mDomainName;
	
	public GetDomainContactInfoContentBuilder(String username, String password, String domain) {
		mUsername = username;
		mPassword = password;
		mDomainName = domain;
		
	}

	/**
	 * A null argument is tolerated by creating a fresh object. Because of this, the caller must
	 * use the returned object, not the argument.
	 */
	@Override
	protected JSONObject buildJson(JSONObject form) throws JSONException {
		
		if (form == null) {
			form = new JSONObject();
		}
		
		form.put("userName", mUsername);
		form.put("password", mPassword);
		form.put("domainName", mDomainName);
		form.put("app_key", "YOUR_APP_KEY");
		
		return form;
	}

}
