package com.renterio.telnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import greendroid.widget.ActionBar;

/**
 * Resources packaged by aapt carry the ids that the checked-in R.java gives them
 * (pinned in public.xml), so a layout inflates by its R id and its views are found by theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinningTest {

	@Test
	public void layoutInflatesByItsRJavaId() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("view_content_frame_new", context.getResources().getResourceEntryName(R.layout.view_content_frame_new));
		View frame = LayoutInflater.from(context).inflate(R.layout.view_content_frame_new, null);
		assertTrue(frame.findViewById(R.id.gd_action_bar) instanceof ActionBar);
		assertEquals(context.getString(R.string.app_name), "Telnames");
	}
}
