/*
 * Stand-in for com.mobileapptracker.MobileAppTracker, the attribution service's tracker (an outside
 * service). It records the calls made to it and sends nothing.
 */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each tracking call as a line ("action Open", "install", "update") and sends nothing.
 */
public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";

    private final List<String> mRecordedCalls = new ArrayList<String>();
    private final String mAdvertiserId;
    private String mSiteId;

    public MobileAppTracker(Context context, String advertiserId, String advertiserKey, boolean collectDeviceId,
            boolean debugMode) {
        mAdvertiserId = advertiserId;
    }

    public void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public void trackAction(String action) {
        record("action " + action);
    }

    public void trackInstall() {
        record("install");
    }

    public void trackUpdate() {
        record("update");
    }

    /**
     * The calls recorded so far, oldest first.
     */
    public synchronized List<String> getRecordedCalls() {
        return new ArrayList<String>(mRecordedCalls);
    }

    private synchronized void record(String call) {
        mRecordedCalls.add(call);
        Log.d(TAG, call + " (advertiser " + mAdvertiserId + ", site " + mSiteId + "; not sent)");
    }
}
