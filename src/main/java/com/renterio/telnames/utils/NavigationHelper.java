/*
 * Wires the navigation shared by the action bar screens. getNavigationGrid builds a four-entry
 * QuickActionGrid whose clicked position picks which UiUtils screen opens. getActionBarListener
 * returns a listener that sends the home item to the activity's onShowGrid and every other
 * position to onHandleActionBarItemClick. The home button, when given, is hooked to that same
 * listener, so tapping it acts like the home item.
 */
package com.renterio.telnames.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.renterio.telnames.R;
import com.renterio.telnames.lib.IRenterioActionBarActivity;

import greendroid.widget.ActionBar;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

/**
 * Builds the navigation grid (Dashboard, Design, Share, Settings) and the action bar listener of the
 * action bar screens.
 */
public class NavigationHelper {

	/**
	 * The grid's entries open the same screens as the welcome screen's menu.
	 */
	public static QuickActionWidget getNavigationGrid(final Activity aActivity) {
		QuickActionGrid grid = new QuickActionGrid(aActivity);
		// The switch below maps positions 0 to 3 by the order of these calls, so reordering them
		// means changing the switch too.
		grid.addQuickAction(new QuickAction(aActivity, R.drawable.navigation_dashboard, R.string.Dashboard));
		grid.addQuickAction(new QuickAction(aActivity, R.drawable.navigation_design, R.string.Design));
		grid.addQuickAction(new QuickAction(aActivity, R.drawable.navigation_menu_share, R.string.Share));
		grid.addQuickAction(new QuickAction(aActivity, R.drawable.navigation_settings, R.string.Settings));
		grid.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
			@Override
			public void onQuickActionClicked(QuickActionWidget aWidget, int aPosition) {
				switch (aPosition) {
				case 0:
					UiUtils.showProfile(aActivity);
					break;
				case 1:
					UiUtils.showDesignActivity(aActivity);
					break;
				case 2:
					UiUtils.showShare(aActivity);
					break;
				// Position 3, Settings, lands here, and so would any other position.
				default:
					UiUtils.showSettings(aActivity);
					break;
				}
			}
		});
		return grid;
	}

	/**
	 * The home button shows the navigation grid; every other item goes to the activity's
	 * onHandleActionBarItemClick.
	 */
	public static ActionBar.OnActionBarListener getActionBarListener(final ActionBar aActionBar,
			final ImageButton aHomeButton, final IRenterioActionBarActivity aActivity) {
		// It is final so that the home button's click listener below can call it.
		final ActionBar.OnActionBarListener listener = new ActionBar.OnActionBarListener() {
			@Override
			public void onActionBarItemClicked(int aPosition) {
				// HOME_ITEM is the listener interface's own constant, which this anonymous class
				// inherits.
				if (aPosition == HOME_ITEM) {
					aActivity.onShowGrid(aHomeButton);
				} else {
					// The clicked item is passed with its position, so the activity can tell the
					// items apart.
					aActivity.onHandleActionBarItemClick(aActionBar.getItem(aPosition), aPosition);
				}
			}
		};
		// With no home button, the home item only comes from the action bar calling this listener.
		if (aHomeButton != null) {
			aHomeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					listener.onActionBarItemClicked(ActionBar.OnActionBarListener.HOME_ITEM);
				}
			});
		}
		return listener;
	}
}
