/*
 * Holds a business profile as one text per profile section. It is filled from the keyword list
 * through KeywordValues and rebuilt from a Parcel by CREATOR.
 */
package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The domain's business profile: one text per KeywordField.PROFILE_FIELDS section.
 */
public class BusinessProfile extends KeywordValues {

	public BusinessProfile() {
	}

	/**
	 * Package-private; BusinessProfileHelper.createFrom calls it.
	 */
	BusinessProfile(List<PrimaryKeyword> aKeywords) {
		super(aKeywords, KeywordField.PROFILE_FIELDS);
	}

	private BusinessProfile(Parcel aIn) {
		super(aIn);
	}

	public static final Parcelable.Creator<BusinessProfile> CREATOR = new Parcelable.Creator<BusinessProfile>() {
		public BusinessProfile createFromParcel(Parcel aIn) {
			return new BusinessProfile(aIn);
		}

		public BusinessProfile[] newArray(int aSize) {
			return new BusinessProfile[aSize];
		}
	};
}
