/*
 * The one-argument forms log under the "Telnames" tag. Each level checks the debug flag itself
 * before it calls Log.
 */
package com.renterio.telnames.utils;

import android.util.Log;

import com.renterio.telnames.TelnamesApp;

/**
 * Logging through android.util.Log, only while TelnamesApp.DEBUG_MODE is on.
 */
public class AppLog {

	private static final String TAG = "Telnames";

	public static void d(String aMessage) {
		d(TAG, aMessage);
	}

	public static void d(String aTag, String aMessage) {
		if (TelnamesApp.DEBUG_MODE) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(aTag, String.valueOf(aMessage));
		}
	}

	public static void i(String aTag, String aMessage) {
		if (TelnamesApp.DEBUG_MODE) {
			Log.i(aTag, String.valueOf(aMessage));
		}
	}

	public static void w(String aTag, String aMessage) {
		if (TelnamesApp.DEBUG_MODE) {
			Log.w(aTag, String.valueOf(aMessage));
		}
	}

	public static void e(String aMessage) {
		e(TAG, aMessage);
	}

	public static void e(String aTag, String aMessage) {
		if (TelnamesApp.DEBUG_MODE) {
			Log.e(aTag, String.valueOf(aMessage));
		}
	}

	public static void exception(String aTag, Throwable aThrowable) {
		// The message is empty, so only the throwable and its stack trace tell what happened.
		exception(aTag, aThrowable, "");
	}

	public static void exception(String aTag, Throwable aThrowable, String aMessage) {
		if (TelnamesApp.DEBUG_MODE) {
			Log.e(aTag, String.valueOf(aMessage), aThrowable);
		}
	}
}
