package com.renterio.telnames;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renterio.telnames.lib.AppTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * TelnamesPreferences.ApplicationSettings.init() tells a first run, an unchanged version
 * and an upgrade apart, and TelnamesApp reports them to the tracker as an install and an update.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsTest {

	@Test
	public void initTellsFirstRunUnchangedAndUpgrade() {
		// This test's app start ran on empty preferences: a first run, reported as an install.
		assertEquals("install", lastTrackedCall());
		assertEquals(-1, TelnamesPreferences.ApplicationSettings.init());

		RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
				.putString("PrefsKey_AppVersion", "0.9").commit();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("update", lastTrackedCall());
		assertEquals(-1, TelnamesPreferences.ApplicationSettings.init());
	}

	private static String lastTrackedCall() {
		List<String> calls = AppTracker.getInstance().getTracker().getRecordedCalls();
		return calls.get(calls.size() - 1);
	}
}
