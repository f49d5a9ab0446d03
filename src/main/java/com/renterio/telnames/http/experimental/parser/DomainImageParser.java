package com.renterio.telnames.http.experimental.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of storing a domain image: "data" is the stored image record, whose "apiId" is its id.
 */
public class DomainImageParser extends RenterioBaseParser {

	private int mApiId;

	@Override
	public void parse(JSONObject json) throws JSONException, ParserException {
		super.parse(json);
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			mApiId = data.optInt("apiId");
		}
	}

	public int getApiId() {
		return mApiId;
	}
}
