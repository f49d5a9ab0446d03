/*
 * Builds the JSON body for creating an account. The username, password and email address given at
 * construction are written into the caller's object together with an app_key entry, and that same
 * object is returned.
 */
package com.renterio.telnames.http.experimental.builder.content.purchase;

import com.renterio.telnames.http.experimental.builder.content.JsonRequestContentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountContentBuilder extends JsonRequestContentBuilder {
	
	private final String mUsername;
	private final String mPassword;
	private final String mEmailAddress;
	
	public CreateAccountContentBuilder(String username, String password, String emailAdress) {
		mUsername = username;
		mPassword = password;
		mEmailAddress = emailAdress;
	}

	@Override
	protected JSONObject buildJson(JSONObject output) throws JSONException {
		output.put("userName", mUsername);
		output.put("password", mPassword);
		output.put("email", mEmailAddress);
		output.put("app_key", "YOUR_APP_KEY");
		
		return output;
	}

}
