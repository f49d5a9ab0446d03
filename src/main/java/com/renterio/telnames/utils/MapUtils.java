package com.renterio.telnames.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.model.LocationHistory;

import java.io.IOException;
import java.util.List;

/**
 * Map helpers: coordinates, address texts and place search through Android's Geocoder.
 */
public class MapUtils {

	/** Micro-degrees to degrees. */
	public static double toGeoCoord(int aE6) {
		return aE6 / 1E6;
	}

	/** The address lines joined by ", ". */
	public static String buildAddress(Address aAddress) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= aAddress.getMaxAddressLineIndex(); i++) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(aAddress.getAddressLine(i));
		}
		return sb.toString();
	}

	/** The first place the Geocoder finds for the query, for the current domain; null when none. */
	public static LocationHistory searchForQuery(Context aContext, String aQuery) {
		try {
			List<Address> addresses = new Geocoder(aContext).getFromLocationName(aQuery, 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			LocationHistory location = new LocationHistory();
			location.setLatitude("" + address.getLatitude());
			location.setLongitude("" + address.getLongitude());
			location.setAddress(address.getMaxAddressLineIndex() >= 0 ? buildAddress(address) : aQuery);
			location.setDomain(TelnamesApp.getCurrentDomain());
			return location;
		} catch (IOException e) {
			AppLog.exception(MapUtils.class.getSimpleName(), e, "geocoder search failed");
			return null;
		}
	}
}
