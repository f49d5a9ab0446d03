/*
 * Keeps the domain's location as an api id plus an android Location, read from server JSON,
 * written back with toJson, turned into a map GeoPoint and passed between screens as a Parcelable.
 * Only latitude and longitude survive the JSON and parcel round trips; any other data the Location
 * holds is dropped.
 */
package com.renterio.telnames.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The domain's location record. An api id above 0 means a location is stored on the server.
 */
public class RenterioLocation implements Parcelable {
	private int mApiId;
	/**
	 * An empty provider name is enough to hold coordinates, so a new record starts at latitude 0,
	 * longitude 0.
	 */
	private Location mLocation = new Location("");

	public RenterioLocation() {
	}

	public RenterioLocation(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		// A missing or non-numeric coordinate falls back to 0.
		mLocation.setLatitude(aJson.optDouble("latitude", 0));
		mLocation.setLongitude(aJson.optDouble("longitude", 0));
	}

	/**
	 * Adds to the given object and returns it for chaining, under the same keys the JSON
	 * constructor reads.
	 */
	public JSONObject toJson(JSONObject aOut) throws JSONException {
		return aOut.put("apiId", mApiId).put("latitude", mLocation.getLatitude())
				.put("longitude", mLocation.getLongitude());
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setLocation(Location aLocation) {
		// Keeps the passed object itself, so later changes to it show here too.
		mLocation = aLocation;
	}

	/** The location as a map point in micro-degrees. */
	public GeoPoint getGeoPoint() {
		// Rounds rather than truncates: latitude 51.5074 gives 51507400, and 0.0000006 gives 1,
		// not 0. Any valid coordinate times 1E6 stays within int range.
		return new GeoPoint((int) Math.round(mLocation.getLatitude() * 1E6),
				(int) Math.round(mLocation.getLongitude() * 1E6));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		aDest.writeInt(mApiId);
		aDest.writeDouble(mLocation.getLatitude());
		aDest.writeDouble(mLocation.getLongitude());
	}

	public static final Parcelable.Creator<RenterioLocation> CREATOR = new Parcelable.Creator<RenterioLocation>() {
		public RenterioLocation createFromParcel(Parcel aIn) {
			// The new record's own Location takes the coordinates in the order they were written.
			RenterioLocation location = new RenterioLocation();
			location.mApiId = aIn.readInt();
			location.mLocation.setLatitude(aIn.readDouble());
			location.mLocation.setLongitude(aIn.readDouble());
			return location;
		}

		public RenterioLocation[] newArray(int aSize) {
			return new RenterioLocation[aSize];
		}
	};
}
