/*
 * Holds the domain's offer as plain fields, read from server JSON by one constructor and written
 * back by toJson under the same keys, so a record read and written again keeps each field. Text
 * fields start as "" so an offer made with the no-argument constructor is written without nulls,
 * and optString also yields "" for a missing key. Expiry date and image URL are kept as text
 * exactly as given; nothing here parses or checks them.
 */
package com.renterio.telnames.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The domain's offer record: headline, deal, promotion code, how to redeem it, terms, discount,
 * expiry date and image.
 */
public class TelnamesOffer {
	private int mApiId;
	private String mHeadline = "";
	private String mDeal = "";
	private String mPromotionCode = "";
	private String mRedeemLink = "";
	private String mTermsConditions = "";
	private String mExpiryDate = "";
	private String mImageUrl = "";
	/**
	 * optInt yields 0 when the key is missing or not a number, so an offer with no discount reads
	 * as a discount of 0.
	 */
	private int mDiscount;
	private int mRedeemType;

	public TelnamesOffer() {
	}

	public TelnamesOffer(JSONObject aJson) {
		// Each key read here must match the one toJson writes; a renamed key on one side alone
		// loses that field on the next store.
		mApiId = aJson.optInt("apiId");
		mHeadline = aJson.optString("headline");
		mDeal = aJson.optString("deal");
		mPromotionCode = aJson.optString("promotionCode");
		mRedeemLink = aJson.optString("redeemLink");
		mTermsConditions = aJson.optString("termsConditions");
		mExpiryDate = aJson.optString("expiryDate");
		mImageUrl = aJson.optString("imageUrl");
		mDiscount = aJson.optInt("discount");
		mRedeemType = aJson.optInt("redeemType");
	}

	/**
	 * Puts into the given object, overwriting keys it already has, and returns the same object so
	 * a caller can chain further puts.
	 */
	public JSONObject toJson(JSONObject aOut) throws JSONException {
		return aOut.put("apiId", mApiId).put("headline", mHeadline).put("deal", mDeal)
				.put("promotionCode", mPromotionCode).put("redeemLink", mRedeemLink)
				.put("termsConditions", mTermsConditions).put("expiryDate", mExpiryDate)
				.put("imageUrl", mImageUrl).put("discount", mDiscount).put("redeemType", mRedeemType);
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String aHeadline) {
		mHeadline = aHeadline;
	}

	public String getDeal() {
		return mDeal;
	}

	public void setDeal(String aDeal) {
		mDeal = aDeal;
	}

	public String getPromotionCode() {
		return mPromotionCode;
	}

	public void setPromotionCode(String aPromotionCode) {
		mPromotionCode = aPromotionCode;
	}

	public String getRedeemLink() {
		return mRedeemLink;
	}

	public void setRedeemLink(String aRedeemLink) {
		mRedeemLink = aRedeemLink;
	}

	public String getTermsConditions() {
		return mTermsConditions;
	}

	public void setTermsConditions(String aTermsConditions) {
		mTermsConditions = aTermsConditions;
	}

	public String getExpiryDate() {
		return mExpiryDate;
	}

	public void setExpiryDate(String aExpiryDate) {
		mExpiryDate = aExpiryDate;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String aImageUrl) {
		mImageUrl = aImageUrl;
	}

	public int getDiscount() {
		return mDiscount;
	}

	public void setDiscount(int aDiscount) {
		mDiscount = aDiscount;
	}

	public int getRedeemType() {
		return mRedeemType;
	}

	public void setRedeemType(int aRedeemType) {
		mRedeemType = aRedeemType;
	}
}
