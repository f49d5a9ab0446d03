/*
 * Holds at most one OverlayItem, set by updateItem and dropped by clear, and draws nothing while
 * none is set.
 */
package com.renterio.telnames.ui.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * A map overlay that draws one pin: the marker drawable with its bottom centre on the item's point.
 */
public class PinOverlay extends Overlay {

    private final Drawable mMarker;
    private OverlayItem mItem;

    public PinOverlay(Drawable pMarker) {
        mMarker = pMarker;
    }

    public void updateItem(OverlayItem pItem) {
        mItem = pItem;
    }

    public void clear() {
        mItem = null;
    }

    @Override
    public void draw(Canvas pCanvas, MapView pMapView, boolean pShadow) {
        // Skips the shadow pass, so the pin is drawn once per frame.
        if (mItem == null || pShadow) {
            return;
        }
        Point point = pMapView.getProjection().toPixels(mItem.getPoint(), null);
        int halfWidth = mMarker.getIntrinsicWidth() / 2;
        // For example, a 20×30 marker at pixel (100, 200) gets bounds 90, 170, 110, 200.
        mMarker.setBounds(point.x - halfWidth, point.y - mMarker.getIntrinsicHeight(), point.x + halfWidth, point.y);
        mMarker.draw(pCanvas);
    }
}
