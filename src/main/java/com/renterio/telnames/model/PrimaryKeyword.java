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

	public PrimaryKeyword(KeywordField aField, String aValue, String aTitle) {
		mField = aField;
		mValue = aValue;
		mTitle = aTitle;
	}

	public PrimaryKeyword(JSONObject aJson) {
		this(KeywordField.valueOf(aJson.optString("field")), aJson.optString("value"), aJson.optString("title"));
		mApiId = aJson.optInt("apiId");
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
