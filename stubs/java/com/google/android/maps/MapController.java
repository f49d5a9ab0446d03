// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapController (a map
// renderer library that is not served). Only the members the app calls.
package com.google.android.maps;

/**
 * Moves and zooms its map view.
 */
public class MapController {
	private final MapView mMapView;

	MapController(MapView aMapView) {
		mMapView = aMapView;
	}

	/** Centres the map on the point (at once; there is no animation). */
	public void animateTo(GeoPoint aPoint) {
		mMapView.setCenter(aPoint);
	}

	public int setZoom(int aZoomLevel) {
		return mMapView.setZoom(aZoomLevel);
	}
}
