package com.renterio.telnames.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for picked and taken photos: the uploader's cache directory, upright copies,
 * decoding from a Uri and rounded corners.
 */
public class ImageUtils {
	private static final String UPLOADER_DIR = "images";

	/** The app's cache subdirectory, made if missing; null when it cannot be made. */
	public static File getCacheDir(Context aContext, String aSubdir) {
		File dir = new File(aContext.getCacheDir(), aSubdir);
		return dir.isDirectory() || dir.mkdirs() ? dir : null;
	}

	/** Removes the files the uploader left in its cache directory. */
	public static void clearUploaderCache(Context aContext) {
		File dir = getCacheDir(aContext, UPLOADER_DIR);
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Writes the bitmap as a JPEG file into the uploader's cache; null on failure. */
	public static File saveBmpToFile(Context aContext, Bitmap aBitmap) {
		File dir = getCacheDir(aContext, UPLOADER_DIR);
		if (dir == null) {
			return null;
		}
		File file = new File(dir, "renterio_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				aBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			AppLog.exception(ImageUtils.class.getSimpleName(), e, "saving the bitmap failed");
			return null;
		}
	}

	/** Copies the image behind a content Uri into the uploader's cache; the copy's path, or null on failure. */
	public static String copyToCache(Context aContext, Uri aUri) {
		File file = new File(getCacheDir(aContext, UPLOADER_DIR), "renterio_picked.jpg");
		try (InputStream in = aContext.getContentResolver().openInputStream(aUri);
				FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			AppLog.exception(ImageUtils.class.getSimpleName(), e, "copying the image failed");
			return null;
		}
	}

	/**
	 * The path of an upright copy of the photo at aPath, turned as its EXIF orientation says (the
	 * path itself when it needs no turn); null when the photo cannot be read or memory runs out.
	 */
	public static String RotateBitmap(Context aContext, String aPath, Uri aUri) {
		try {
			int orientation = new ExifInterface(aPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) {
				return aPath;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(aPath);
			if (bitmap == null) {
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			File file = saveBmpToFile(aContext,
					Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
			return file == null ? null : file.getAbsolutePath();
		} catch (IOException e) {
			AppLog.exception(ImageUtils.class.getSimpleName(), e, "reading the photo failed");
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decode(Uri aUri, int aSampleSize, Context aContext) {
		try {
			InputStream in = aContext.getContentResolver().openInputStream(aUri);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = aSampleSize;
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			AppLog.exception(ImageUtils.class.getSimpleName(), e, "decoding the image failed");
			return null;
		}
	}

	/** The image at the Uri, scaled down by aSampleSize; the placeholder resource when it cannot be read. */
	public static Bitmap bitmapFromStream(Uri aUri, int aSampleSize, int aPlaceholderRes, Context aContext) {
		Bitmap bitmap = aUri == null ? null : decode(aUri, aSampleSize, aContext);
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(aContext.getResources(), aPlaceholderRes);
	}

	/** The image at the Uri, scaled down by aSampleSize; aFallback when it cannot be read. */
	public static Bitmap bitmapFromStream(Uri aUri, int aSampleSize, Bitmap aFallback, Context aContext) {
		Bitmap bitmap = aUri == null ? null : decode(aUri, aSampleSize, aContext);
		return bitmap != null ? bitmap : aFallback;
	}

	/**
	 * The bitmap drawn into aWidth x aHeight with corners of aRadius pixels; a corner whose flag is
	 * false stays square.
	 */
	public static Bitmap getRoundedCornerBitmap(Context aContext, Bitmap aInput, int aRadius, int aWidth, int aHeight,
			boolean aTopLeft, boolean aTopRight, boolean aBottomLeft, boolean aBottomRight) {
		Bitmap output = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, aWidth, aHeight);
		canvas.drawRoundRect(new RectF(rect), aRadius, aRadius, paint);
		if (!aTopLeft) {
			canvas.drawRect(0, 0, aWidth / 2, aHeight / 2, paint);
		}
		if (!aTopRight) {
			canvas.drawRect(aWidth / 2, 0, aWidth, aHeight / 2, paint);
		}
		if (!aBottomLeft) {
			canvas.drawRect(0, aHeight / 2, aWidth / 2, aHeight, paint);
		}
		if (!aBottomRight) {
			canvas.drawRect(aWidth / 2, aHeight / 2, aWidth, aHeight, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(aInput, null, rect, paint);
		return output;
	}
}
