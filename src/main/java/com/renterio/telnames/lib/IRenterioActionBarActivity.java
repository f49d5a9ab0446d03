package com.renterio.telnames.lib;

import android.view.View;

import greendroid.widget.ActionBarItem;

/**
 * A screen with the app's action bar: NavigationHelper's listener sends the home button to
 * onShowGrid and every other item to onHandleActionBarItemClick.
 */
public interface IRenterioActionBarActivity
{
    void onShowGrid(View v);

    boolean onHandleActionBarItemClick(ActionBarItem item, int position);
}
