/*
 * Shows a swipeable tutorial in a ViewFlipper and closes with RESULT_OK when the close button is
 * tapped. onCreate inflates the layout, wires the button and calls populateUi. That routes touches
 * on the flipper through a GestureDetector whose fling listener flips pages with slide animations.
 */
package com.renterio.telnames.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.renterio.telnames.R;
import com.renterio.telnames.utils.PagerHelper;

public class AboutScreenActivity extends Activity implements View.OnClickListener {
	private Button mCloseButton;
	private ViewFlipper mTutorialPages;
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_screen);

		this.mCloseButton = (Button) findViewById(R.id.about_tutorial_close);
		this.mCloseButton.setOnClickListener(this);

		this.mTutorialPages = (ViewFlipper) findViewById(R.id.about_tutorial_flipper);
		this.populateUi();
	}

	private void populateUi() {
		this.gestureDetector = new GestureDetector(new TutorialGestureDetector());
		this.mTutorialPages.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the inverse of the detector's result, so the touch counts as consumed
				// only when the detector did not handle it.
				return !AboutScreenActivity.this.gestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == this.mCloseButton) {
			this.returnToParentScreen();
		}
	}

	/**
	 * A fling is ignored if the finger drifted more than 250 px vertically. Otherwise it needs
	 * over 120 px of horizontal travel and a horizontal speed over 200 px/s.
	 */
	public class TutorialGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result;
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				result = false;
			} else {
				// Example: a start x of 400 and an end x of 200 give 200 > 120 of leftward travel.
				// With velocityX -800, abs 800 > 200, so the next page slides in from the right.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					AboutScreenActivity.this.showNextPage();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					AboutScreenActivity.this.showPreviousPage();
				}
				result = super.onFling(e1, e2, velocityX, velocityY);
			}
			return result;
		}
	}

	private void showPreviousPage() {
		this.mTutorialPages.setInAnimation(PagerHelper.inFromLeftAnimation());
		this.mTutorialPages.setOutAnimation(PagerHelper.outToRightAnimation());
		this.mTutorialPages.showPrevious();
	}

	private void showNextPage() {
		this.mTutorialPages.setInAnimation(PagerHelper.inFromRightAnimation());
		this.mTutorialPages.setOutAnimation(PagerHelper.outToLeftAnimation());
		this.mTutorialPages.showNext();
	}

	private void returnToParentScreen() {
		// Report success to the caller and close the tutorial
		Intent returnIntent = new Intent();
		// The intent carries no extras, so only the result code tells the caller the tutorial was
		// closed.
		setResult(RESULT_OK, returnIntent);
		this.finish();
	}
}
