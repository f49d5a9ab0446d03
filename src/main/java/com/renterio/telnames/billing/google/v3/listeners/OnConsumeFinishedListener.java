package com.renterio.telnames.billing.google.v3.listeners;

import com.renterio.telnames.billing.google.v3.model.IabResult;
import com.renterio.telnames.billing.google.v3.model.Purchase;

/**
 * Callback that notifies when a consumption operation finishes.
 */
public interface OnConsumeFinishedListener {

    /**
     * Called to notify that a consumption has finished.
     *
     * @param purchase The purchase that was (or was to be) consumed.
     * @param result   The result of the consumption operation.
     */
    void onConsumeFinished(Purchase purchase, IabResult result);
}
