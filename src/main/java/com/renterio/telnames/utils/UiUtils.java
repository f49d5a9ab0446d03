/*
 * Static helpers that open the app's screens and run small UI tasks such as email, toasts,
 * dialogs, the keyboard, view visibility and URL repair. Each launcher builds an explicit Intent,
 * adds string extras under fixed keys that the target activity reads back, and starts it from the
 * given context. Three launchers use startActivityForResult, so the result returns to the calling
 * activity under a request code. showWelcomeScreen writes the domain into TelnamesApp's shared
 * state before launching, and showShare reads the current domain back from it.
 */
package com.renterio.telnames.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.ui.AboutScreenActivity;
import com.renterio.telnames.ui.CreateAccountActivity;
import com.renterio.telnames.ui.DesignActivity;
import com.renterio.telnames.ui.DesignSelectColourActivity;
import com.renterio.telnames.ui.DesignTelnamesGallaryActivity;
import com.renterio.telnames.ui.DomainCheckActivity;
import com.renterio.telnames.ui.DomainImagesActivity;
import com.renterio.telnames.ui.DomainListActivity;
import com.renterio.telnames.ui.DomainPurchaseConfirmationActivity;
import com.renterio.telnames.ui.GoogleAnalyticsActivity;
import com.renterio.telnames.ui.InfoScreenActivity;
import com.renterio.telnames.ui.LocationActivity;
import com.renterio.telnames.ui.LocationSetLocationListActivity;
import com.renterio.telnames.ui.PendingPurchasesListActivity;
import com.renterio.telnames.ui.ProfileActivity;
import com.renterio.telnames.ui.SettingsActivity;
import com.renterio.telnames.ui.TelnamesFeaturesActivity;
import com.renterio.telnames.ui.TermsConditionActivity;
import com.renterio.telnames.ui.ViewTelnamesActivity;
import com.renterio.telnames.ui.WelcomeScreenActivity;

public class UiUtils {

	/**
	 * Loads through the context's Resources, so the id must belong to this app or the framework.
	 */
	public static Drawable buildDrawable(Context aContext, int aResId) {
		return aContext.getResources().getDrawable(aResId);
	}

	public static void showProfile(Context aContext) {
		Intent intent = new Intent(aContext, ProfileActivity.class);
		aContext.startActivity(intent);
	}

	public static void showShare(Context aContext) {

		// The share message is a format string that takes the current domain as its argument; both
		// strings come from the application context, not aContext.
		String text = String.format(TelnamesApp.getAppContext().getString(R.string.share_default_message),
				TelnamesApp.getCurrentDomain());
		String title = TelnamesApp.getAppContext().getString(R.string.share_title);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TITLE, title);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		// Any app that accepts plain text can take this share; with no chooser, startActivity
		// throws ActivityNotFoundException if no app matches.
		sendIntent.setType("text/plain");
		aContext.startActivity(sendIntent);
	}

	/**
	 * The current location goes under the "current_location" key, which the list screen has to
	 * read back by that exact name.
	 */
	public static void showLocationsHistory(Activity aActivity, RenterioLocation aRenterioLocation) {
		Intent intent = new Intent();
		intent.setClass(aActivity, LocationSetLocationListActivity.class);
		intent.putExtra("current_location", aRenterioLocation);
		// The result comes back to aActivity's onActivityResult as LOCATIONS_HISTORY.
		// RenterioLocation has to be Serializable or Parcelable to go in an extra.
		aActivity.startActivityForResult(intent, LocationActivity.LOCATIONS_HISTORY);
	}

	public static void showSettings(Context aContext) {
		aContext.startActivity(new Intent(aContext, SettingsActivity.class));
	}

	public static void showImages(Context aContext) {
		Intent intent = new Intent(aContext, DomainImagesActivity.class);
		aContext.startActivity(intent);

	}

	public static void showTermsCondition(Context aContext) {
		aContext.startActivity(new Intent(aContext, TermsConditionActivity.class));
	}

	public static void showKeyFeatures(Context aContext) {
		aContext.startActivity(new Intent(aContext, TelnamesFeaturesActivity.class));
	}

	public static void showCurrentTelnamesPage(Context aContext) {
		aContext.startActivity(new Intent(aContext, ViewTelnamesActivity.class));
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP means that if the confirmation screen is already in the task, the
	 * activities above it are finished and it is reused rather than stacked again.
	 */
	public static void showPurchaseConfirmation(Context aContext, String aDomain) {
		Intent intent = new Intent();
		intent.setClass(aContext, DomainPurchaseConfirmationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Domain", aDomain);
		aContext.startActivity(intent);
	}

	/**
	 * The domain is saved in TelnamesApp before launching, so the welcome screen and later calls
	 * such as showShare see the new domain.
	 */
	public static void showWelcomeScreen(Context aContext, String aDomain, String aMessage, String aUserName,
			String aPassword) {
		TelnamesApp.setCurrentDomain(aDomain, false);
		TelnamesApp.setDomain(aDomain);
		Intent intent = new Intent();
		intent.setClass(aContext, WelcomeScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Domain", aDomain);
		intent.putExtra("Message", aMessage);
		intent.putExtra("Username", aUserName);
		intent.putExtra("Password", aPassword);
		aContext.startActivity(intent);
	}

	/**
	 * The purchase details travel as separate string extras; the account screen reads them by
	 * these key names, so renaming a key here needs the same change there.
	 */
	public static void showCreateAccount(Context aContext, String aDomain, String aNotificationId, String aOrderId,
			String aClientToken, String aPurchaseToken, String aData, String aSignature) {
		Intent intent = new Intent();
		intent.setClass(aContext, CreateAccountActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Domain", aDomain);
		intent.putExtra("NotificationId", aNotificationId);
		intent.putExtra("OrderId", aOrderId);
		intent.putExtra("ClientToken", aClientToken);
		intent.putExtra("PurchaseToken", aPurchaseToken);
		intent.putExtra("Data", aData);
		intent.putExtra("Signature", aSignature);
		aContext.startActivity(intent);
	}

	/**
	 * Opens the domain check with no extras, so the screen gets no purchase data from this
	 * overload.
	 */
	public static void showCheckDomainScreen(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, DomainCheckActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aContext.startActivity(intent);
	}

	public static void showAboutActivity(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, AboutScreenActivity.class);
		aContext.startActivity(intent);
	}

	public static void showMoreInfoDialog(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, InfoScreenActivity.class);
		aContext.startActivity(intent);
	}

	/**
	 * Fills the same keys as showCreateAccount, with aDevPayload placed under "ClientToken"; the
	 * argument order differs from showCreateAccount, so callers must match each position to its
	 * parameter.
	 */
	public static void showCheckDomainScreen(Context aContext, String aDomain, String aNotificationId,
			String aOrderId, String aData, String aSignature, String aDevPayload, String aPurchaseToken) {
		Intent intent = new Intent();
		intent.setClass(aContext, DomainCheckActivity.class);
		intent.putExtra("Domain", aDomain);
		intent.putExtra("NotificationId", aNotificationId);
		intent.putExtra("OrderId", aOrderId);
		intent.putExtra("ClientToken", aDevPayload);
		intent.putExtra("PurchaseToken", aPurchaseToken);
		intent.putExtra("Data", aData);
		intent.putExtra("Signature", aSignature);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aContext.startActivity(intent);
	}

	public static void showChangeDomainsList(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, DomainListActivity.class);
		aContext.startActivity(intent);
	}

	public static void showGoogleAnalytics(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, GoogleAnalyticsActivity.class);
		aContext.startActivity(intent);
	}

	/**
	 * The caller picks the request code, so one activity can open the picker for several colour
	 * types and tell the results apart in onActivityResult.
	 */
	public static void showDesignSelectColour(Activity aActivity, int aColourType, int aSelectedColour,
			int aRequestCode) {
		Intent intent = new Intent();
		intent.setClass(aActivity, DesignSelectColourActivity.class);
		intent.putExtra("selected_colour", aSelectedColour);
		intent.putExtra("colour_type", aColourType);
		aActivity.startActivityForResult(intent, aRequestCode);
	}

	public static void showDesignTelnamesGallary(Activity aActivity) {
		Intent intent = new Intent();
		intent.setClass(aActivity, DesignTelnamesGallaryActivity.class);
		// The result comes back under DesignActivity.REQUEST_GALLERY, so the calling activity must
		// handle that code.
		aActivity.startActivityForResult(intent, DesignActivity.REQUEST_GALLERY);
	}

	public static void showPendingPurchases(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, PendingPurchasesListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aContext.startActivity(intent);
	}

	public static void showDesignActivity(Context aContext) {
		Intent intent = new Intent();
		intent.setClass(aContext, DesignActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aContext.startActivity(intent);
	}

	/**
	 * The support address comes from a string resource; if it is empty, a toast is shown and no
	 * email chooser opens.
	 */
	public static void sendEmailSuport(Context aContext) {
		String emailDestination = aContext.getString(R.string.email_support_destination);
		if (!TextUtils.isEmpty(emailDestination)) {
			String subject = aContext.getString(R.string.email_support_subject);
			sendEmailTo(aContext, emailDestination, subject);
		} else {
			Toast.makeText(aContext, R.string.support_email_not_configured, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns an empty string when the package lookup fails; the error is logged under
	 * SettingsActivity's tag.
	 */
	public static String getAppVersion(Context aContext) {
		String version = "";
		try {
			PackageInfo pInfo = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(SettingsActivity.class.getSimpleName(), "Error getting version name ", e);
		}
		return version;
	}

	/**
	 * A null view is ignored; GONE also removes the view from layout, so the views around it move
	 * into the freed space.
	 */
	public static void hideUiElement(View aViewElement) {
		if (aViewElement != null) {
			aViewElement.setVisibility(View.GONE);
		}
	}

	/**
	 * A null view is ignored, just as in hideUiElement.
	 */
	public static void showUiElement(View aViewElement) {
		if (aViewElement != null) {
			aViewElement.setVisibility(View.VISIBLE);
		}
	}

	public static void sendEmailTo(Context aContext, String aDestination, String aSubject) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL expects a String array even for a single address.
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { aDestination });
		email.putExtra(Intent.EXTRA_SUBJECT, aSubject);
		email.putExtra(Intent.EXTRA_TEXT, "");
		// The message/rfc822 type limits the chooser to apps that handle email, and the chooser
		// shows the title from resources.
		email.setType("message/rfc822");
		aContext.startActivity(Intent.createChooser(email, aContext.getText(R.string.choose_email_client_title)));
	}

	/**
	 * aCurrentView supplies the window token; with flags set to 0, the keyboard is hidden even if
	 * it was opened explicitly.
	 */
	public static void hideKeyboard(Context aContext, View aCurrentView) {
		InputMethodManager imm = (InputMethodManager) aContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(aCurrentView.getApplicationWindowToken(), 0);
	}

	public static String correctUrl(String aUrl) {
		if (!URLUtil.isValidUrl(aUrl) && !TextUtils.isEmpty(aUrl)
				&& !aUrl.toLowerCase().startsWith("http://")
				&& !aUrl.toLowerCase().startsWith("https://")) {
			StringBuffer sb = new StringBuffer("http://");
			sb.append(aUrl);
			aUrl = sb.toString();
		}
		return aUrl;
	}

	/** Shows an error message to the user */
	public static void complain(Activity aActivity, String aMessage) {
		// The title is always the login-failed string, whatever the message says.
		alert(aActivity, aActivity.getString(R.string.messages_error_login_failed), aMessage);
	}

	public static void toastDebug(Context aContext, String aMessage) {
	}

	/**
	 * A null context or a null or empty message does nothing, without an error.
	 */
	public static void toast(Context aContext, String aMessage) {
		if (aContext != null && !TextUtils.isEmpty(aMessage)) {
			Toast.makeText(aContext, aMessage, Toast.LENGTH_LONG).show();
		}
	}

	public static void alert(Activity aActivity, String aTitle, String aMessage) {
		// Do not show alert after activity has been killed.
		if (aActivity != null && !aActivity.isFinishing()) {
			// The builder needs an Activity, not just a Context, because a dialog needs an
			// activity window to attach to.
			AlertDialog.Builder bld = new AlertDialog.Builder(aActivity);
			bld.setMessage(aMessage);
			// The title is set only when it is non-empty, so a null or empty title shows just the
			// message body.
			if (!TextUtils.isEmpty(aTitle)) {
				bld.setTitle(aTitle);
			}
			// A null listener on the neutral button means a tap only dismisses the dialog.
			bld.setNeutralButton(android.R.string.ok, null);
			bld.create().show();
		}
	}

}
