// Stand-in for the Google Maps v1 add-on class com.google.android.maps.Overlay (a map renderer
// library that is not served). Only the members the app and the other stand-ins use.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map view.
 */
public abstract class Overlay {

	/** Draws the overlay; the map view calls it once per frame. */
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow) {
	}
}
