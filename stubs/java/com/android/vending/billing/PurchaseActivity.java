/*
 * Stand-in for the Play store's purchase screen, which on a device belongs to the store and is
 * started from the billing service's buy intent. It runs InAppBillingService's purchase flow and
 * finishes at once: RESULT_CANCELED when nothing was paid (always, unless a test's own call granted
 * the purchase), else RESULT_OK with the response code, the purchase data and its signature.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * The purchase screen: the item comes in the extras that InAppBillingService.getBuyIntent puts.
 */
public class PurchaseActivity extends Activity {

	static final String SKU = "sku";
	static final String ITEM_TYPE = "itemType";
	static final String PAYLOAD = "developerPayload";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] purchase = null;
		try {
			purchase = InAppBillingService.getInstance().purchase(getPackageName(), getIntent().getStringExtra(SKU),
					getIntent().getStringExtra(ITEM_TYPE), getIntent().getStringExtra(PAYLOAD));
		} catch (JSONException e) {
			// No purchase: the flow ends as cancelled.
		}
		Intent result = new Intent();
		if (purchase == null) {
			setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE",
					InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED));
		} else {
			setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", InAppBillingService.BILLING_RESPONSE_RESULT_OK)
					.putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
		}
		finish();
	}
}
