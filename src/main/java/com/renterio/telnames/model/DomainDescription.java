/*
 * Holds the domain's text header and its server id. It is read from JSON, written back through
 * toJson, and passed between Android components as a Parcel.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The domain's text header (description). An api id above 0 means it is stored on the server.
 */
public class DomainDescription implements Parcelable {
	private int mApiId;
	private String mDescription = "";

	public DomainDescription() {
	}

	/**
	 * A missing apiId reads as 0, so the header counts as not yet stored on the server.
	 */
	public DomainDescription(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		mDescription = aJson.optString("description");
	}

	public JSONObject toJson(JSONObject aOut) throws JSONException {
		// JSONObject.put returns the same object, so the chain fills aOut and returns it.
		return aOut.put("apiId", mApiId).put("description", mDescription);
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public String getDiscription() {
		return mDescription;
	}

	public void setDescription(String aDescription) {
		mDescription = aDescription;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		// createFromParcel reads these values in the same order: the int id, then the text.
		aDest.writeInt(mApiId);
		aDest.writeString(mDescription);
	}

	public static final Parcelable.Creator<DomainDescription> CREATOR = new Parcelable.Creator<DomainDescription>() {
		public DomainDescription createFromParcel(Parcel aIn) {
			DomainDescription description = new DomainDescription();
			description.mApiId = aIn.readInt();
			description.mDescription = aIn.readString();
			return description;
		}

		public DomainDescription[] newArray(int aSize) {
			return new DomainDescription[aSize];
		}
	};
}
