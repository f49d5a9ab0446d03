/*
 * Holds one of the domain's image records. It is read from JSON, written for the server through
 * toJson, and passed as a Parcel. Whether it is the advert comes from the server's flag, and
 * DomainImagesHelper sorts records on that flag.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image record of the domain: the image advert (with its link) or a gallery image (with its
 * caption).
 */
public class DomainImage implements Parcelable {
	private int mApiId;
	private String mImageUrl = "";
	private String mLinkUrl = "";
	private String mCaption = "";
	/**
	 * Set only from JSON or a Parcel; there is no setter.
	 */
	private boolean mAdvert;

	public DomainImage() {
	}

	public DomainImage(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		mImageUrl = aJson.optString("imageUrl");
		mLinkUrl = aJson.optString("linkUrl");
		mCaption = aJson.optString("caption");
		// A missing "advert" key reads as false, so the record is treated as a gallery image.
		mAdvert = aJson.optBoolean("advert");
	}

	/** The record as sent to the server, marked as the advert or as a gallery image. */
	public JSONObject toJson(JSONObject aOut, boolean aAdvert) throws JSONException {
		// The advert flag sent comes from the argument, not from mAdvert, so the caller decides
		// how the record is marked.
		return aOut.put("apiId", mApiId).put("imageUrl", mImageUrl).put("linkUrl", mLinkUrl)
				.put("caption", mCaption).put("advert", aAdvert);
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String aImageUrl) {
		mImageUrl = aImageUrl;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String aLinkUrl) {
		mLinkUrl = aLinkUrl;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setCaption(String aCaption) {
		mCaption = aCaption;
	}

	public boolean isAdvert() {
		return mAdvert;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		aDest.writeInt(mApiId);
		aDest.writeString(mImageUrl);
		aDest.writeString(mLinkUrl);
		aDest.writeString(mCaption);
		// The boolean is written as an int, 1 or 0. createFromParcel turns it back with == 1 after
		// reading the three texts in this same order.
		aDest.writeInt(mAdvert ? 1 : 0);
	}

	public static final Parcelable.Creator<DomainImage> CREATOR = new Parcelable.Creator<DomainImage>() {
		public DomainImage createFromParcel(Parcel aIn) {
			DomainImage image = new DomainImage();
			image.mApiId = aIn.readInt();
			image.mImageUrl = aIn.readString();
			image.mLinkUrl = aIn.readString();
			image.mCaption = aIn.readString();
			image.mAdvert = aIn.readInt() == 1;
			return image;
		}

		public DomainImage[] newArray(int aSize) {
			return new DomainImage[aSize];
		}
	};
}
