package com.renterio.telnames.billing.google.v3.model;

/**
 * States a purchase object can have.
 */
public enum DomainPurchaseState {
    PENDING_PURCHASE,

    // Order has been canceled.
    PURCHASE_CANCELED,

    // Order has been refunded.
    PURCHASE_REFUNDED,

    // Purchase has expired.
    PURCHASE_EXPIRED,

    // Order purchased.
    PURCHASED,

    // Domain is not registered
    NOT_REGISTERED,

    // Domain is pre-registered
    PRE_REGISTERED,

    // Account has been created
    ACCOUNT_CREATED,

    // Domain has been assigned
    ASSIGNED,


    PURCHASE_PURCHASED,
    ERROR_REGISTERATION;

    // Get purchase status by providing its order number in enum (0 based)
    public static DomainPurchaseState valueOf(int index) {
        // valueOf(int) maps by declaration position, so reordering or inserting constants changes
        // what stored indices mean. Indices outside 0..10, e.g. -1 or 11, give PENDING_PURCHASE.
        DomainPurchaseState[] result = DomainPurchaseState.values();
        return ((index >= 0) && (index < result.length))
                ? result[index] : PENDING_PURCHASE;
    }
}
