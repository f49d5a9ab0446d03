/*
 * Holds one payment item, read from server JSON, written back with toJson and passed between
 * screens as a Parcelable. The seven text fields travel as one array whose positions follow KEYS,
 * so the JSON constructor, toJson, getTexts, setTexts and the parcel code all depend on that
 * single order. The api id and type move separately as ints.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment item of the domain: what is paid for, how much, in which currency, to which merchant.
 */
public class TelnamesPayment implements Parcelable {
	/**
	 * Position i here names the text at position i of getTexts and setTexts; a new text field must
	 * go in at the same index in KEYS, getTexts, setTexts and the constructor's array.
	 */
	private static final String[] KEYS = { "productName", "description", "amount", "currencyCode", "merchant",
			"termsConditions", "imageUrl" };

	private int mApiId;
	private int mType;
	private String mProductName = "";
	private String mDescription = "";
	/**
	 * The amount stays text; nothing here parses it as a number.
	 */
	private String mAmount = "";
	private String mCurrencyCode = "";
	private String mMerchant = "";
	private String mTermsConditions = "";
	private String mImageUrl = "";

	public TelnamesPayment() {
	}

	public TelnamesPayment(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		mType = aJson.optInt("type");
		// Builds the array in KEYS order; optString yields "" for a missing key, so no text field
		// is null after reading JSON.
		setTexts(new String[] { aJson.optString(KEYS[0]), aJson.optString(KEYS[1]), aJson.optString(KEYS[2]),
				aJson.optString(KEYS[3]), aJson.optString(KEYS[4]), aJson.optString(KEYS[5]),
				aJson.optString(KEYS[6]) });
	}

	public JSONObject toJson(JSONObject aOut) throws JSONException {
		// The two ints go first, then each text under its key: texts[2], the amount, goes under
		// "amount" and texts[3] under "currencyCode".
		JSONObject json = aOut.put("apiId", mApiId).put("type", mType);
		String[] texts = getTexts();
		for (int i = 0; i < KEYS.length; i++) {
			json.put(KEYS[i], texts[i]);
		}
		return json;
	}

	/**
	 * A new array on each call, in KEYS order.
	 */
	private String[] getTexts() {
		return new String[] { mProductName, mDescription, mAmount, mCurrencyCode, mMerchant, mTermsConditions,
				mImageUrl };
	}

	/**
	 * Needs at least seven entries; a shorter array throws ArrayIndexOutOfBoundsException before
	 * all fields are set.
	 */
	private void setTexts(String[] aTexts) {
		mProductName = aTexts[0];
		mDescription = aTexts[1];
		mAmount = aTexts[2];
		mCurrencyCode = aTexts[3];
		mMerchant = aTexts[4];
		mTermsConditions = aTexts[5];
		mImageUrl = aTexts[6];
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public int getType() {
		return mType;
	}

	public void setType(int aType) {
		mType = aType;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String aProductName) {
		mProductName = aProductName;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String aDescription) {
		mDescription = aDescription;
	}

	public String getAmount() {
		return mAmount;
	}

	public void setAmount(String aAmount) {
		mAmount = aAmount;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public void setCurrencyCode(String aCurrencyCode) {
		mCurrencyCode = aCurrencyCode;
	}

	public String getMerchant() {
		return mMerchant;
	}

	public void setMerchant(String aMerchant) {
		mMerchant = aMerchant;
	}

	public String getTermsConditions() {
		return mTermsConditions;
	}

	public void setTermsConditions(String aTermsConditions) {
		mTermsConditions = aTermsConditions;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String aImageUrl) {
		mImageUrl = aImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		aDest.writeInt(mApiId);
		aDest.writeInt(mType);
		// writeStringArray writes the length and then the items, which createStringArray reads
		// back in the same order.
		aDest.writeStringArray(getTexts());
	}

	public static final Parcelable.Creator<TelnamesPayment> CREATOR = new Parcelable.Creator<TelnamesPayment>() {
		public TelnamesPayment createFromParcel(Parcel aIn) {
			TelnamesPayment payment = new TelnamesPayment();
			payment.mApiId = aIn.readInt();
			payment.mType = aIn.readInt();
			// Follows writeToParcel's order: id, type, then the text array.
			payment.setTexts(aIn.createStringArray());
			return payment;
		}

		public TelnamesPayment[] newArray(int aSize) {
			return new TelnamesPayment[aSize];
		}
	};
}
