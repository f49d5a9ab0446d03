// Stand-in for the Google Maps v1 add-on class com.google.android.maps.GeoPoint (a map renderer
// library that is not served). Only the members the app calls.
package com.google.android.maps;

/**
 * A point on the map in micro-degrees.
 */
public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int aLatitudeE6, int aLongitudeE6) {
		mLatitudeE6 = aLatitudeE6;
		mLongitudeE6 = aLongitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object aOther) {
		return aOther instanceof GeoPoint && ((GeoPoint) aOther).mLatitudeE6 == mLatitudeE6
				&& ((GeoPoint) aOther).mLongitudeE6 == mLongitudeE6;
	}

	@Override
	public int hashCode() {
		return mLatitudeE6 * 31 + mLongitudeE6;
	}
}
