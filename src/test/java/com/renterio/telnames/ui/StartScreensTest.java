package com.renterio.telnames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.lib.AppTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.ServerSocket;

/**
 * The start of the app. The landing screen launched from the manifest's launcher intent,
 * its login dialog against the stand-in server, and the more-info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	private Activity mLanding;

	@Before
	public void launch() throws Exception {
		TestServer.pointApp();
		TelnamesPreferences.ApplicationSettings.resetCredentials();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		mLanding = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
	}

	private Dialog openLoginDialog() {
		mLanding.findViewById(R.id.splash_login_button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void logIn(String username, String password) {
		Dialog dialog = openLoginDialog();
		((EditText) dialog.findViewById(R.id.user_name)).setText(username);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.login_button).performClick();
	}

	private String waitForAlertMessage() {
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void landingScreenOpensFromTheLauncherIntent() {
		assertEquals(LandingScreenActivity.class, mLanding.getClass());
		assertTrue(RuntimeEnvironment.getApplication() instanceof TelnamesApp);
		assertEquals(mLanding.getString(R.string.log_in),
				((TextView) mLanding.findViewById(R.id.splash_login_button)).getText().toString());
		assertTrue(AppTracker.getInstance().getTracker().getRecordedCalls().contains("action Open"));
	}

	@Test
	public void loginButtonIsDisabledWhileAFieldIsEmpty() {
		Dialog dialog = openLoginDialog();
		assertTrue(dialog.isShowing());
		TextView login = (TextView) dialog.findViewById(R.id.login_button);
		assertFalse(login.isEnabled());
		((EditText) dialog.findViewById(R.id.user_name)).setText("telnames1");
		assertFalse(login.isEnabled());
		((EditText) dialog.findViewById(R.id.password)).setText("secret1");
		assertTrue(login.isEnabled());
	}

	@Test
	public void goodCredentialsOpenTheDomainList() {
		logIn("telnames1", "secret1");
		TestServer.waitFor(() -> shadowOf(mLanding).peekNextStartedActivity() != null);
		assertEquals(DomainListActivity.class.getName(),
				shadowOf(mLanding).getNextStartedActivity().getComponent().getClassName());
		assertEquals("telnames1", TelnamesPreferences.ApplicationSettings.getAppUsername());
	}

	@Test
	public void refusedLoginShowsTheServersMessage() {
		logIn("telnames1", "wrong-password");
		assertEquals("Invalid user name or password", waitForAlertMessage());
		assertEquals(null, shadowOf(mLanding).getNextStartedActivity());
	}

	@Test
	public void serverDownShowsTheNetworkMessage() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		TelnamesPreferences.ApplicationSettings.setServiceUrl("http://127.0.0.1:" + closedPort);
		RestController.getInstance().initRepositories();
		logIn("telnames1", "secret1");
		assertEquals(mLanding.getString(R.string.messages_error_login_failed_network_error), waitForAlertMessage());
	}

	@Test
	public void moreInfoOpensTheInfoScreenWhoseCloseReturns() {
		mLanding.findViewById(R.id.splash_moreinfo_button).performClick();
		Intent intent = shadowOf(mLanding).getNextStartedActivity();
		assertEquals(InfoScreenActivity.class.getName(), intent.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(InfoScreenActivity.class, intent).setup().get();
		assertTrue(((TextView) info.findViewById(R.id.about_app_version)).getText().toString().startsWith("Version"));
		info.findViewById(R.id.about_close_button).performClick();
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}

	@Test
	public void logoutFromTheActionBarEndsTheSessionAndReturnsToTheLandingScreen() {
		assertTrue(TestServer.login("telnames1", "secret1").success);
		TelnamesPreferences.ApplicationSettings.loginUser("telnames1", "secret1");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.getGDActionBar().getItem(0).getItemView().performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.logout_of_telnames), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(settings::isFinishing);
		assertEquals(LandingScreenActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", TelnamesPreferences.ApplicationSettings.getAppUsername());
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
	}
}
