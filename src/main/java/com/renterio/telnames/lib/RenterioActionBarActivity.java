/*
 * Base activity that wraps each screen's layout in a shared frame. The frame holds a custom action
 * bar, a title and a home button, and the activity also ties in the navigation grid and an
 * optional data-ready broadcast receiver. onCreate inflates the frame and looks up its parts. The
 * setContentView overloads then put the subclass's content into the holder and install the whole
 * frame as the activity view. A subclass that calls initBroadcastReceiver gets its receiver
 * registered in onResume and unregistered in onPause, and each broadcast is routed to
 * onReceiveBroadcast.
 */
package com.renterio.telnames.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.NavigationHelper;

import greendroid.app.GDActivity;
import greendroid.widget.QuickActionWidget;

public class RenterioActionBarActivity extends GDActivity implements IRenterioActionBarActivity,
        ActionBarChangeListener
{
    private View          mRootLayout;
    /**
     * Every setContentView overload adds content here, and each call adds another child without
     * removing earlier ones.
     */
    protected FrameLayout mContentViewHolder;

    private ImageButton   mHomeButton;
    private TextView      mTitleView;
    private FrameLayout  mRenterioActionBar;
    private QuickActionWidget mGrid;

    /**
     * Stays null unless initBroadcastReceiver runs, and while it is null nothing is registered on
     * resume or unregistered on pause.
     */
    protected BroadcastReceiver mReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflate the frame layout that wraps the content view
        int actionBarLayoutId = R.layout.view_content_frame_new;

        // Inflated without a parent, and it becomes the activity view only when setContentView is
        // called.
        mRootLayout = getLayoutInflater().inflate(actionBarLayoutId, null);
        mContentViewHolder = (FrameLayout) mRootLayout.findViewById(R.id.gd_action_bar_content_view);
        mHomeButton = (ImageButton) mRootLayout.findViewById(R.id.gd_action_bar_home_item);
        mTitleView = (TextView) mRootLayout.findViewById(R.id.gd_action_bar_title);
        mRenterioActionBar = (FrameLayout) mRootLayout.findViewById(R.id.renterio_action_bar);

        // Built once per activity and shown by onShowGrid.
        mGrid = NavigationHelper.getNavigationGrid(this);
        
        // Every subclass starts with the home button hidden.
        hideHomeButton();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Requires onCreate to have run, since mContentViewHolder is null before it.
        getLayoutInflater().inflate(layoutResID, mContentViewHolder);
        super.setContentView(mRootLayout);
    }

    @Override
    public void setContentView(View view)
    {
        mContentViewHolder.addView(view);
        super.setContentView(mRootLayout);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        mContentViewHolder.addView(view, params);
        super.setContentView(mRootLayout);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mReceiver != null)
        {
            // Mirrors the registration in onResume. initBroadcastReceiver must run before the
            // first onResume; otherwise this would unregister a receiver that was never
            // registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mReceiver != null)
        {
            // Only broadcasts with this action reach onReceiveBroadcast.
            IntentFilter intentFilter = new IntentFilter("com.renterio.telnames.ACTION_DATA_READY");

            registerReceiver(mReceiver, intentFilter);

        }
    }

    /**
     * Finishes the activity if it was not started from an intent
     */
    protected void ensureCalledFromIntent()
    {
        if (getIntent() == null)
        {
            if (TelnamesApp.DEBUG_MODE)
            {
                AppLog.e("RenterioActivity finish(), not called from intent");
            }
            finish();
        }
    }

    protected void initBroadcastReceiver()
    {
        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                AppLog.d(RenterioActionBarActivity.class.getSimpleName(), getClass().getName()
                        + " broadcast received ");
                onReceiveBroadcast(context, intent);
            }
        };
    }

    @Override
    public void onShowGrid(View v)
    {
        mGrid.show(v);
    }

    @Override
    public void onPreContentChanged()
    {
        super.onPreContentChanged();
        // Replaces the action bar listener with one from NavigationHelper, built from the action
        // bar, the home button and this activity.
        getGDActionBar().setOnActionBarListener(
                NavigationHelper.getActionBarListener(getGDActionBar(),mHomeButton, this));
    }

    /**
     * Do something when new data received from background service. Override it to handle receiving
     * 
     * @param context
     * @param intent
     */
    protected void onReceiveBroadcast(Context context, Intent intent)
    {
    }

    @Override
    public void setTitle(int titleId)
    {
        super.setTitle(titleId);
        // Null if the title view was not found in the inflated frame or onCreate has not run yet.
        if (mTitleView != null)
        {
            mTitleView.setText(titleId);
        }
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
        if (mTitleView != null)
        {
            mTitleView.setText(title);
        }
    }
    
    public void hideActionBar()
    {
        // Hides both the GreenDroid action bar and the custom renterio_action_bar frame.
        getGDActionBar().setVisibility(View.GONE);
        if (mRenterioActionBar != null)
        {
            mRenterioActionBar.setVisibility(View.GONE);
        }
    }
    
    public void showActionBar()
    {
        getGDActionBar().setVisibility(View.VISIBLE);
        if (mRenterioActionBar != null)
        {
            mRenterioActionBar.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideHomeButton()
    {
        if (mHomeButton != null)
        {
            mHomeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateActionBar()
    {
        // Override to add custom action bar items
        
    }
}
