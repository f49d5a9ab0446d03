package com.renterio.telnames.model;

import org.json.JSONObject;

/**
 * One of the domain's profiles (the set of records shown at a time). Only the active one is used.
 */
public class DomainProfile {
	private String mId;
	private boolean mActive;

	public DomainProfile(JSONObject aJson) {
		mId = aJson.optString("id");
		mActive = aJson.optBoolean("active");
	}

	public String getId() {
		return mId;
	}

	public boolean isActive() {
		return mActive;
	}
}
