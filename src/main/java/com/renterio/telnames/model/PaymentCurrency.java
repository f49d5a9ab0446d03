package com.renterio.telnames.model;

/**
 * A currency a payment item can be priced in, as the currency list shows it.
 */
public class PaymentCurrency {
	private String mCurrencyDesc;
	private String mCurrencyCode;
	private String mCurrencySymbol;
	private boolean mSelected;

	public PaymentCurrency(String aCurrencyDesc, String aCurrencyCode, String aCurrencySymbol) {
		mCurrencyDesc = aCurrencyDesc;
		mCurrencyCode = aCurrencyCode;
		mCurrencySymbol = aCurrencySymbol;
	}

	public String getCurrencyDesc() {
		return mCurrencyDesc;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public String getCurrencySymbol() {
		return mCurrencySymbol;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean aSelected) {
		mSelected = aSelected;
	}
}
