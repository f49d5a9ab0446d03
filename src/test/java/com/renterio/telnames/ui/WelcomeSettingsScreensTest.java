package com.renterio.telnames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences.ApplicationSettings;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.ui.widget.PublishingReminderDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Welcome, Settings, Google Analytics, the domain's page, About, Terms and Key features,
 * each started as the app starts it (a logged-in session and a current domain).
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeSettingsScreensTest extends ScreenTestBase {

	private static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.gd_action_bar_title)).getText().toString();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void welcomeShowsTheDomainAndOpensEachScreen() {
		ApplicationSettings.setPublishReminder(false);
		WelcomeScreenActivity welcome = start(WelcomeScreenActivity.class);
		assertEquals(DOMAIN, title(welcome));

		welcome.findViewById(R.id.welcome_dashboard).performClick();
		assertEquals(ProfileActivity.class.getName(), next(welcome));
		welcome.findViewById(R.id.welcome_design).performClick();
		assertEquals(DesignActivity.class.getName(), next(welcome));
		welcome.findViewById(R.id.welcome_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), next(welcome));
		welcome.findViewById(R.id.welcome_share).performClick();
		Intent share = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(welcome.getString(R.string.share_default_message, DOMAIN), share.getStringExtra(Intent.EXTRA_TEXT));
		pressAction(welcome, R.id.action_bar_view_telname);
		assertEquals(ViewTelnamesActivity.class.getName(), next(welcome));
	}

	@Test
	public void welcomeAfterAPurchaseLogsInShowsTheMessageThenTheReminder() {
		ApplicationSettings.resetCredentials();
		ApplicationSettings.setPublishReminder(false);
		Intent intent = new Intent().putExtra("Domain", DOMAIN).putExtra("Message", "Bought!")
				.putExtra("Username", "telnames2").putExtra("Password", "secret2");
		start(WelcomeScreenActivity.class, intent);
		TestServer.waitFor(() -> "telnames2".equals(ApplicationSettings.getAppUsername()));
		assertTrue(ApplicationSettings.isPublishReminder());

		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bought!", alertMessage());
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder instanceof PublishingReminderDialog && reminder.isShowing());
		reminder.findViewById(R.id.publishing_reminder_dont_show_button).performClick();
		assertFalse(ApplicationSettings.isPublishReminder());
	}

	@Test
	public void welcomeWithoutACurrentDomainShowsSessionExpired() {
		ApplicationSettings.setPublishReminder(false);
		TelnamesApp.setCurrentDomain(null, false);
		WelcomeScreenActivity welcome = start(WelcomeScreenActivity.class);
		assertEquals(welcome.getString(R.string.error_session_expired), alertMessage());
	}

	@Test
	public void settingsShowsTheVersionAndOpensEachScreen() {
		ApplicationSettings.loginUser("telnames2", "secret2");
		SettingsActivity settings = start(SettingsActivity.class);
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.settings_app_version_text)).getText().toString());

		settings.findViewById(R.id.settings_show_telnames).performClick();
		assertEquals(DomainListActivity.class.getName(), next(settings));
		settings.findViewById(R.id.settings_google_analytics).performClick();
		assertEquals(GoogleAnalyticsActivity.class.getName(), next(settings));
		settings.findViewById(R.id.settings_email_support).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(settings.getString(R.string.email_support_destination),
				((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertEquals(AccountDetailsSyncActivity.class.getName(), tapText(settings, R.string.details).getComponent()
				.getClassName());

		// The logout itself is StartScreensTest's; this row opens the same dialog.
		settings.findViewById(R.id.settings_change_telnames_account).performClick();
		assertEquals(settings.getString(R.string.logout_of_telnames), alertMessage());
	}

	@Test
	public void googleAnalyticsLoadsRefusesAWrongIdAndSavesAGoodOne() throws Exception {
		JSONObject data = mServer.getStore().getAccount("telnames2").domains.get(DOMAIN).data;
		data.put("analyticsId", "UA-1-1");
		GoogleAnalyticsActivity screen = start(GoogleAnalyticsActivity.class);
		waitIdle();
		EditText field = screen.findViewById(R.id.edit_text);
		assertEquals("UA-1-1", field.getText().toString());

		field.setText("G-12345");
		pressAction(screen, R.id.action_bar_add_item);
		assertEquals(screen.getString(R.string.error_empty_value), field.getError().toString());
		assertEquals("UA-1-1", data.getString("analyticsId"));

		field.setText("UA-777-2");
		pressAction(screen, R.id.action_bar_add_item);
		TestServer.waitFor(screen::isFinishing);
		assertEquals("UA-777-2", data.getString("analyticsId"));
	}

	@Test
	public void domainPageLoadsTheDomainAndRefreshReloadsIt() {
		ViewTelnamesActivity page = start(ViewTelnamesActivity.class);
		WebView web = page.findViewById(R.id.webview_view_telnames);
		assertEquals(DOMAIN, title(page));
		assertEquals("http://" + DOMAIN, shadowOf(web).getLastLoadedUrl());
		web.loadUrl("http://elsewhere.example/");
		pressAction(page, R.id.action_bar_refresh_telname);
		assertEquals("http://" + DOMAIN, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aboutOpensFromTheInfoScreenFlipsItsPagesBySwipeAndCloses() {
		Intent intent = tapText(start(InfoScreenActivity.class), R.string.about);
		AboutScreenActivity about = Robolectric.buildActivity(AboutScreenActivity.class, intent).setup().get();
		ViewFlipper pages = about.findViewById(R.id.about_tutorial_flipper);
		AboutScreenActivity.TutorialGestureDetector swipe = about.new TutorialGestureDetector();
		MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0);
		MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0);
		swipe.onFling(right, left, -1000, 0);
		assertEquals(1, pages.getDisplayedChild());
		swipe.onFling(left, right, 1000, 0);
		assertEquals(0, pages.getDisplayedChild());
		about.findViewById(R.id.about_tutorial_close).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void termsAndKeyFeaturesLoadTheirPages() {
		TermsConditionActivity terms = start(TermsConditionActivity.class);
		assertEquals(terms.getString(R.string.url_tc),
				shadowOf((WebView) terms.findViewById(R.id.webview_terms_condition)).getLastLoadedUrl());
		assertEquals(terms.getString(R.string.buy_purchase_t_and_c), title(terms));
		TelnamesFeaturesActivity features = start(TelnamesFeaturesActivity.class);
		assertEquals(features.getString(R.string.url_key_features),
				shadowOf((WebView) features.findViewById(R.id.webview_key_features)).getLastLoadedUrl());
	}
}
