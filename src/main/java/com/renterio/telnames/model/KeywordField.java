package com.renterio.telnames.model;

/**
 * The kind of a keyword record: the business address lines, the business profile sections, or a
 * more-information entry.
 */
public enum KeywordField {
	ADDRESS_LINE_1, ADDRESS_LINE_2, ADDRESS_LINE_3, TOWN_OR_CITY, COUNTY, POSTCODE, COUNTRY,
	PRODUCTS_AND_SERVICES, SERVICE_AREAS, PAYMENT_METHODS, OPENING_HOURS, ASSOCIATIONS, BIOGRAPHY,
	MORE_INFORMATION;

	public static final KeywordField[] ADDRESS_FIELDS = { ADDRESS_LINE_1, ADDRESS_LINE_2, ADDRESS_LINE_3,
			TOWN_OR_CITY, COUNTY, POSTCODE, COUNTRY };

	public static final KeywordField[] PROFILE_FIELDS = { PRODUCTS_AND_SERVICES, SERVICE_AREAS,
			PAYMENT_METHODS, OPENING_HOURS, ASSOCIATIONS, BIOGRAPHY };
}
