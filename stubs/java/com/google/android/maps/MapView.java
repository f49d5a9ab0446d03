// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapView (a map renderer
// library that is not served). A plain view that keeps a centre, a zoom level and overlays, draws
// the overlays over a blank background and lets the user drag the centre. No map tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: centre, zoom and overlays.
 */
public class MapView extends View {
	private static final int MAX_ZOOM = 21;

	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 1;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private ZoomButtonsController mZoomButtonsController;
	private boolean mBuiltInZoomControls;
	private float mLastX;
	private float mLastY;

	public MapView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public void setBuiltInZoomControls(boolean aOn) {
		mBuiltInZoomControls = aOn;
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (mZoomButtonsController == null) {
			mZoomButtonsController = new ZoomButtonsController(this);
			mZoomButtonsController.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
				public void onZoom(boolean aZoomIn) {
					setZoom(mZoom + (aZoomIn ? 1 : -1));
				}

				public void onVisibilityChanged(boolean aVisible) {
				}
			});
		}
		return mZoomButtonsController;
	}

	void setCenter(GeoPoint aPoint) {
		mCenter = aPoint;
		invalidate();
	}

	int setZoom(int aZoom) {
		mZoom = Math.max(1, Math.min(MAX_ZOOM, aZoom));
		invalidate();
		return mZoom;
	}

	/** Screen pixels per degree at the current zoom (256 pixels show the whole world at zoom 0). */
	private double pixelsPerDegree() {
		return 256.0 * (1 << mZoom) / 360.0;
	}

	/** Where points are drawn on this view, for the current centre and zoom. */
	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint aPoint, Point aOut) {
				double ppd = pixelsPerDegree();
				Point out = aOut == null ? new Point() : aOut;
				out.set((int) (getWidth() / 2 + (aPoint.getLongitudeE6() - mCenter.getLongitudeE6()) / 1E6 * ppd),
						(int) (getHeight() / 2 - (aPoint.getLatitudeE6() - mCenter.getLatitudeE6()) / 1E6 * ppd));
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas aCanvas) {
		aCanvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(aCanvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {
		if (aEvent.getAction() == MotionEvent.ACTION_DOWN && mBuiltInZoomControls && getWindowToken() != null) {
			getZoomButtonsController().setVisible(true);
		} else if (aEvent.getAction() == MotionEvent.ACTION_MOVE) {
			double ppd = pixelsPerDegree();
			int lat = (int) (mCenter.getLatitudeE6() + (aEvent.getY() - mLastY) / ppd * 1E6);
			int lon = (int) (mCenter.getLongitudeE6() - (aEvent.getX() - mLastX) / ppd * 1E6);
			setCenter(new GeoPoint(Math.max(-85000000, Math.min(85000000, lat)), lon));
		}
		mLastX = aEvent.getX();
		mLastY = aEvent.getY();
		return true;
	}
}
