/*
 * Holds a place as text coordinates, with its address and domain. It is passed between Android
 * components as a Parcel. The micro-degree getters parse the texts each time they are called.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place the domain's location was set to (or a searched place): coordinates as text, its
 * address and the domain.
 */
public class LocationHistory implements Parcelable {
	private String mLatitude;
	private String mLongitude;
	private String mAddress;
	private String mDomain;

	public LocationHistory() {
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String aLatitude) {
		mLatitude = aLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String aLongitude) {
		mLongitude = aLongitude;
	}

	/** The latitude in micro-degrees. */
	public int getLatitudeInt() {
		// For example, "51.5074" becomes 51507400. A null text or one that is not a number makes
		// parseDouble throw. Math.round gives a long, and the cast keeps it as an int; coordinates
		// within ±180 degrees fit.
		return (int) Math.round(Double.parseDouble(mLatitude) * 1E6);
	}

	/** The longitude in micro-degrees. */
	public int getLongitudeInt() {
		// Same conversion as getLatitudeInt. For example, "-0.1278" becomes -127800.
		return (int) Math.round(Double.parseDouble(mLongitude) * 1E6);
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String aAddress) {
		mAddress = aAddress;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String aDomain) {
		mDomain = aDomain;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		// createFromParcel reads these four texts back in exactly this order, so the two methods
		// must change together.
		aDest.writeString(mLatitude);
		aDest.writeString(mLongitude);
		aDest.writeString(mAddress);
		aDest.writeString(mDomain);
	}

	public static final Parcelable.Creator<LocationHistory> CREATOR = new Parcelable.Creator<LocationHistory>() {
		public LocationHistory createFromParcel(Parcel aIn) {
			LocationHistory history = new LocationHistory();
			history.mLatitude = aIn.readString();
			history.mLongitude = aIn.readString();
			history.mAddress = aIn.readString();
			history.mDomain = aIn.readString();
			return history;
		}

		public LocationHistory[] newArray(int aSize) {
			return new LocationHistory[aSize];
		}
	};
}
