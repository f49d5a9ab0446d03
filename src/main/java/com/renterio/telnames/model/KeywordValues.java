package com.renterio.telnames.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the records made of one text per keyword kind (business address, business profile).
 */
abstract class KeywordValues implements Parcelable {
	public Map<KeywordField, String> values = new EnumMap<KeywordField, String>(KeywordField.class);

	protected KeywordValues() {
	}

	/** Takes the value of each of the given kinds from the keyword list. */
	protected KeywordValues(List<PrimaryKeyword> aKeywords, KeywordField[] aFields) {
		for (PrimaryKeyword keyword : aKeywords) {
			for (KeywordField field : aFields) {
				if (keyword.getField() == field) {
					values.put(field, keyword.getValue());
				}
			}
		}
	}

	protected KeywordValues(Parcel aIn) {
		for (int count = aIn.readInt(); count > 0; count--) {
			values.put(KeywordField.valueOf(aIn.readString()), aIn.readString());
		}
	}

	/** True when no kind has a non-empty text. */
	public boolean isEmpty() {
		for (String value : values.values()) {
			if (!TextUtils.isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags) {
		aDest.writeInt(values.size());
		for (Map.Entry<KeywordField, String> entry : values.entrySet()) {
			aDest.writeString(entry.getKey().name());
			aDest.writeString(entry.getValue());
		}
	}
}
