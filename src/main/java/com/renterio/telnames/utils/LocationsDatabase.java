/*
 * Keeps a history of chosen places for each domain in one SQLite table. insertLocation appends a
 * row stamped with the caller's time, queryAllHistoryItems reads one domain's rows back into
 * LocationHistory objects, and clearHistoryItems deletes them. SQLiteOpenHelper opens the database
 * on the first getWritableDatabase or getReadableDatabase call and runs onCreate then.
 */
package com.renterio.telnames.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renterio.telnames.model.LocationHistory;

import java.util.ArrayList;

/**
 * Local SQLite store of the places each domain's location was set to, newest first.
 */
public class LocationsDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "locations.db";
	/**
	 * onUpgrade runs when this number is raised above the stored one, and it is empty, so the
	 * existing table stays as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "location_history";

	public LocationsDatabase(Context aContext) {
		super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase aDb) {
		// Coordinates are stored as TEXT and read back as strings. _id only breaks ties between
		// rows with the same time.
		aDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, "
				+ "address TEXT, latitude TEXT, longitude TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
	}

	/** Adds the place to its domain's history, used at aTimeMillis. */
	public void insertLocation(LocationHistory aLocation, long aTimeMillis) {
		ContentValues values = new ContentValues();
		values.put("domain", aLocation.getDomain());
		values.put("address", aLocation.getAddress());
		values.put("latitude", aLocation.getLatitude());
		values.put("longitude", aLocation.getLongitude());
		// This column sets the newest-first order, so it should hold the moment the place was
		// used.
		values.put("time", aTimeMillis);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** The domain's history, newest first. */
	public ArrayList<LocationHistory> queryAllHistoryItems(String aDomain) {
		ArrayList<LocationHistory> list = new ArrayList<LocationHistory>();
		// Rows are ordered by time, then by _id, so two places saved in the same millisecond come
		// back with the later insert first.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "address", "latitude", "longitude" },
				"domain = ?", new String[] { aDomain }, null, null, "time DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				LocationHistory location = new LocationHistory();
				// The domain column is not selected, so the queried domain is copied onto each
				// item.
				location.setDomain(aDomain);
				location.setAddress(cursor.getString(0));
				location.setLatitude(cursor.getString(1));
				location.setLongitude(cursor.getString(2));
				list.add(location);
			}
		} finally {
			// The cursor is closed in finally, so it is released even when reading a row throws.
			cursor.close();
		}
		// The list is empty, not null, when the domain has no history.
		return list;
	}

	/** Removes the domain's whole history. */
	public void clearHistoryItems(String aDomain) {
		getWritableDatabase().delete(TABLE, "domain = ?", new String[] { aDomain });
	}
}
