// Stand-in for the Google Maps v1 add-on class com.google.android.maps.OverlayItem (a map renderer
// library that is not served). Only the members the app calls.
package com.google.android.maps;

/**
 * A marked point of an overlay. Its title and snippet are not shown by this plain map.
 */
public class OverlayItem {
	private final GeoPoint mPoint;

	public OverlayItem(GeoPoint aPoint, String aTitle, String aSnippet) {
		mPoint = aPoint;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
