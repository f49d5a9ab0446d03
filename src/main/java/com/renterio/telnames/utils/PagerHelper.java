/*
 * Builds horizontal TranslateAnimations for page flips, each lasting 300 ms on an accelerating
 * curve. Every call returns a new Animation, so two views never share one.
 */
package com.renterio.telnames.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for flipping pages left and right.
 */
public class PagerHelper {
	private static final int DURATION = 300;

	private static Animation slide(float aFromX, float aToX) {
		// RELATIVE_TO_PARENT makes 1 mean a full parent width, so slide(1, 0) starts one width to
		// the right and ends in place. Both Y offsets are zero.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, aFromX,
				Animation.RELATIVE_TO_PARENT, aToX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation inFromRightAnimation() {
		return slide(1, 0);
	}

	public static Animation outToLeftAnimation() {
		return slide(0, -1);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1, 0);
	}

	public static Animation outToRightAnimation() {
		return slide(0, 1);
	}
}
