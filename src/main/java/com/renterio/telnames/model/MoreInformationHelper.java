package com.renterio.telnames.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the more-information entries out of the domain's keyword list, in the server's order.
 */
public class MoreInformationHelper {

	public static List<MoreInformation> createFrom(List<PrimaryKeyword> aKeywords) {
		List<MoreInformation> list = new ArrayList<MoreInformation>();
		for (PrimaryKeyword keyword : aKeywords) {
			if (keyword.getField() == KeywordField.MORE_INFORMATION) {
				list.add(new MoreInformation(keyword));
			}
		}
		return list;
	}
}
