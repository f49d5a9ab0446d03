package com.renterio.telnames.model;

import java.util.List;

/**
 * Builds the business profile out of the domain's keyword list.
 */
public class BusinessProfileHelper {

	public static BusinessProfile createFrom(List<PrimaryKeyword> aKeywords) {
		return new BusinessProfile(aKeywords);
	}
}
