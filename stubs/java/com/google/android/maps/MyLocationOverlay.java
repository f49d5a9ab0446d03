// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MyLocationOverlay (a map
// renderer library that is not served). It takes the device's position from Android's
// LocationManager (GPS and network providers) and draws it as a dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay of the device's own position.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager mLocationManager;
	private final MapView mMapView;
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private Location mFix;
	private boolean mEnabled;

	public MyLocationOverlay(Context aContext, MapView aMapView) {
		mLocationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
		mMapView = aMapView;
	}

	/**
	 * Starts listening to the enabled location providers. False when none is enabled or the app
	 * may not read the location.
	 */
	public synchronized boolean enableMyLocation() {
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
					mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
					mEnabled = true;
					if (mFix == null && mLocationManager.getLastKnownLocation(provider) != null) {
						onLocationChanged(mLocationManager.getLastKnownLocation(provider));
					}
				}
			}
		} catch (SecurityException e) {
			mEnabled = false;
		}
		return mEnabled;
	}

	public synchronized void disableMyLocation() {
		mLocationManager.removeUpdates(this);
		mEnabled = false;
	}

	public synchronized boolean isMyLocationEnabled() {
		return mEnabled;
	}

	/**
	 * Runs the runnable on a new thread once there is a fix: now (returning true) when there is
	 * one already, else at the first fix (returning false).
	 */
	public synchronized boolean runOnFirstFix(Runnable aRunnable) {
		if (mFix != null) {
			new Thread(aRunnable).start();
			return true;
		}
		mFirstFixRunnables.add(aRunnable);
		return false;
	}

	/** The last fix, or null when there is none yet. */
	public synchronized GeoPoint getMyLocation() {
		return mFix == null ? null
				: new GeoPoint((int) Math.round(mFix.getLatitude() * 1E6), (int) Math.round(mFix.getLongitude() * 1E6));
	}

	@Override
	public synchronized void onLocationChanged(Location aLocation) {
		mFix = aLocation;
		for (Runnable runnable : mFirstFixRunnables) {
			new Thread(runnable).start();
		}
		mFirstFixRunnables.clear();
		mMapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
	}

	@Override
	public void onProviderEnabled(String aProvider) {
	}

	@Override
	public void onProviderDisabled(String aProvider) {
	}

	@Override
	public void draw(Canvas aCanvas, MapView aMapView, boolean aShadow) {
		GeoPoint point = getMyLocation();
		if (point != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			Point pixels = aMapView.getProjection().toPixels(point, null);
			aCanvas.drawCircle(pixels.x, pixels.y, 8, paint);
		}
	}
}
