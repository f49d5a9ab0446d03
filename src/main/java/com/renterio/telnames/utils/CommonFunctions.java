/*
 * Holds stateless static helpers used across the app. They read a stream into text, convert int or
 * Integer arrays to boxed or string arrays, and render an enum-keyed map as a one-line debug
 * string. They also map numeric error codes to localized messages and check user input against
 * fixed regular expressions. The error lookup needs the application context from TelnamesApp to be
 * available. None of the helpers share state, so they can be called in any order.
 */
package com.renterio.telnames.utils;

import android.text.TextUtils;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFunctions {
	// Email pattern
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	private static final String TELNAME_PATTERN = "^[_A-Za-z0-9-]{2,}$";
	private static final String TELNAME_PRICE_PATTERN = "^[0-9]{1,}(\\.[0-9]{1,2}){0,1}$";
	private static final String GOOGLE_ANALYTICS_ID_PATTERN = "^UA-\\d+-\\d+$";

	/**
	 * @param is
	 *            - input stream
	 * @return String
	 */
	public static String convertStreamToString(InputStream is) {

		// Decodes with the platform default charset, since no charset is passed to
		// InputStreamReader.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips each terminator and a newline is appended back, so the result
				// always ends with a newline: "a\r\nb" becomes "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read failure is only logged, so the caller gets whatever lines were read before it
			// and cannot tell a partial result from a complete one.
			AppLog.exception(CommonFunctions.class.getSimpleName(), e, "exception on reading stream");
		} finally {
			try {
				// The stream is closed here even on success, so the caller must not reuse it
				// afterwards.
				is.close();
			} catch (IOException e) {
				AppLog.exception(CommonFunctions.class.getSimpleName(), e, "exception on closing stream");
			}
		}
		return sb.toString();
	}

	/**
	 * convert primitive array to Object Array
	 * 
	 * @param aArrayObj
	 * @return
	 */
	public static Integer[] convertToArray(final int[] aArrayObj) {
		// A null input returns null rather than an empty array, and an empty input returns an
		// empty array.
		Integer[] integers = null;
		if (aArrayObj != null) {
			integers = new Integer[aArrayObj.length];
			for (int i = 0; i < aArrayObj.length; i++) {
				integers[i] = Integer.valueOf(aArrayObj[i]);
			}
		}
		return integers;
	}

	/**
	 * convert array of int to array of strings
	 * 
	 * @param aArrayObj
	 *            - int[]
	 * @return String[]
	 */
	public static String[] convertToStringArray(final int[] aArrayObj) {

		// Same null and empty handling as convertToArray, for example {3, -7} gives {"3", "-7"}.
		String[] strings = null;
		if (aArrayObj != null) {
			strings = new String[aArrayObj.length];
			for (int i = 0; i < aArrayObj.length; i++) {
				strings[i] = Integer.toString(aArrayObj[i]);
			}
		}
		return strings;
	}

	/**
	 * convert array of Integer to array of strings
	 * 
	 * @param aArrayObj
	 *            - Integer[]
	 * @return String[]
	 */
	public static String[] convertToStringArray(final Integer[] aArrayObj) {
		String[] strings = null;
		if (aArrayObj != null) {
			strings = new String[aArrayObj.length];
			for (int i = 0; i < aArrayObj.length; i++) {
				// Each element must be non-null, since toString is called on it directly.
				strings[i] = aArrayObj[i].toString();
			}
		}
		return strings;
	}

	/**
	 * Print key-value pairs of input Map
	 * 
	 * @param aClassName
	 *            - class name to print
	 * @param aMap
	 *            - Map
	 * @return
	 */
	public static String valueMapToClassString(final String aClassName, final Map<? extends Enum<?>, String> aMap) {

		// Produces for example "User:[NAME:'Ann' AGE:'30']", or "User:[]" for an empty map, with
		// entries in the map's own iteration order.
		StringBuilder sb = new StringBuilder();
		sb.append(aClassName).append(":[");
		for (final Map.Entry<? extends Enum<?>, String> entry : aMap.entrySet()) {
			sb.append(entry.getKey().toString()).append(":'").append(entry.getValue()).append("' ");
		}
		// drop the trailing space after the last entry
		if (!aMap.isEmpty()) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * @param errorCode
	 *            - error code
	 * @return String
	 */
	public static String getErrorString(int errorCode) {
		String errorString;
		// Codes without a case of their own, including 0 and negatives, fall through to the
		// general error message.
		switch (errorCode) {
		case 1000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_1000);
			break;
		case 2000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_2000);
			break;
		case 3000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_3000);
			break;
		case 3001:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_3001);
			break;
		case 3002:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_3002);
			break;
		case 4000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_4000);
			break;
		case 5000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_5000);
			break;
		case 5001:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_5001);
			break;
		case 6000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_6000);
			break;
		case 7000:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_7000);
			break;
		default:
			errorString = TelnamesApp.getAppContext().getString(R.string.error_general);
			break;
		}
		return errorString;
	}

	/**
	 * @param paymentPrice
	 *            - string
	 * @return boolean
	 */
	public static boolean validatePaymentPrice(String paymentPrice) {
		boolean result = false;
		// Null and empty strings are rejected before any pattern is compiled.
		if (TextUtils.isEmpty(paymentPrice)) {
			result = false;
		} else {
			// The pattern is compiled on each call, and accepts digits with an optional dot and
			// one or two decimals: "10", "10.5" and "10.50" pass, while "10.", ".5", "10.505" and
			// "-1" fail.
			Pattern pattern = Pattern.compile(TELNAME_PRICE_PATTERN);
			Matcher matcher = pattern.matcher(paymentPrice);
			result = matcher.matches();
		}
		return result;
	}

	/**
	 * @param telname
	 *            - string
	 * @return boolean
	 */
	public static boolean validateTelDomain(String telname) {
		boolean result = false;
		if (TextUtils.isEmpty(telname)) {
			result = false;
		} else {
			// Needs at least two characters from letters, digits, underscore and hyphen, with no
			// dots: "ab" and "my-name" pass, "a" and "my.name" fail.
			Pattern pattern = Pattern.compile(TELNAME_PATTERN);
			Matcher matcher = pattern.matcher(telname);
			result = matcher.matches();
		}
		return result;
	}

	/**
	 * @param email
	 *            - string
	 * @return boolean
	 */
	public static boolean validateEmail(String email) {
		boolean result = false;
		if (TextUtils.isEmpty(email)) {
			result = false;
		} else {
			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			Matcher matcher = pattern.matcher(email);
			result = matcher.matches();
		}
		return result;
	}
	
	/**
	 * @param googleAnalyticsId
	 *            - string
	 * @return boolean
	 */
	public static boolean validateGoogleAnalyticsId(String googleAnalyticsId) {
		boolean result = false;
		if (TextUtils.isEmpty(googleAnalyticsId)) {
			result = false;
		} else {
			Pattern pattern = Pattern.compile(GOOGLE_ANALYTICS_ID_PATTERN);
			// Input is upper-cased first, so "ua-123-4" matches as "UA-123-4", and both numeric
			// parts need at least one digit.
			Matcher matcher = pattern.matcher(googleAnalyticsId.toUpperCase());
			result = matcher.matches();
		}
		return result;
	}
}
