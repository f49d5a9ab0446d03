/*
 * Turns the JSON object a subclass fills into a UTF-8 body typed application/json; a JSONException
 * while filling is logged and yields a null body, so the request goes out without one.
 */
package com.renterio.telnames.http.experimental.builder.content;

import com.renterio.telnames.utils.AppLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object body. Subclasses fill the fresh object they are given.
 */
public abstract class JsonRequestContentBuilder extends RequestContentBuilder {

	protected abstract JSONObject buildJson(JSONObject output) throws JSONException;

	@Override
	public HttpEntity getEntity() {
		try {
			// Each call starts from a new JSONObject, so fields never carry over from an earlier
			// build.
			StringEntity entity = new StringEntity(buildJson(new JSONObject()).toString(), "UTF-8");
			entity.setContentType("application/json; charset=UTF-8");
			return entity;
		} catch (JSONException e) {
			AppLog.exception(JsonRequestContentBuilder.class.getSimpleName(), e, "building the JSON body failed");
		}
		return null;
	}
}
