/*
 * Holds billing constants: the product type, product id prefixes, dialog and notification ids, and
 * a purchase-state enum with a bounds-checked lookup by ordinal.
 */
package com.renterio.telnames.billing;

public class Consts {
	/**
	 * Matches the "subs" value BillingManager tests to choose the subscription flow.
	 */
	public static final String PTYPE_TELNAMES = "subs";
	public static final String PID_SY_TELNAMES = "1yeartel.";
	public static final String PID_TELNAMES = "1yeartel.";

	public static final int DIALOG_CANNOT_CONNECT_ID = 1;
	public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	public static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

	public static final int PURCHASE_NOTIFICATION = 1;

	public static enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED, EXPIRED;

		// Converts from an ordinal value to the PurchaseState
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			// Out-of-range indexes fall back to CANCELED: 0 gives PURCHASED and 3 gives EXPIRED,
			// while -1 or 4 give CANCELED.
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

}
