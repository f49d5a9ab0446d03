package com.renterio.telnames;

import android.app.Application;
import android.content.Context;

import com.renterio.telnames.utils.UiUtils;

/**
 * The application: keeps the app context, the current domain and profile, and starts the
 * preferences when the process starts.
 */
public class TelnamesApp extends Application {

	public static boolean DEBUG_MODE = false;
	public static boolean DEBUG_MODE_BILLING = false;

	private static Context sAppContext;
	private static String sCurrentDomain;
	private static String sCurrentProfileId;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = getApplicationContext();
		TelnamesPreferences.ApplicationSettings.init();
		TelnamesPreferences.SocialNetworking.init();
		TelnamesPreferences.PurchaseDatabase.init();
		TelnamesPreferences.TypeFaceSettings.init();
	}

	public static Context getAppContext() {
		return sAppContext;
	}

	/**
	 * The root of the hosting API: the service URL setting.
	 */
	public static String getServiceApi() {
		return TelnamesPreferences.ApplicationSettings.getServiceUrl();
	}

	/**
	 * The versionName of the manifest.
	 */
	public static String getAppVersion() {
		return UiUtils.getAppVersion(sAppContext);
	}

	public static String getCurrentDomain() {
		return sCurrentDomain;
	}

	public static void setCurrentDomain(String aDomain, boolean aKeepProfile) {
		sCurrentDomain = aDomain;
		if (!aKeepProfile) {
			sCurrentProfileId = null;
		}
	}

	public static String getCurrentProfileId() {
		return sCurrentProfileId;
	}

	public static void setCurrentProfileId(String aProfileId) {
		sCurrentProfileId = aProfileId;
	}
}
