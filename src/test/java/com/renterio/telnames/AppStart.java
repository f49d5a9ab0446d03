/*
 * Starts the app's launcher activity under Robolectric with native graphics, after calling
 * TestServer.pointApp() and printing its root URL. It then prints the visible text of the first
 * screen and renders that screen to a PNG. The activity class is found at run time from the
 * package manager's launch intent, so the test follows whatever launcher the manifest declares.
 */
package com.renterio.telnames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program (README): the stand-in server with its data file, then the app from the
 * manifest's launcher intent under Robolectric; prints what the first screen shows and saves a
 * PNG of it to target/first-screen.png. Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + TestServer.pointApp().getRootUrl());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start and resume until it is visible, so its
		// first screen is built the way a real launch builds it.
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		View root = screen.getWindow().getDecorView();
		System.out.println("first screen: " + screen.getClass().getSimpleName());
		print(root);
		// The root is measured and laid out at exactly 480 x 800, so the drawing fills the bitmap
		// made below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The buildDir system property picks the folder when it is set; otherwise target is used,
		// and it is created first if missing.
		File picture = new File(System.getProperty("buildDir", "target"), "first-screen.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + picture);
	}

	private static void print(View aView) {
		// Views that are not VISIBLE are skipped along with all their children.
		if (aView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their non-empty text is printed as well.
		if (aView instanceof TextView && ((TextView) aView).getText().length() > 0) {
			System.out.println("  " + aView.getClass().getSimpleName() + ": " + ((TextView) aView).getText());
		}
		if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				print(((ViewGroup) aView).getChildAt(i));
			}
		}
	}
}
