/*
 * Holds a business address as one text per address kind. It is filled from the keyword list
 * through KeywordValues and rebuilt from a Parcel by CREATOR.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The domain's business address: one text per KeywordField.ADDRESS_FIELDS kind.
 */
public class BusinessAddress extends KeywordValues {

	public BusinessAddress() {
	}

	/**
	 * Package-private; BusinessAddressHelper.createFrom calls it.
	 */
	BusinessAddress(List<PrimaryKeyword> aKeywords) {
		super(aKeywords, KeywordField.ADDRESS_FIELDS);
	}

	private BusinessAddress(Parcel aIn) {
		super(aIn);
	}

	public static final Parcelable.Creator<BusinessAddress> CREATOR = new Parcelable.Creator<BusinessAddress>() {
		public BusinessAddress createFromParcel(Parcel aIn) {
			return new BusinessAddress(aIn);
		}

		public BusinessAddress[] newArray(int aSize) {
			return new BusinessAddress[aSize];
		}
	};
}
