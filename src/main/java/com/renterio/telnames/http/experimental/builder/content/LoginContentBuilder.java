/*
 * Puts the two login fields into the JSON body that JsonRequestContentBuilder sends.
 */
package com.renterio.telnames.http.experimental.builder.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting login body: {"username", "password"}.
 */
public class LoginContentBuilder extends JsonRequestContentBuilder {

	private final String mUsername;
	private final String mPassword;

	public LoginContentBuilder(String username, String password) {
		mUsername = username;
		mPassword = password;
	}

	@Override
	protected JSONObject buildJson(JSONObject output) throws JSONException {
		// A null value makes org.json's put remove the key instead of sending it.
		output.put("username", mUsername);
		output.put("password", mPassword);
		return output;
	}
}
