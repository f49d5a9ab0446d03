/*
 * Loads country entries from the bundled countries XML resource into a list and looks up the
 * countries whose dialing prefix starts a given phone number. parseCountriesXml fills
 * mCountryList, and setCountryList can replace it instead. findCountryIndexByPrefix then scans
 * that same list and pairs each match with its list position in a SelectedCountry. Lookups run
 * before either call see an empty list and return no matches.
 */
package com.renterio.telnames.utils;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.model.Country;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class for working with countries: read data from countries.xml file, search
 * needed country by mobile phone number
 * 
 */
public class CountriesHelper {

	/*
	 * SelectedCountry - object-container if found country by mobile phone
	 * number, it contains object of this type
	 */
	public class SelectedCountry {

		protected Country mCountry;
		protected int mIndex;

		/**
		 * As an inner, non-static class, instances can only be created through a CountriesHelper
		 * instance.
		 */
		public SelectedCountry(Country aCountry, int aIndex) {
			this.mCountry = aCountry;
			this.mIndex = aIndex;
		}

		public Country getCountry() {
			return mCountry;
		}

		public int getIndex() {
			return mIndex;
		}
	}

	/*
	 * reference to array of countries from countries.xml
	 */
	private ArrayList<Country> mCountryList = new ArrayList<Country>();

	/**
	 * Stores the caller's list itself rather than a copy, so later changes made through either
	 * reference are seen by both.
	 */
	public void setCountryList(ArrayList<Country> aCountryList) {
		mCountryList = aCountryList;
	}

	public ArrayList<Country> getCountryList() {
		return mCountryList;
	}

	/**
	 * find countries whose prefix the phone number starts with
	 * 
	 * @param aNumber
	 *            - phone number
	 * @return
	 */
	public ArrayList<SelectedCountry> findCountryIndexByPrefix(String aNumber) {

		// Several countries can match one number. With prefixes "1" and "1242", the number
		// "12425551234" yields both, in list order, each with its index in mCountryList.
		ArrayList<SelectedCountry> list = new ArrayList<SelectedCountry>();

		if (!TextUtils.isEmpty(aNumber)) {
			for (int i = 0; i < mCountryList.size(); i++) {
				// Entries with a null or empty prefix are skipped, because an empty prefix would
				// match every number.
				if ((mCountryList.get(i).getCountryPrefix() != null)
						&& (mCountryList.get(i).getCountryPrefix().length() > 0)) {
					if (aNumber.startsWith(mCountryList.get(i).getCountryPrefix())) {
						list.add(new SelectedCountry(mCountryList.get(i), i));
					}
				}
			}
		}
		return list;
	}

	/**
	 * parse countries.xml, store data to countryList
	 */
	public ArrayList<Country> parseCountriesXml() {
		// The list is replaced before parsing, so repeated calls do not accumulate duplicates.
		mCountryList = new ArrayList<Country>();
		XmlResourceParser xml = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xml = TelnamesApp.getAppContext().getResources().getXml(R.xml.countries);
			int eventType = xml.getEventType();
			Country countryAttributes = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Every start tag that has attributes becomes a Country, whatever its tag
					// name, while tags without attributes are skipped.
					countryAttributes = getAttributes(xml);
					if (countryAttributes != null) {
						mCountryList.add(countryAttributes);
						countryAttributes = null;
					}
				}
				eventType = xml.next();
			}
			return mCountryList;
		} catch (XmlPullParserException e) {
			Log.w("parseCountriesXml", "Error while retrieving data from ", e);
		} catch (IOException e) {
			Log.w("parseCountriesXml", "Error while retrieving data from ", e);
		} finally {
			if (xml != null) {
				xml.close();
			}
		}
		// Reached only after a parse or read error, returning the countries collected before the
		// failure.
		return mCountryList;
	}

	/**
	 * get data from countries.xml for current Country
	 */
	private Country getAttributes(XmlPullParser aParser) {

		Country country = null;
		int attributeCount = aParser.getAttributeCount();
		if (attributeCount > 0) {
			country = new Country();
			for (int x = 0; x < attributeCount; x++) {
				// Attribute names are matched case-insensitively and unknown attributes are
				// ignored, so missing ones leave that field unset.
				if ("mcc".equalsIgnoreCase(aParser.getAttributeName(x))) {
					country.setMcc(aParser.getAttributeValue(x));
				}
				if ("code".equalsIgnoreCase(aParser.getAttributeName(x))) {
					country.setCountryCode(aParser.getAttributeValue(x));
				}
				if ("name".equalsIgnoreCase(aParser.getAttributeName(x))) {
					country.setCountryName(aParser.getAttributeValue(x));
				}
				if ("prefix".equalsIgnoreCase(aParser.getAttributeName(x))) {
					country.setCountryPrefix(aParser.getAttributeValue(x));
				}
			}
		}
		return country;
	}
}
