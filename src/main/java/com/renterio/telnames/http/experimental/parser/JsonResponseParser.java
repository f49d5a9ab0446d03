package com.renterio.telnames.http.experimental.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON reply of a call and tells whether the server accepted it.
 */
public interface JsonResponseParser {

	void parse(JSONObject json) throws JSONException, ParserException;

	void parse(JSONArray json) throws JSONException, ParserException;

	boolean isSuccessful();

	int getErrorCode();
}
