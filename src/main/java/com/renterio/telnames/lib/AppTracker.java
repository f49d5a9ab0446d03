/*
 * Wraps one MobileAppTracker for app-wide analytics events. getInstance lazily creates the single
 * AppTracker. Its constructor builds a tracker from the application context and the advertiser ID
 * and key, and setTracker stamps the site ID onto it. Each tracking method fetches the current
 * tracker and reports an open, close, install, update or purchase event.
 */
package com.renterio.telnames.lib;

import com.mobileapptracker.MobileAppTracker;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.ui.widget.ErrorDialog;

public class AppTracker
{
	/**
	 * Passed to the MobileAppTracker constructor as its debug flag.
	 */
	private final boolean    debug = false;

	public final static String APP_TRACKER_SITE_ID                            = "YOUR_SITE_ID";
    public final static String APP_TRACKER_ADV_ID                             = "YOUR_ADVERTISER_ID";
    public static final String APP_TRACKER_ADV_KEY                             = "YOUR_ADVERTISER_KEY";
    
    private final static String APP_TRACKER_ACTION_OPEN                        = "Open";
    private final static String APP_TRACKER_ACTION_CLOSE                       = "Close";
    private final static String APP_TRACKER_ACTION_PURCHASE_SUCCESSFUL         = "PurchaseSuccessful";

    private static AppTracker   instance;

    /**
     * Static, so every call reads the tracker most recently passed to setTracker.
     */
    private static MobileAppTracker mobileAppTracker;

    private AppTracker()
    {
        setTracker(new MobileAppTracker(TelnamesApp.getAppContext(),
                APP_TRACKER_ADV_ID, APP_TRACKER_ADV_KEY, false, debug));

    }

    /**
     * Created on first use; later calls return the same instance.
     */
    public static AppTracker getInstance()
    {
        if (instance == null)
        {
            instance = new AppTracker();
        }
        return instance;
    }

    /**
     * App Tracker statistics collector
     * 
     * @return {@link MobileAppTracker}
     */
    public MobileAppTracker getTracker()
    {
        return mobileAppTracker;
    }

    /**
     * Initialize tracker for new app
     * 
     * @param tracker
     */
    public void setTracker(MobileAppTracker tracker)
    {
        mobileAppTracker = tracker;
        // Any tracker given here has the site ID set before it is used.
        mobileAppTracker.setSiteId(APP_TRACKER_SITE_ID);
    }

    public void openApp()
    {
        getTracker().trackAction(APP_TRACKER_ACTION_OPEN);
    }

    public void closeApp()
    {
        getTracker().trackAction(APP_TRACKER_ACTION_CLOSE);
    }

    public void installApp()
    {
        getTracker().trackInstall();
    }

    public void updateApp()
    {
        getTracker().trackUpdate();
    }
    
    public void purchaseSuccess()
    {
        getTracker().trackAction(APP_TRACKER_ACTION_PURCHASE_SUCCESSFUL);
        // Besides recording the event, this passes the action name to ErrorDialog.toastMessage,
        // which shows it to the user.
        ErrorDialog.toastMessage(TelnamesApp.getAppContext(), APP_TRACKER_ACTION_PURCHASE_SUCCESSFUL);
    }
}
