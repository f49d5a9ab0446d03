package com.renterio.telnames.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.ui.widget.LoadableImageView;

/**
 * Network state and image loads into LoadableImageViews through the app's image loader.
 */
public class NetUtils {

	public static boolean isActiveNetworkStateConnected() {
		ConnectivityManager manager = (ConnectivityManager) TelnamesApp.getAppContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Loads the stored image at aUrl into the view. */
	public static void populateImageViewByUrl(Activity aActivity, LoadableImageView aView, String aUrl) {
		loadImage(aView, aUrl, 0);
	}

	/** Loads the image at aUrl into the view; without aIsCache it is fetched anew, not taken from the cache. */
	public static void asyncDomainImageRequestByUrl(LoadableImageView aView, String aUrl, boolean aIsCache) {
		loadImage(aView, aIsCache ? aUrl : fresh(aUrl), 0);
	}

	/**
	 * Loads the current domain's logo into the view, fetched anew when aInvalidateCache, tried
	 * aRetries more times when it fails; the view is left empty when the domain has no logo.
	 */
	public static void asyncLoadDomainLogoRequest(Activity aActivity, LoadableImageView aView, boolean aInvalidateCache,
			int aRetries) {
		String url = TelnamesApp.getServiceApi() + "/g3/json/avatar/image.action?domain="
				+ Uri.encode(TelnamesApp.getCurrentDomain());
		loadImage(aView, aInvalidateCache ? fresh(url) : url, aRetries);
	}

	private static String fresh(String aUrl) {
		return aUrl + (aUrl.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
	}

	private static void loadImage(final LoadableImageView aView, final String aUrl, final int aRetries) {
		aView.setImageURL(aUrl);
		aView.showLoading();
		TelnamesApp.getImageLoader().get(aUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer aResponse, boolean aIsImmediate) {
				if (aResponse.getBitmap() != null) {
					aView.setImageDrawable(aResponse.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError aError) {
				if (aRetries > 0 && aError.networkResponse == null) {
					loadImage(aView, aUrl, aRetries - 1);
				} else {
					aView.resetToEmpty();
				}
			}
		});
	}
}
