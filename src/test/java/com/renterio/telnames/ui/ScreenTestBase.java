package com.renterio.telnames.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.lib.BasicResponseListener;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.lib.ResponseListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import greendroid.widget.ActionBarItem;
import standin.ApiServer;

/**
 * Shared set-up of the screen tests: the stand-in server, a logged-in session and a current
 * domain, plus small helpers to press action bar items and read what the server holds.
 */
public abstract class ScreenTestBase {

	protected static final String DOMAIN = "plumber-example.tel";

	protected ApiServer mServer;

	@Before
	public void setUpSession() {
		mServer = TestServer.pointApp();
		assertTrue(TestServer.login("telnames2", "secret2").success);
		TelnamesApp.setCurrentDomain(DOMAIN, false);
	}

	/** Starts the screen with the intent (its component set), as the app starts it. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	/** Presses the action bar item with the given id, as a tap on it does. */
	protected static void pressAction(RenterioActionBarActivity activity, int itemId) {
		for (int i = 0; activity.getGDActionBar().getItem(i) != null; i++) {
			ActionBarItem item = activity.getGDActionBar().getItem(i);
			if (item.getItemId() == itemId) {
				activity.onHandleActionBarItemClick(item, i);
				return;
			}
		}
		throw new AssertionError("no action bar item " + itemId);
	}

	/** Taps the view showing the text (a button, or the row holding a label) and gives back what it started. */
	protected static Intent tapText(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		(view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Drags row from by its grabber onto row to, as a finger on the screen does. */
	protected static void drag(Activity activity, ListView list, int from, int to) {
		View grabber = list.getChildAt(from).findViewById(R.id.drag_grabber);
		int[] start = new int[2];
		grabber.getLocationOnScreen(start);
		int[] target = new int[2];
		list.getChildAt(to).getLocationOnScreen(target);
		float x = start[0] + 1;
		float endY = target[1] + list.getChildAt(to).getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, start[1] + 1, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, endY, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, endY, 0));
	}

	/** Waits until no progress dialog shows, i.e. the screen's request has been answered. */
	protected static void waitIdle() {
		TestServer.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	/** Runs a DataStore read and gives back its payload. */
	protected static Object fetch(Consumer<ResponseListener> call) {
		final Object[] result = { null };
		call.accept(new BasicResponseListener() {
			@Override
			public void onSuccess(Object response) {
				result[0] = response;
			}
		});
		TestServer.waitFor(() -> result[0] != null);
		return result[0];
	}

	/** A picture file as the photo library would give it. */
	protected static Uri photo() throws Exception {
		File file = File.createTempFile("photo", ".png");
		Files.copy(new File("src/main/res/drawable/photo_placeholder.png").toPath(), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return Uri.fromFile(file);
	}
}
