/*
 * A mutable holder that IabController fills from the store's purchase JSON or from a transaction
 * row. It writes the holder back to the transaction table field by field.
 */
package com.renterio.telnames.billing.google.v3.model;

/**
 * One purchase of a domain option, as the store reported it and as the app records its progress
 * (state, domain, notification id).
 */
public class Purchase {

	private String mItemType;
	private String mOrderId;
	private String mProductId;
	private String mDeveloperPayload;
	private String mToken;
	/**
	 * Kept as received from the store along with the signature below, and stored unchanged in the
	 * transaction table.
	 */
	private String mOriginalJson;
	private String mSignature;
	/**
	 * toPurchase copies the developer payload here, so a store purchase's domain is whatever
	 * payload its flow carried.
	 */
	private String mDomain;
	/**
	 * Nothing shown fills this from the store. It only moves to and from the transaction table.
	 */
	private String mNotificationId;
	/**
	 * Starts as PENDING_PURCHASE. toPurchase sets PURCHASED, and readTransactions sets the state
	 * stored in the row.
	 */
	private DomainPurchaseState mPurchaseState = DomainPurchaseState.PENDING_PURCHASE;

	public String getItemType() {
		return mItemType;
	}

	public void setItemType(String itemType) {
		mItemType = itemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		mDeveloperPayload = developerPayload;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public void setOriginalJson(String originalJson) {
		mOriginalJson = originalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public void setSignature(String signature) {
		mSignature = signature;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String domain) {
		mDomain = domain;
	}

	public String getNotificationId() {
		return mNotificationId;
	}

	public void setNotificationId(String notificationId) {
		mNotificationId = notificationId;
	}

	public DomainPurchaseState getPurchaseState() {
		return mPurchaseState;
	}

	public void setPurchaseState(DomainPurchaseState purchaseState) {
		mPurchaseState = purchaseState;
	}
}
