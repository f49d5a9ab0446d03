package com.renterio.telnames.datastore;

import com.renterio.telnames.http.experimental.parser.ParserException;
import com.renterio.telnames.http.experimental.parser.RenterioBaseParser;
import com.renterio.telnames.model.Contact;
import com.renterio.telnames.model.DesignProperties;
import com.renterio.telnames.model.DomainDescription;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.DomainProfile;
import com.renterio.telnames.model.DomainVideo;
import com.renterio.telnames.model.PrimaryKeyword;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.model.TelnamesOffer;
import com.renterio.telnames.model.TelnamesPayment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of a hosting API call sent by DataStore: turns the envelope's "data" into the model the
 * caller gets. An array becomes an ArrayList of that model, an object one model.
 */
public class RecordParser extends RenterioBaseParser {

	/**
	 * The model a reply's data holds.
	 */
	public enum Kind {
		/** Nothing to read: the result is Boolean.TRUE. */
		DONE, STRING, PROFILE, DESCRIPTION, KEYWORD, CONTACT, IMAGE, OFFER, VIDEO, PAYMENT, LOCATION, DESIGN
	}

	private final Kind mKind;
	private Object mResult;

	public RecordParser(Kind aKind) {
		mKind = aKind;
	}

	@Override
	public void parse(JSONObject json) throws JSONException, ParserException {
		super.parse(json);
		if (!isSuccessful()) {
			return;
		}
		Object data = json.opt("data");
		if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			mResult = list;
			if (mKind == Kind.PROFILE) {
				// Of the profile list only the active one is delivered.
				mResult = null;
				for (Object profile : list) {
					if (((DomainProfile) profile).isActive()) {
						mResult = profile;
					}
				}
			}
		} else {
			mResult = convert(data);
		}
	}

	private Object convert(Object aData) {
		switch (mKind) {
		case STRING:
			return aData == null || aData == JSONObject.NULL ? "" : aData.toString();
		case PROFILE:
			return new DomainProfile((JSONObject) aData);
		case DESCRIPTION:
			return new DomainDescription((JSONObject) aData);
		case KEYWORD:
			return new PrimaryKeyword((JSONObject) aData);
		case CONTACT:
			return new Contact((JSONObject) aData);
		case IMAGE:
			return new DomainImage((JSONObject) aData);
		case OFFER:
			return new TelnamesOffer((JSONObject) aData);
		case VIDEO:
			return new DomainVideo((JSONObject) aData);
		case PAYMENT:
			return new TelnamesPayment((JSONObject) aData);
		case LOCATION:
			return new RenterioLocation((JSONObject) aData);
		case DESIGN:
			return new DesignProperties((JSONObject) aData);
		default:
			return Boolean.TRUE;
		}
	}

	/** The model read from the reply (see Kind). */
	public Object getResult() {
		return mResult;
	}
}
