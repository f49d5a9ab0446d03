package com.renterio.telnames.billing.google.v3.listeners;

import com.renterio.telnames.billing.google.v3.model.IabResult;
import com.renterio.telnames.billing.google.v3.model.Purchase;

/**
 * Called to notify that an in-app purchase finished.
 */
public interface OnIabPurchaseFinishedListener {

    /**
     * Check result before relying on info; both arrive in one call.
     */
    void onIabPurchaseFinished(IabResult result, Purchase info);
}
