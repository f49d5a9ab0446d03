package com.renterio.telnames.http.experimental.builder.content;

import com.renterio.telnames.TelnamesApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to store the image uploaded last, fitted into the given limits:
 * {"domain", "maxWidth", "maxHeight", "maxSize"} (size in bytes).
 */
public class CachedImageStoreContentBuilder extends JsonRequestContentBuilder {

	private final int mMaxWidth;
	private final int mMaxHeight;
	private final int mMaxSize;

	public CachedImageStoreContentBuilder(int maxWidth, int maxHeight, int maxSize) {
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mMaxSize = maxSize;
	}

	@Override
	protected JSONObject buildJson(JSONObject output) throws JSONException {
		output.put("domain", TelnamesApp.getCurrentDomain());
		output.put("maxWidth", mMaxWidth);
		output.put("maxHeight", mMaxHeight);
		output.put("maxSize", mMaxSize);
		return output;
	}
}
