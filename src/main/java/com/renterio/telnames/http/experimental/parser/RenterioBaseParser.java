package com.renterio.telnames.http.experimental.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the hosting API's reply envelope {"success", "message", "data"}: the success flag and the
 * server's message. Subclasses read "data" after calling parse.
 */
public class RenterioBaseParser extends AbstractJsonResponseParser {

	private String mMessage = "";

	@Override
	public void parse(JSONObject json) throws JSONException, ParserException {
		mIsSuccessful = json.optBoolean("success", false);
		mMessage = json.optString("message", "");
	}

	public String getMessage() {
		return mMessage;
	}
}
