package com.renterio.telnames.model;

import org.json.JSONObject;

/**
 * A keyword record of the domain: its kind, its text and, for more-information entries, a title.
 */
public class PrimaryKeyword {
	private int mApiId;
	private KeywordField mField;
	private String mValue;
	private String mTitle;

	public PrimaryKeyword(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		mField = KeywordField.valueOf(aJson.optString("field"));
		mValue = aJson.optString("value");
		mTitle = aJson.optString("title");
	}

	public int getApiId() {
		return mApiId;
	}

	public KeywordField getField() {
		return mField;
	}

	public String getValue() {
		return mValue;
	}

	public String getTitle() {
		return mTitle;
	}
}
