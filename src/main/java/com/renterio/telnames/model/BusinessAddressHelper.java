package com.renterio.telnames.model;

import java.util.List;

/**
 * Builds the business address out of the domain's keyword list.
 */
public class BusinessAddressHelper {

	public static BusinessAddress createFrom(List<PrimaryKeyword> aKeywords) {
		return new BusinessAddress(aKeywords);
	}
}
