package com.renterio.telnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renterio.telnames.lib.AppTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 2: TelnamesPreferences.ApplicationSettings.init() tells a first run, an unchanged version
 * and an upgrade apart, and TelnamesApp reports the first run to the tracker as an install.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsTest {

	@Test
	public void initTellsFirstRunUnchangedAndUpgrade() {
		// TelnamesApp.onCreate has run once on empty preferences: a first run.
		assertTrue(AppTracker.getInstance().getTracker().getRecordedCalls().contains("install"));
		assertEquals(-1, TelnamesPreferences.ApplicationSettings.init());

		RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
				.putString("PrefsKey_AppVersion", "0.9").commit();
		assertEquals(1, TelnamesPreferences.ApplicationSettings.init());
		assertEquals(-1, TelnamesPreferences.ApplicationSettings.init());
	}
}
