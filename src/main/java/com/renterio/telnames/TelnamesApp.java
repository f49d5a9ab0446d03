package com.renterio.telnames;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.renterio.telnames.billing.BillingManager;
import com.renterio.telnames.billing.google.v3.model.IConfiguration;
import com.renterio.telnames.http.ImageCache;
import com.renterio.telnames.http.JsonHandler;
import com.renterio.telnames.http.experimental.api.PurchaseApi;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.lib.AppTracker;
import com.renterio.telnames.utils.UiUtils;

/**
 * The application: keeps the app context, the current domain and profile, and starts the
 * preferences, the tracker and billing when the process starts.
 */
public class TelnamesApp extends Application {

	public static boolean DEBUG_MODE = false;
	public static boolean DEBUG_MODE_BILLING = false;

	/**
	 * Setting in "app_settings": the root of the registry purchase API. When it is empty the
	 * host written in PurchaseApi stays.
	 */
	public static final String PURCHASE_SERVICE_URL = "PrefsKey_PurchaseServiceUrl";

	/**
	 * The publisher's Google Play key and salt are not part of the project: placeholders, as for
	 * the other keys in the code.
	 */
	private static final IConfiguration BILLING_CONFIGURATION = new IConfiguration() {
		public String getPublicKey() {
			return "YOUR_PUBLIC_KEY";
		}

		public byte[] getObfuscationSalt() {
			return "YOUR_SALT".getBytes();
		}
	};

	private static Context sAppContext;
	private static String sCurrentDomain;
	private static String sCurrentProfileId;
	private static ImageLoader sImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = getApplicationContext();
		int upgrade = TelnamesPreferences.ApplicationSettings.init();
		TelnamesPreferences.SocialNetworking.init();
		TelnamesPreferences.PurchaseDatabase.init();
		TelnamesPreferences.TypeFaceSettings.init();
		if (upgrade == 0) {
			AppTracker.getInstance().installApp();
		} else if (upgrade == 1) {
			AppTracker.getInstance().updateApp();
		}
		applyServiceSettings();
		BillingManager.getInstance().init(this, BILLING_CONFIGURATION);
	}

	/**
	 * Points both APIs at the roots in the settings: the hosting API at the service URL and, when
	 * it is set, the purchase API at PURCHASE_SERVICE_URL.
	 */
	public static void applyServiceSettings() {
		RestController.getInstance().initRepositories();
		String purchaseUrl = sAppContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString(PURCHASE_SERVICE_URL, "");
		if (!TextUtils.isEmpty(purchaseUrl)) {
			RestController.getInstance().setServiceApiRootUrl(purchaseUrl, PurchaseApi.Method.class);
		}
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

	/**
	 * Loads images through the app's request queue into ImageCache.
	 */
	public static ImageLoader getImageLoader() {
		if (sImageLoader == null) {
			sImageLoader = new ImageLoader(JsonHandler.getRequestQueue(), ImageCache.getInstance());
		}
		return sImageLoader;
	}

	public static String getCurrentDomain() {
		return sCurrentDomain;
	}

	/**
	 * A new domain drops the current profile id unless aKeepProfile is set.
	 */
	public static void setCurrentDomain(String aDomain, boolean aKeepProfile) {
		sCurrentDomain = aDomain;
		if (!aKeepProfile) {
			sCurrentProfileId = null;
		}
	}

	/**
	 * The domain that the hosting requests carry: the current domain.
	 */
	public static void setDomain(String aDomain) {
		sCurrentDomain = aDomain;
	}

	public static String getCurrentProfileId() {
		return sCurrentProfileId;
	}

	public static void setCurrentProfileId(String aProfileId) {
		sCurrentProfileId = aProfileId;
	}
}
