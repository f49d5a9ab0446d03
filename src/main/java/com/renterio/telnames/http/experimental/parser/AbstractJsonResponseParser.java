package com.renterio.telnames.http.experimental.parser;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the success flag and error code that subclasses set while parsing. Replies are JSON
 * objects, so an array is refused unless a subclass reads arrays.
 */
public abstract class AbstractJsonResponseParser implements JsonResponseParser {

	protected boolean mIsSuccessful;
	protected int mErrorCode;

	@Override
	public void parse(JSONArray json) throws JSONException, ParserException {
		mIsSuccessful = false;
		throw new ParserException("A JSON object was expected, not an array");
	}

	@Override
	public boolean isSuccessful() {
		return mIsSuccessful;
	}

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}
}
