package com.renterio.telnames.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.telnames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The custom alert dialog shows what its builder is given, and the rounded image view
 * draws a thin banner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	@Test
	public void customDialogShowsItsTitleIconAndButtons() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		boolean[] confirmed = {false};
		CustomDialogBuilder builder = new CustomDialogBuilder(activity);
		builder.setTitle("Publish").setIcon(R.drawable.ic_telnames).setMessage("Publish the changes now?");
		builder.setPositiveButton(R.string.OK, v -> confirmed[0] = true);
		AlertDialog dialog = builder.show();

		assertEquals("Publish", ((TextView) dialog.findViewById(R.id.alert_dialog_title_title)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.alert_dialog_titleicon)).getDrawable());
		View ok = dialog.findViewById(R.id.alert_dialog_ok_button);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.alert_dialog_cancel_button).getVisibility());
		ok.performClick();
		assertTrue(confirmed[0]);
	}

	@Test
	public void roundedImageViewDrawsABannerTooThinToScale() {
		RoundedImageView view = new RoundedImageView(Robolectric.setupActivity(Activity.class));
		view.setImageBitmap(Bitmap.createBitmap(1000, 1, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 100, 100);
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}
}
