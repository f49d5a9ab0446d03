package com.renterio.telnames.billing.google.v3.model;

/**
 * Interface to provide basic configuration information required for making in app payments.
 */
public interface IConfiguration {
    /**
     * Implementations supply both values; nothing here checks for null or empty.
     */
    String getPublicKey();
    byte[] getObfuscationSalt();
}
