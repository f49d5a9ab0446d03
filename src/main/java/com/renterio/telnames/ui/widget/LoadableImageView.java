package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renterio.telnames.R;

/**
 * An image that is loaded from a URL: it shows a placeholder while empty and a progress spinner
 * while loading (layout widget_loadable_image_view). The loader records the URL with setImageURL
 * and hands over the bitmap with setImageDrawable, or calls resetToEmpty when loading failed.
 */
public class LoadableImageView extends FrameLayout {

    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private String mImageURL;

    public LoadableImageView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        LayoutInflater.from(pContext).inflate(R.layout.widget_loadable_image_view, this, true);
        mImageView = (ImageView) findViewById(R.id.photo_image);
        mProgressBar = (ProgressBar) findViewById(R.id.photo_loading_progress);
    }

    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Back to the placeholder, with no URL.
     */
    public void resetToEmpty() {
        mImageURL = null;
        mImageView.setImageResource(R.drawable.photo_placeholder);
        mProgressBar.setVisibility(GONE);
    }

    public void setImageDrawable(Bitmap pBitmap) {
        mImageView.setImageBitmap(pBitmap);
        mProgressBar.setVisibility(GONE);
    }

    public void setImageURL(String pImageURL) {
        mImageURL = pImageURL;
    }

    /**
     * The URL of the image shown or being loaded, or null.
     */
    public String getImageURL() {
        return mImageURL;
    }
}
