package com.renterio.telnames.billing.google.v3.listeners;

import com.renterio.telnames.billing.google.v3.model.IabResult;
import com.renterio.telnames.billing.google.v3.model.Inventory;

// Listener that's called when we finish querying the items and subscriptions we own
public interface OnQueryInventoryFinishedListener {
    /**
     * Called to notify that an inventory query operation completed.
     *
     * @param result    The result of the operation.
     * @param inventory The inventory.
     */
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
