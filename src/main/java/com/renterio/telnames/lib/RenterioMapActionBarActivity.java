/*
 * Builds map screens inside the app's shared frame. onCreate inflates the frame and keeps its
 * content holder, home button and title view; setContentView puts the screen's layout into that
 * holder and installs the frame; onContentChanged then gives the action bar NavigationHelper's
 * listener. setContentView and both setTitle methods use the views found in onCreate, so they must
 * not run before it.
 */
package com.renterio.telnames.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.renterio.telnames.R;
import com.renterio.telnames.utils.NavigationHelper;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;
import greendroid.widget.QuickActionWidget;

/**
 * The map screens' base: a MapActivity with the same frame (view_content_frame_new), title, action
 * bar and navigation grid as RenterioActionBarActivity.
 */
public class RenterioMapActionBarActivity extends MapActivity implements IRenterioActionBarActivity
{
    private View              mRootLayout;
    protected FrameLayout     mContentViewHolder;

    private ImageButton       mHomeButton;
    private TextView          mTitleView;
    private QuickActionWidget mGrid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the whole frame can later be passed to the platform
        // setContentView.
        mRootLayout = getLayoutInflater().inflate(R.layout.view_content_frame_new, null);
        mContentViewHolder = (FrameLayout) mRootLayout.findViewById(R.id.gd_action_bar_content_view);
        mHomeButton = (ImageButton) mRootLayout.findViewById(R.id.gd_action_bar_home_item);
        mTitleView = (TextView) mRootLayout.findViewById(R.id.gd_action_bar_title);

        mGrid = NavigationHelper.getNavigationGrid(this);
        // The home button starts hidden; onContentChanged hands it to NavigationHelper's listener.
        mHomeButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // The screen's layout goes inside the frame's holder, so findViewById reaches both the
        // screen's views and the frame's action bar.
        getLayoutInflater().inflate(layoutResID, mContentViewHolder);
        super.setContentView(mRootLayout);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // This runs after setContentView has installed the frame, so the action bar can be found
        // by id here.
        getGDActionBar().setOnActionBarListener(
                NavigationHelper.getActionBarListener(getGDActionBar(), mHomeButton, this));
    }

    public ActionBar getGDActionBar()
    {
        // Looked up on each call; it is null until the frame has been set as content.
        return (ActionBar) findViewById(R.id.gd_action_bar);
    }

    public ActionBarItem addActionBarItem(ActionBarItem item, int itemId)
    {
        return getGDActionBar().addItem(item, itemId);
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position)
    {
        // Handles no item by default; subclasses override it and return true for the items they
        // handle.
        return false;
    }

    @Override
    public void onShowGrid(View v)
    {
        mGrid.show(v);
    }

    @Override
    public void setTitle(int titleId)
    {
        super.setTitle(titleId);
        // The frame's own title view is updated too, since the window title is not what the action
        // bar shows.
        mTitleView.setText(titleId);
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
        mTitleView.setText(title);
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        // MapActivity requires this answer; false reports that no route is shown.
        return false;
    }
}
