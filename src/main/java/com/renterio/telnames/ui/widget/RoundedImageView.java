/*
 * Draws its bitmap drawable scaled to fit the view, centred along the axis that has spare space
 * and clipped to rounded corners. onDraw first shrinks the bitmap's size to the view bounds and
 * picks the axis left with a gap. It then computes the offset on that axis, adjusts the corner
 * radius by the offset, and rounds the scaled bitmap through ImageUtils.getRoundedCornerBitmap
 * before drawing it at that offset. The radius is a static field, so setRadius changes it for
 * every instance.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renterio.telnames.R;
import com.renterio.telnames.utils.ImageUtils;

public class RoundedImageView extends ImageView {

    private static final int DEFAULT_CORNER_RADIUS = 10;
    /**
     * Static, so it is shared by all instances. onDraw falls back to the default whenever it is
     * zero or negative.
     */
    private static int CORNER_RADIUS = DEFAULT_CORNER_RADIUS;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        a.recycle();
    }

    public void setRadius(int pRadius) {

        CORNER_RADIUS = pRadius;
    }

    public int getRadius() {

        return CORNER_RADIUS;
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cast requires a BitmapDrawable; any other drawable type throws ClassCastException. A
        // view with zero width or height draws nothing.
        final BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null && getWidth() != 0 && getHeight() != 0) {
            final Bitmap fullSizeBitmap = drawable.getBitmap();
            if (fullSizeBitmap != null) {
                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();

                int newWidth = getMeasuredWidth();
                int newHeight = getMeasuredHeight();

                int bmpWidth = fullSizeBitmap.getWidth();
                int bmpHeight = fullSizeBitmap.getHeight();

                boolean allCorners = false;

                float y = 0.0f;
                float x = 0.0f;

                // For example, setRadius(0) or setRadius(-3) gives a radius of 10.
                int roundPx = CORNER_RADIUS > 0 ? CORNER_RADIUS : DEFAULT_CORNER_RADIUS;

                Bitmap scaledBitmap;
                // On an exact size match the bitmap is drawn as-is at (0,0), with the radius
                // unchanged and allCorners false.
                if (newWidth == bmpWidth && newHeight == bmpHeight) {
                    scaledBitmap = fullSizeBitmap;
                } else {
                    // Uses the view's measured sizes. aspectHeight is width/height, and the
                    // too-wide test below multiplies by it.
                    float aspectWidth = (float) height / width;
                    float aspectHeight = (float) width / height;

                    // fit the bitmap size into the view bounds
                    if (bmpHeight >= newHeight) {
                        // Integer math, height first and then width. A 300x150 bitmap in a 100x100
                        // view becomes 200x100, then 100x50. A bitmap smaller than the view on
                        // both axes keeps its size here and is scaled up by drawCoef below.
                        bmpWidth = bmpWidth * newHeight / bmpHeight;
                        bmpHeight = newHeight;
                    }
                    if (bmpWidth >= newWidth) {
                        bmpHeight = bmpHeight * newWidth / bmpWidth;
                        bmpWidth = newWidth;
                    }

                    float drawCoef;
                    // A 100x50 bitmap in a 100x100 view: 100 > 50*1, so the image is too wide.
                    // drawCoef=1, newHeight=50 and y=(100-50)/2=25. Since 25 > 10, allCorners is set.
                    // A 50x25 bitmap gets drawCoef=2 and reaches the same 100x50.
                    if (bmpWidth > 0 && bmpWidth > bmpHeight * aspectHeight) {
                        // image is too wide
                        drawCoef = (float) newWidth / bmpWidth;
                        if ((int) (bmpHeight * drawCoef) > 0) {
                            newHeight = (int) (bmpHeight * drawCoef);
                        }
                        if (height - newHeight >= 0) {
                            y = (height - newHeight) / 2.0f;
                        }
                        // When the gap is smaller than the radius, the radius shrinks by the gap;
                        // for example, y=4 turns 10 into 6. A gap exactly equal to the radius
                        // leaves both the radius and allCorners unchanged.
                        if (y > 0.0f && y < roundPx) {
                            roundPx = (int) (roundPx - y);
                            allCorners = false;
                        } else if (y > roundPx) {
                            allCorners = true;
                        }
                    } else if (bmpHeight > 0 && bmpHeight >= bmpWidth * aspectWidth) {
                        // image is too high
                        drawCoef = (float) newHeight / bmpHeight;
                        if ((int) (bmpWidth * drawCoef) > 0) {
                            newWidth = (int) (bmpWidth * drawCoef);
                        }
                        if (width - newWidth >= 0) {
                            x = (width - newWidth) / 2.0f;
                        }
                        // Same rule as the vertical case, applied to the horizontal gap.
                        if (x > 0.0f && x < roundPx) {
                            roundPx = (int) (roundPx - x);
                            allCorners = false;
                        } else if (x > roundPx) {
                            allCorners = true;
                        }
                    }
                    // Only the axis with the gap is changed; the other keeps the full view size,
                    // and the bitmap is scaled to exactly newWidth x newHeight.
                    scaledBitmap = Bitmap.createScaledBitmap(fullSizeBitmap, newWidth, newHeight,
                            true);
                }

                // The same allCorners value is passed for all four corner flags.
                Bitmap roundBitmap = ImageUtils.getRoundedCornerBitmap(getContext(), scaledBitmap,
                        roundPx, newWidth, newHeight, allCorners, allCorners, allCorners,
                        allCorners);
                canvas.drawBitmap(roundBitmap, x, y, null);
            }
        }
    }
}
