package com.renterio.telnames.http.experimental.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of storing the uploaded image: "data" is the URL where the server keeps it.
 */
public class ImageParser extends RenterioImageParser {

	private String mImageLocation;

	@Override
	public void parse(JSONObject json) throws JSONException, ParserException {
		super.parse(json);
		mImageLocation = json.optString("data", null);
	}

	public String getImageLocation() {
		return mImageLocation;
	}
}
