/*
 * Declares the in-app billing operations that BillingManager drives: setup, blocking and
 * asynchronous inventory queries, purchase flows, consumption, activity-result handling and
 * disposal. The asynchronous calls report through the listener passed in, and the blocking queries
 * signal failure with IabException. BillingManager starts setup first and queries inventory or
 * launches purchases only after setup has reported success.
 */
package com.renterio.telnames.billing.google.v3;

import android.app.Activity;
import android.content.Intent;

import com.renterio.telnames.billing.google.v3.listeners.OnConsumeFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnConsumeMultiFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnIabPurchaseFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnIabSetupFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnQueryInventoryFinishedListener;
import com.renterio.telnames.billing.google.v3.model.Inventory;
import com.renterio.telnames.billing.google.v3.model.Purchase;

import java.util.List;

public interface IabControllerInterface {

    // Asynchronous wrapper to queryInventory
    void queryInventoryAsync(OnQueryInventoryFinishedListener aListener);

    // Asynchronous wrapper to queryInventory
    void queryInventoryAsync(boolean aQueryDetails,
                             OnQueryInventoryFinishedListener aListener);

    // Asynchronous wrapper to queryInventory
    void queryInventoryAsync(boolean aQueryDetails, List<String> aMoreSkus,
                             OnQueryInventoryFinishedListener aListener);

	/**
	 * Disposes of this IabController.
	 */
	void  dispose();

	/**
	 * Consumes all the given purchases.
	 */
	void consumeAsync(List<Purchase> purchases,
							 OnConsumeMultiFinishedListener mMultiConsumeListener);

	/**
	 * Consumes the given purchase.
	 */
	void consumeAsync(Purchase purchase,
							 OnConsumeFinishedListener mConsumeFinishedListener);

	/**
	 * Turns debug logging on or off for this IabController.
	 */
	void enableDebugLogging(boolean enable);

	/**
	 * Turns debug logging on or off for this IabController.
	 */
	void enableDebugLogging(boolean enable, String tag);

	/**
	 * Queries the inventory.
	 */
	Inventory queryInventory(boolean querySkuDetails,
									List<String> moreSkus) throws IabException;

	/**
	 * Queries the inventory.
	 */
	Inventory queryInventory(boolean querySkuDetails,
									List<String> moreItemSkus,
									List<String> moreSubsSkus)
			throws IabException;

	void launchSubscriptionPurchaseFlow(Activity activity, String sku,
												  int requestCode, OnIabPurchaseFinishedListener listener);

	void launchSubscriptionPurchaseFlow(Activity activity, String sku,
												  int requestCode, OnIabPurchaseFinishedListener listener,
												  String extraData);

	/**
	 * BillingManager passes "subs" or "inapp" as itemType and uses extraData to carry the domain
	 * name, and it expects the outcome on the listener it supplies.
	 */
	void launchPurchaseFlow(Activity activity, String sku, String itemType,
								  int requestCode, OnIabPurchaseFinishedListener listener, String extraData);

	void launchPurchaseFlow(Activity activity, String sku, int requestCode,
								  OnIabPurchaseFinishedListener listener);

	void launchPurchaseFlow(Activity activity, String sku, int requestCode,
								  OnIabPurchaseFinishedListener listener, String extraData);

	/**
	 * BillingManager returns this boolean unchanged to its own caller.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * BillingManager calls this from init and sets its market-availability flag only from the
	 * listener's result.
	 */
	void startSetup(final OnIabSetupFinishedListener listener);

	/**
	 * Checked before any "subs" purchase flow; a false answer makes BillingManager report a -1009
	 * failure to the listener instead of launching the flow.
	 */
	boolean subscriptionsSupported();
}
