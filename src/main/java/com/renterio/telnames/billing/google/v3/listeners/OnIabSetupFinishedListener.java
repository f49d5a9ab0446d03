package com.renterio.telnames.billing.google.v3.listeners;

import com.renterio.telnames.billing.google.v3.model.IabResult;

/**
 * Listener that notifies when the in-app billing setup completes.
 */
public interface OnIabSetupFinishedListener {

    /**
     * Called to notify that setup is complete.
     *
     * @param result The result of the setup process.
     */
    void onIabSetupFinished(IabResult result);
}
