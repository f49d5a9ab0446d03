/*
 * Stand-in for Google Play's in-app billing service (version 3), which the app reaches through the
 * Play store on a device. It answers as a store where the user has paid for nothing: billing is
 * supported, no item is owned, and every purchase flow (the store's purchase screen, PurchaseActivity)
 * ends without a purchase. Only a test's own call to grantNextPurchase() makes the next purchase
 * flow return a purchase, which it signs with a key pair of its own, as the store signs purchase
 * data; getPublicKey() gives that key to a test that checks purchases with it.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * The billing service: billing support, purchase flow, owned purchases and consumption. Purchase
 * data and signatures are returned as {data, signature} pairs, as the store hands them over.
 */
public class InAppBillingService {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static InAppBillingService sInstance;

	private final KeyPair mKeys;
	/** Owned purchases: {item type, purchase data, signature, purchase token}. */
	private final List<String[]> mOwned = new ArrayList<String[]>();
	private boolean mGrantNext;

	private InAppBillingService() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			mKeys = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized InAppBillingService getInstance() {
		if (sInstance == null) {
			sInstance = new InAppBillingService();
		}
		return sInstance;
	}

	/**
	 * Test hook: the next purchase flow ends with a purchase instead of being cancelled.
	 */
	public synchronized void grantNextPurchase() {
		mGrantNext = true;
	}

	/**
	 * Test hook: the user owns nothing again, as before any purchase.
	 */
	public synchronized void forgetPurchases() {
		mOwned.clear();
		mGrantNext = false;
	}

	/**
	 * Both item types, "inapp" and "subs", are supported.
	 */
	public int isBillingSupported(String packageName, String itemType) {
		return "inapp".equals(itemType) || "subs".equals(itemType) ? BILLING_RESPONSE_RESULT_OK
				: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	/**
	 * The intent of the store's purchase screen for one item, to be started for result.
	 */
	public Intent getBuyIntent(Context context, String sku, String itemType, String developerPayload) {
		return new Intent(context, PurchaseActivity.class).putExtra(PurchaseActivity.SKU, sku)
				.putExtra(PurchaseActivity.ITEM_TYPE, itemType).putExtra(PurchaseActivity.PAYLOAD, developerPayload);
	}

	/**
	 * The public key that checks this store's signatures: Base64 of the X.509 encoded RSA key.
	 */
	public String getPublicKey() {
		return Base64.getEncoder().encodeToString(mKeys.getPublic().getEncoded());
	}

	/**
	 * The purchase flow for one item: {purchase data, signature} when it ends with a purchase,
	 * null when the user leaves it without paying (always, unless a test granted this one).
	 */
	public synchronized String[] purchase(String packageName, String sku, String itemType, String developerPayload)
			throws JSONException {
		if (!mGrantNext) {
			return null;
		}
		mGrantNext = false;
		JSONObject data = new JSONObject();
		data.put("orderId", "GPA." + UUID.randomUUID());
		data.put("packageName", packageName);
		data.put("productId", sku);
		data.put("purchaseTime", System.currentTimeMillis());
		data.put("purchaseState", 0);
		data.put("developerPayload", developerPayload);
		data.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
		String[] purchase = {data.toString(), sign(data.toString())};
		mOwned.add(new String[] {itemType, purchase[0], purchase[1], data.getString("purchaseToken")});
		return purchase;
	}

	/**
	 * The purchases of this item type the user owns, as {purchase data, signature}.
	 */
	public synchronized List<String[]> getPurchases(String packageName, String itemType) {
		List<String[]> purchases = new ArrayList<String[]>();
		for (String[] owned : mOwned) {
			if (owned[0].equals(itemType)) {
				purchases.add(new String[] {owned[1], owned[2]});
			}
		}
		return purchases;
	}

	/**
	 * Consumes an owned "inapp" purchase; anything else is not an owned consumable.
	 */
	public synchronized int consumePurchase(String packageName, String purchaseToken) {
		for (String[] owned : mOwned) {
			if (owned[0].equals("inapp") && owned[3].equals(purchaseToken)) {
				mOwned.remove(owned);
				return BILLING_RESPONSE_RESULT_OK;
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * Whether the signature is this store's signature of the purchase data (SHA1withRSA, Base64),
	 * as a server checks a receipt.
	 */
	public boolean verify(String data, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(mKeys.getPublic());
			verifier.update(data.getBytes("UTF-8"));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	private String sign(String data) {
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(mKeys.getPrivate());
			signer.update(data.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signer.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
