package com.renterio.telnames.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The bitmap cache behind the app's image loader: a memory (fast) cache sized to an eighth of
 * the heap. Entries are not kept per screen, so clearing drops every screen's entries.
 */
public class ImageCache implements ImageLoader.ImageCache {

	private static ImageCache sInstance;

	private final LruCache<String, Bitmap> mFastCache;

	private ImageCache() {
		mFastCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mFastCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mFastCache.put(url, bitmap);
	}

	/**
	 * Frees the fast cache's memory when a screen that showed images goes away.
	 */
	public void clearFastCache(Context context) {
		mFastCache.evictAll();
	}
}
