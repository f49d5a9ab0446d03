package com.renterio.telnames.datastore;

import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.http.experimental.builder.content.JsonRequestContentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a hosting API call sent by DataStore: the current domain and profile id, then the
 * call's own fields (named like the model fields).
 */
public class RecordContentBuilder extends JsonRequestContentBuilder {

	/**
	 * Puts a call's own fields into the body.
	 */
	public interface Fields {
		JSONObject put(JSONObject aOutput) throws JSONException;
	}

	private final Fields mFields;

	public RecordContentBuilder(Fields aFields) {
		mFields = aFields;
	}

	@Override
	protected JSONObject buildJson(JSONObject output) throws JSONException {
		output.put("domain", TelnamesApp.getCurrentDomain());
		output.put("profileId", TelnamesApp.getCurrentProfileId());
		return mFields.put(output);
	}
}
