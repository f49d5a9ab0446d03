/*
 * Keeps the app's persisted settings in static nested holders, each tied to one private
 * SharedPreferences file: account and reminder settings in "app_settings", social network names
 * and tokens in "social_networking", and billing state in "purchase_db". Every setter updates a
 * static in-memory copy and then commits the same key synchronously, while getters only read that
 * copy. Each holder's init must run, once TelnamesApp can supply a context, before its getters
 * reflect stored values. Each init first runs its own upgrade step, which stamps the file's
 * version key, and then reloads every field through the setters. A separate font holder swaps a
 * view's typeface for one of four shared fonts based on the bold and italic flags of its current
 * typeface.
 */
package com.renterio.telnames;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.telnames.utils.AppLog;

public class TelnamesPreferences {

	/**
	 * Tag passed to AppLog by the upgrade steps of every nested holder.
	 */
	private final static String CLASS_NAME = TelnamesPreferences.class.getSimpleName();
	/**
	 * Holds four shared fonts, one per bold/italic combination, that the setTypeFace overloads
	 * pick from; the fields are package-visible, so other code in this package can assign them.
	 */
	public static class TypeFaceSettings {

		static Typeface FONT_REGULAR;
		static Typeface FONT_BOLD_ITALIC;
		static Typeface FONT_REGULAR_ITALIC;
		static Typeface FONT_BOLD;

		public static void overrideFonts(final Context context, final View v) {

		}

		public static void init() {
		}

		/**
		 * Reads the view's current typeface to choose its replacement: bold and italic gives
		 * FONT_BOLD_ITALIC, italic only gives FONT_REGULAR_ITALIC, neither gives FONT_REGULAR, and
		 * bold only reaches the last branch for FONT_BOLD. The branches together cover all four
		 * combinations, so exactly one font is applied.
		 */
		public static void setTypeFace(TextView v) {

			if (v.getTypeface().isBold() && v.getTypeface().isItalic()) {
				v.setTypeface(FONT_BOLD_ITALIC);

			} else if (!v.getTypeface().isBold() && v.getTypeface().isItalic()) {
				v.setTypeface(FONT_REGULAR_ITALIC);

			} else if (!v.getTypeface().isBold()) {
				v.setTypeface(FONT_REGULAR);

			} else if (v.getTypeface().isBold()) {
				v.setTypeface(FONT_BOLD);
			}
		}

		/**
		 * Same bold/italic mapping as the TextView overload; for example, a bold, non-italic
		 * button fails the first three tests and gets FONT_BOLD.
		 */
		public static void setTypeFace(Button v) {

			if (v.getTypeface().isBold() && v.getTypeface().isItalic()) {
				v.setTypeface(FONT_BOLD_ITALIC);

			} else if (!v.getTypeface().isBold() && v.getTypeface().isItalic()) {
				v.setTypeface(FONT_REGULAR_ITALIC);

			} else if (!v.getTypeface().isBold()) {
				v.setTypeface(FONT_REGULAR);

			} else if (v.getTypeface().isBold()) {
				v.setTypeface(FONT_BOLD);
			}
		}

		/**
		 * Same mapping again for EditText; an italic, non-bold field matches the second branch and
		 * gets FONT_REGULAR_ITALIC.
		 */
		public static void setTypeFace(EditText v) {

			if (v.getTypeface().isBold() && v.getTypeface().isItalic()) {
				v.setTypeface(FONT_BOLD_ITALIC);

			} else if (!v.getTypeface().isBold() && v.getTypeface().isItalic()) {
				v.setTypeface(FONT_REGULAR_ITALIC);

			} else if (!v.getTypeface().isBold()) {
				v.setTypeface(FONT_REGULAR);

			} else if (v.getTypeface().isBold()) {
				v.setTypeface(FONT_BOLD);
			}
		}
	}

	/**
	 * Username, password, service URL and the publish-reminder flag, persisted in "app_settings"
	 * and mirrored in static fields.
	 */
	public static class ApplicationSettings {

		/**
		 * Default for a missing version key, marking a store that has never been stamped, which
		 * upgrade treats as a first run.
		 */
		public final static int NO_PREFERENCES_VERSION = -1;
		/**
		 * Value written to the version key by every upgrade call.
		 */
		public final static int PREFERENCES_VERSION = 1;
		private final static String SERVICE_URL = "PrefsKey_ServiceUrl";
		private final static String USERNAME = "PrefsKey_Username";
		private final static String PASSWORD = "PrefsKey_Password";
		private final static String APP_VERSION = "PrefsKey_AppVersion";
		/**
		 * The key string is used exactly as spelled; changing it would stop reading values already
		 * saved under it.
		 */
		private final static String PUBLISH_REMINDER = "PrefsKey_PublishRemminder";
		
		private static String mUsername = "";
		private static String mPassword = "";
		private static String mServiceUrl = "";
		/**
		 * Defaults to true, so the reminder is on before init loads the stored flag.
		 */
		private static boolean mPublishReminder = true;
		
		// Returns 0 on first run, -1 if the app version is unchanged, 1 after an app update.
		private static int upgrade(SharedPreferences settings) {
			// The stored schema version must be read before it is overwritten below, because only
			// this read tells a first run (-1) apart.
			int version = settings.getInt("PrefsKey_Version",
					NO_PREFERENCES_VERSION);
			final String currVersion = TelnamesApp.getAppVersion();

			int result;
			if (version == NO_PREFERENCES_VERSION) {
				result = 0;
			} else {
				final String appVersion = settings.getString(APP_VERSION, "");
				// The comparison ignores case, and an empty stored version counts as changed, so a
				// store stamped without an app version returns 1. Example: stored "1.2" with
				// current "1.3" gives 1, while stored "1.3" gives -1.
				if (!TextUtils.isEmpty(appVersion)
						&& appVersion.equalsIgnoreCase(currVersion)) {
					result = -1;
				} else {
					result = 1;
				}
			}

			// On a first run the version is -1, which is below 1, so this log also fires then.
			if (version < PREFERENCES_VERSION) {
				AppLog.e(CLASS_NAME, "Need to update preferences");
			}

			// Stamps both keys on every call, so a second call within the same app version returns
			// -1.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("PrefsKey_Version", PREFERENCES_VERSION);
			editor.putString(APP_VERSION, currVersion);
			editor.commit();

			return result;
		}

		/**
		 * Returns the code from upgrade so the caller can react to a first run or an app update.
		 * Loading through the setters also commits each value back to the file.
		 */
		public static int init() {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("app_settings", Context.MODE_PRIVATE);

			final int upgradeCode = upgrade(settings);

			setAppUsername(settings.getString(USERNAME,""));
			setAppPassword(settings.getString(PASSWORD,""));
			setServiceUrl(settings.getString(SERVICE_URL, ""));
			setPublishReminder(settings.getBoolean(PUBLISH_REMINDER, true));
						
			return upgradeCode;
		}
		
		/**
		 * Turns the publish reminder back on when the new user is empty or differs, ignoring case,
		 * from the current one. The comparison must run before setAppUsername replaces mUsername,
		 * or it would compare against the new name.
		 */
		public static void loginUser(String user, String passwd)
		{
			
			if(TextUtils.isEmpty(user)|| (!user.equalsIgnoreCase(mUsername) ))
			{
				setPublishReminder(true);
			}
			setAppPassword(passwd);
			setAppUsername(user);			
		}
		
		/**
		 * Updates the in-memory copy, then commits the key synchronously on the calling thread;
		 * the other setters here follow the same pattern.
		 */
		public static void setAppUsername(String val){
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
			mUsername = val;	
			SharedPreferences.Editor edit = settings.edit();
			edit.putString(USERNAME,val);
			edit.commit();
		}
		
		public static String getAppUsername(){
			return mUsername;
		}
		
		
		public static void setAppPassword(String val){
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("app_settings", Context.MODE_PRIVATE);		
			mPassword = val;	
			SharedPreferences.Editor edit = settings.edit();
			edit.putString(PASSWORD,val);
			edit.commit();
			
		}
			
		public static String getAppPassword(){
			return mPassword;
		}
		
		
		public static void setServiceUrl(String val){
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("app_settings", Context.MODE_PRIVATE);			
			mServiceUrl = val;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString(SERVICE_URL,val);
			edit.commit();
		}
		
		public static String getServiceUrl(){
			return mServiceUrl;
		}
		
		
		/**
		 * Reads only the static copy, so it reports true until init or a setter changes it.
		 */
		public static boolean isPublishReminder(){
			return mPublishReminder;
		}
		
		public static void setPublishReminder(boolean val){
			mPublishReminder = val;
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("app_settings", Context.MODE_PRIVATE);	
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean(PUBLISH_REMINDER,val);
			edit.commit();
		}
		
		/**
		 * loginUser with an empty user already turns the reminder on; the net effect is empty
		 * credentials in both memory and the store, with the reminder enabled.
		 */
		public static void resetCredentials(){
			loginUser("", "");
			setPublishReminder(true); 
		}
	}

	/**
	 * Display names, tokens and token secrets for three networks, persisted in
	 * "social_networking"; the static fields stay null until init or a setter assigns them.
	 */
	public static class SocialNetworking {

		private static String sFacebookName;
		private static String sFacebookToken;
		private static String sFacebookTokenSecret;
		private static String sLinkedInName;
		private static String sLinkedInToken;
		private static String sLinkedInTokenSecret;
		private static String sTwitterName;
		private static String sTwitterToken;
		private static String sTwitterTokenSecret;

		public final static int PREFERENCES_VERSION = 1;

		private static void upgrade(final SharedPreferences settings) {
			// A missing key defaults to 1, so the log below fires only when a value under 1 was
			// stored earlier. The key name matches the other holders' key but lives in a separate
			// file.
			int version = settings.getInt("PrefsKey_Version", 1);

			if (version < PREFERENCES_VERSION) {
				AppLog.e(CLASS_NAME, "Need to update preferences");
			}

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("PrefsKey_Version", PREFERENCES_VERSION);
			editor.commit();
		}

		/**
		 * Each stored value is read and passed through its setter, which fills the static field
		 * and commits the value again; absent keys become empty strings, not null.
		 */
		public static void init() {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);

			upgrade(settings);

			setFacebookTokenSecret(settings.getString(
					"PrefsKey_FacebookTokenSecret", ""));

			setFacebookToken(settings.getString("PrefsKey_FacebookToken", ""));

			setFacebookName(settings.getString("PrefsKey_FacebookName", ""));

			setTwitterTokenSecret(settings.getString(
					"PrefsKey_TwitterTokenSecret", ""));

			setTwitterToken(settings.getString("PrefsKey_TwitterToken", ""));

			setTwitterName(settings.getString("PrefsKey_TwitterName", ""));

			setLinkedInTokenSecret(settings.getString(
					"PrefsKey_LinkedInTokenSecret", ""));

			setLinkedInToken(settings.getString("PrefsKey_LinkedInToken", ""));

			setLinkedInName(settings.getString("PrefsKey_LinkedInName", ""));
		}

		/**
		 * Same write-through pattern as ApplicationSettings: the static field is set first, then
		 * one key is committed synchronously.
		 */
		public static void setFacebookTokenSecret(String aFacebookTokenSecret) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sFacebookTokenSecret = aFacebookTokenSecret;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_FacebookTokenSecret", aFacebookTokenSecret);
			edit.commit();

		}

		public static String getFacebookTokenSecret() {
			return sFacebookTokenSecret;
		}

		public static void setFacebookToken(String aFacebookToken) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sFacebookToken = aFacebookToken;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_FacebookToken", aFacebookToken);
			edit.commit();

		}

		public static String getFacebookToken() {
			return sFacebookToken;
		}

		public static void setTwitterTokenSecret(String aTwitterTokenSecret) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sTwitterTokenSecret = aTwitterTokenSecret;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_TwitterTokenSecret", aTwitterTokenSecret);
			edit.commit();
		}

		public static String getTwitterTokenSecret() {
			return sTwitterTokenSecret;
		}

		public static void setTwitterToken(String aTwitterToken) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sTwitterToken = aTwitterToken;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_TwitterToken", aTwitterToken);
			edit.commit();
		}

		public static String getTwitterToken() {
			return sTwitterToken;
		}

		public static void setLinkedInTokenSecret(String aLinkedInTokenSecret) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sLinkedInTokenSecret = aLinkedInTokenSecret;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_LinkedInTokenSecret", aLinkedInTokenSecret);
			edit.commit();
		}

		public static String getLinkedInTokenSecret() {
			return sLinkedInTokenSecret;
		}

		public static void setLinkedInToken(String aLinkedInToken) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sLinkedInToken = aLinkedInToken;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_LinkedInToken", aLinkedInToken);
			edit.commit();
		}

		public static String getLinkedInToken() {
			return sLinkedInToken;
		}

		public static void setFacebookName(String aFacebookName) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sFacebookName = aFacebookName;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_FacebookName", aFacebookName);
			edit.commit();
		}

		public static String getFacebookName() {
			return sFacebookName;
		}

		public static void setTwitterName(String aTwitterName) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sTwitterName = aTwitterName;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_TwitterName", aTwitterName);
			edit.commit();
		}

		public static String getTwitterName() {
			return sTwitterName;
		}

		public static void setLinkedInName(String aLinkedInName) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("social_networking", Context.MODE_PRIVATE);
			sLinkedInName = aLinkedInName;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("PrefsKey_LinkedInName", aLinkedInName);
			edit.commit();
		}

		public static String getLinkedInName() {
			return sLinkedInName;
		}
	}

	/**
	 * Billing flags and the last purchased domain, persisted in "purchase_db"; before init the
	 * values are false, false and empty.
	 */
	public static class PurchaseDatabase {
		public final static int PREFERENCES_VERSION = 1;

		private final static String DB_INITIALIZED = "PrefsKey_DatabaseInitialized";
		private final static String BILLING_SUPPORTED = "PrefsKey_BillingSupported";
		private final static String LAST_PURCHASED_DOAIN = "PrefsKey_LastPurchasedDomain";

		private static boolean mDbInitialized = false;
		private static boolean mBillingSupported = false;
		private static String mLastPurchasedDomain = "";

		private static void upgrade(final SharedPreferences settings) {
			// As in SocialNetworking, a missing key reads as 1, so nothing is logged for a fresh
			// store.
			int version = settings.getInt("PrefsKey_Version", 1);

			if (version < PREFERENCES_VERSION) {
				AppLog.e(CLASS_NAME, "Need to update preferences");
			}

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("PrefsKey_Version", PREFERENCES_VERSION);
			editor.commit();
		}

		/**
		 * Loads the three values through their setters, re-committing each; this must run before
		 * the getters reflect what was stored.
		 */
		public static void init() {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("purchase_db", Context.MODE_PRIVATE);

			upgrade(settings);

			setDatabaseInitialized(settings.getBoolean(DB_INITIALIZED, false));
			setBillingSupported(settings.getBoolean(BILLING_SUPPORTED, false));
			setLastPurchasedDomain(settings.getString(LAST_PURCHASED_DOAIN, ""));			
		}

		public static void setDatabaseInitialized(boolean val) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("purchase_db", Context.MODE_PRIVATE);
			mDbInitialized = val;
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean(DB_INITIALIZED, val);
			edit.commit();

		}
		
		public static void setBillingSupported(boolean val) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("purchase_db", Context.MODE_PRIVATE);
			mBillingSupported = val;
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean(BILLING_SUPPORTED, val);
			edit.commit();
		}
		
		public static void setLastPurchasedDomain(String val) {
			SharedPreferences settings = TelnamesApp.getAppContext()
					.getSharedPreferences("purchase_db", Context.MODE_PRIVATE);
			mLastPurchasedDomain = val;
			SharedPreferences.Editor edit = settings.edit();
			edit.putString(LAST_PURCHASED_DOAIN, val);
			edit.commit();
		}
		
		
		/**
		 * Returns the in-memory copy only; the getters here never read the file.
		 */
		public static boolean getDatabaseInitialized() {
			return mDbInitialized;
		}

		public static String getLastPurchasedDomain(){
			return mLastPurchasedDomain;
		}
		
		public static boolean getBillingSupported(){
			return mBillingSupported;
		}
	}

}
