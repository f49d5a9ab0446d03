/*
 * Holds one more-information entry, built from a keyword record by MoreInformationHelper through
 * the package-private constructor or filled by setters, and carried between screens as a
 * Parcelable. writeToParcel and CREATOR must use the same field order (id, title, text), or fields
 * come back swapped.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A more-information entry of the domain: a title and its text (a MORE_INFORMATION keyword).
 */
public class MoreInformation implements Parcelable {
	private int mApiId;
	private String mTitle = "";
	private String mInformation = "";

	public MoreInformation() {
	}

	/**
	 * Package-private, so only model classes build an entry from a keyword; the keyword's value
	 * becomes the entry's text.
	 */
	MoreInformation(PrimaryKeyword aKeyword) {
		mApiId = aKeyword.getApiId();
		mTitle = aKeyword.getTitle();
		mInformation = aKeyword.getValue();
	}

	public int getApiId() {
		return mApiId;
	}

	public void setApiId(int aApiId) {
		mApiId = aApiId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public String getInformation() {
		return mInformation;
	}

	public void setInformation(String aInformation) {
		mInformation = aInformation;
	}

	/** The title as a list shows it: "" when there is none. */
	public String getTitleToView() {
		// Trimming drops the padding around a title, so "  Opening hours " is shown as "Opening
		// hours".
		return mTitle == null ? "" : mTitle.trim();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		aDest.writeInt(mApiId);
		aDest.writeString(mTitle);
		aDest.writeString(mInformation);
	}

	public static final Parcelable.Creator<MoreInformation> CREATOR = new Parcelable.Creator<MoreInformation>() {
		// Reads in the order writeToParcel wrote. A null title written to the parcel comes back
		// null, and getTitleToView then shows it as "".
		public MoreInformation createFromParcel(Parcel aIn) {
			MoreInformation info = new MoreInformation();
			info.mApiId = aIn.readInt();
			info.mTitle = aIn.readString();
			info.mInformation = aIn.readString();
			return info;
		}

		public MoreInformation[] newArray(int aSize) {
			return new MoreInformation[aSize];
		}
	};
}
