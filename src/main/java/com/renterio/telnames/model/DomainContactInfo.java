/*
 * A plain holder for a domain registrant's contact. Every field starts null and is set through its
 * own setter. The name, address, phone, fax and e-mail also have getters; the registrant roid,
 * status and auth info can only be set.
 */
package com.renterio.telnames.model;

/**
 * The registrant contact of a domain, as the purchase API sends and updates it.
 */
public class DomainContactInfo {
	private String mName;
	private String mOrganization;
	/**
	 * The street address is kept as up to three separate lines; no line is required.
	 */
	private String mStreet1;
	private String mStreet2;
	private String mStreet3;
	private String mCity;
	private String mState;
	private String mPostCode;
	/**
	 * Stored as the text it is given; no check is made here on its form.
	 */
	private String mCountryCode;
	private String mPhone;
	private String mFax;
	private String mEmail;
	/**
	 * The next three fields have setters only, so no code shown here reads them back.
	 */
	private String mRegistrantRoid;
	private String mStatus;
	private String mAuthInfo;

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	public String getOrganization() {
		return mOrganization;
	}

	public void setOrganization(String aOrganization) {
		mOrganization = aOrganization;
	}

	public String getStreet1() {
		return mStreet1;
	}

	public void setStreet1(String aStreet1) {
		mStreet1 = aStreet1;
	}

	public String getStreet2() {
		return mStreet2;
	}

	public void setStreet2(String aStreet2) {
		mStreet2 = aStreet2;
	}

	public String getStreet3() {
		return mStreet3;
	}

	public void setStreet3(String aStreet3) {
		mStreet3 = aStreet3;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String aCity) {
		mCity = aCity;
	}

	public String getState() {
		return mState;
	}

	public void setState(String aState) {
		mState = aState;
	}

	public String getPostCode() {
		return mPostCode;
	}

	public void setPostCode(String aPostCode) {
		mPostCode = aPostCode;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public void setCountryCode(String aCountryCode) {
		mCountryCode = aCountryCode;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String aPhone) {
		mPhone = aPhone;
	}

	public String getFax() {
		return mFax;
	}

	public void setFax(String aFax) {
		mFax = aFax;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String aEmail) {
		mEmail = aEmail;
	}

	public void setRegistrantRoid(String aRegistrantRoid) {
		mRegistrantRoid = aRegistrantRoid;
	}

	public void setStatus(String aStatus) {
		mStatus = aStatus;
	}

	public void setAuthInfo(String aAuthInfo) {
		mAuthInfo = aAuthInfo;
	}
}
