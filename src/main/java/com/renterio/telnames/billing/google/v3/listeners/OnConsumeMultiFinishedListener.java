package com.renterio.telnames.billing.google.v3.listeners;

import com.renterio.telnames.billing.google.v3.model.IabResult;
import com.renterio.telnames.billing.google.v3.model.Purchase;

import java.util.List;

/**
 * Called when consumption is complete
 */
public interface OnConsumeMultiFinishedListener {

    /**
     * Callback that notifies when a multi-item consumption operation finishes.
     *
     * @param purchases The purchases that were (or were to be) consumed.
     * @param results   The results of each consumption operation, corresponding to each
     *                  purchase.
     */
    void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
}
