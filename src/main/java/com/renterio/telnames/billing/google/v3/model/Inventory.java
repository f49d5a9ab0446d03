/*
 * Collects the purchases that queryInventory adds, in insertion order. getAllPurchases hands back
 * this list itself, not a copy.
 */
package com.renterio.telnames.billing.google.v3.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the store says the user owns.
 */
public class Inventory {

	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
