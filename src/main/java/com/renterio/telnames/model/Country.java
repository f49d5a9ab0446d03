package com.renterio.telnames.model;

/**
 * A country as read from res/xml/countries.xml: mobile country code, ISO code, name and phone prefix.
 */
public class Country {
	private String mMcc;
	private String mCountryCode;
	private String mCountryName;
	private String mCountryPrefix;

	public void setMcc(String aMcc) {
		mMcc = aMcc;
	}

	public void setCountryCode(String aCountryCode) {
		mCountryCode = aCountryCode;
	}

	public void setCountryName(String aCountryName) {
		mCountryName = aCountryName;
	}

	public String getCountryPrefix() {
		return mCountryPrefix;
	}

	public void setCountryPrefix(String aCountryPrefix) {
		mCountryPrefix = aCountryPrefix;
	}
}
