// Stand-in for the Google Maps v1 add-on class com.google.android.maps.OverlayItem (a map renderer
// library that is not served). Only the members the app calls.
package com.google.android.maps;

/**
 * A marked point of an overlay, with a title and a snippet.
 */
public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint aPoint, String aTitle, String aSnippet) {
		mPoint = aPoint;
		mTitle = aTitle;
		mSnippet = aSnippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
