// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapActivity (a map renderer
// library that is not served): the activity a MapView lives in.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base of the activities that show a MapView.
 */
public abstract class MapActivity extends Activity {

	/** Whether the map shows route information. */
	protected abstract boolean isRouteDisplayed();
}
