// Stand-in for the Google Maps v1 add-on interface com.google.android.maps.Projection (a map
// renderer library that is not served). Only the member the overlays use.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns map points into screen pixels of a map view.
 */
public interface Projection {

	/** The pixel position of the point, written into aOut (a new Point when null) and returned. */
	Point toPixels(GeoPoint aPoint, Point aOut);
}
