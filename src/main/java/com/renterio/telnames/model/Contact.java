/*
 * Reads one contact record from its JSON object and maps its first service key to a Category that
 * supplies a label and an icon. Every field is read with opt calls, so a missing key gives 0, an
 * empty text or false rather than an exception. getCategory then looks for the stored key among
 * the enum's keys.
 */
package com.renterio.telnames.model;

import com.renterio.telnames.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A contact record of the domain (phone number, e-mail address, web link, ...). Its category comes
 * from its first service key; a disabled record is not global.
 */
public class Contact {

	/**
	 * The contact kinds the app knows, by service key, with their label and icon.
	 */
	public enum Category {
		PHONE("phone", R.string.contact_category_phone, R.drawable.ic_contacts_phone),
		MOBILE("mobile", R.string.contact_category_mobile, R.drawable.ic_contacts_mobile),
		FAX("fax", R.string.contact_category_fax, R.drawable.ic_contacts_fax),
		SMS("sms", R.string.contact_category_sms, R.drawable.ic_contacts_sms),
		EMAIL("email", R.string.contact_category_email, R.drawable.ic_contacts_email),
		WEB("web", R.string.contact_category_webPage, R.drawable.ic_contacts_web),
		SECURE_WEB("secure_web", R.string.contact_category_secureWeb, R.drawable.ic_contacts_secure),
		FTP("ftp", R.string.contact_category_ftp, R.drawable.ic_contacts_ftp),
		SKYPE("skype", R.string.contact_category_skype, R.drawable.ic_contacts_skype),
		TWITTER("twitter", R.string.contact_category_twitter, R.drawable.ic_contacts_twitter),
		FACEBOOK("facebook", R.string.contact_category_facebook, R.drawable.ic_contacts_facebook),
		LINKEDIN("linkedin", R.string.contact_category_linkedin, R.drawable.ic_contacts_linkedin),
		GOOGLE_PLUS("google_plus", R.string.contact_category_google_plus, R.drawable.ic_contacts_googleplus),
		/**
		 * UNKNOWN is getCategory's fallback. Keys the enum does not list, such as "image", end up
		 * here.
		 */
		UNKNOWN("", R.string.contact_category_unknown, R.drawable.ic_contacts_tel_link);

		private final String mServiceKey;
		private final int mLabel;
		private final int mIcon;

		Category(String aServiceKey, int aLabel, int aIcon) {
			mServiceKey = aServiceKey;
			mLabel = aLabel;
			mIcon = aIcon;
		}

		public int getLabel() {
			return mLabel;
		}

		public int getIcon() {
			return mIcon;
		}
	}

	private int mApiId;
	private String mValue;
	private String mLongLabel;
	private String mFirstServiceKey;
	private boolean mGlobal;

	public Contact(JSONObject aJson) {
		mApiId = aJson.optInt("apiId");
		mValue = aJson.optString("value");
		mLongLabel = aJson.optString("longLabel");
		JSONArray keys = aJson.optJSONArray("serviceKeys");
		// A missing or empty serviceKeys array leaves the key null. equals(null) is always false,
		// so such a contact gets UNKNOWN.
		mFirstServiceKey = keys != null && keys.length() > 0 ? keys.optString(0) : null;
		mGlobal = aJson.optBoolean("global");
	}

	public int getApiId() {
		return mApiId;
	}

	public String getValue() {
		return mValue;
	}

	public String getLongLabel() {
		return mLongLabel;
	}

	public String getFirstServiceKey() {
		return mFirstServiceKey;
	}

	public boolean isGlobal() {
		return mGlobal;
	}

	/** The category of the first service key, UNKNOWN when none matches. */
	public Category getCategory() {
		// The values are checked in declaration order. For example, the key "sms" stops at SMS,
		// and "image" matches nothing and falls through to UNKNOWN.
		for (Category category : Category.values()) {
			if (category.mServiceKey.equals(mFirstServiceKey)) {
				return category;
			}
		}
		return Category.UNKNOWN;
	}
}
