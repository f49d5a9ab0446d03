/*
 * Holds the domain's video record. It is read from JSON with empty defaults and sent back through
 * toJson.
 */
package com.renterio.telnames.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The domain's video record: the provider's code and the video's link.
 */
public class DomainVideo {
	private int mApiId;
	private String mProvider = "";
	private String mUrl = "";

	public DomainVideo() {
	}

	public DomainVideo(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		mProvider = aJson.optString("provider");
		// A missing provider or url reads as an empty text, so neither getter returns null after
		// this constructor.
		mUrl = aJson.optString("url");
	}

	public JSONObject toJson(JSONObject aOut) throws JSONException {
		// put returns aOut itself, so the chain fills the caller's object and returns it.
		return aOut.put("apiId", mApiId).put("provider", mProvider).put("url", mUrl);
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String aProvider) {
		mProvider = aProvider;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String aUrl) {
		mUrl = aUrl;
	}
}
