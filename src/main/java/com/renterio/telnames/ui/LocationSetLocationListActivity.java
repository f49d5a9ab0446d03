/*
 * Lists the locally stored location history for the current domain and lets the user choose a GPS
 * fix, the telname's saved location, a history row or a search result. Each choice sets
 * mSelectedLocationType, and for a search hit or a row also mSelectedHistory, then
 * returnToParentScreen finishes with RESULT_OK and the "selected_location" and "location_type"
 * extras. The saved option is active only when the caller passed a "current_location" with a
 * positive API id. Clearing the history deletes the database rows for the domain and reloads the
 * list.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.model.LocationHistory;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.LocationHistoryListController;
import com.renterio.telnames.ui.widget.TouchListView;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.LocationsDatabase;
import com.renterio.telnames.utils.MapUtils;

import java.util.ArrayList;

public class LocationSetLocationListActivity extends RenterioActionBarListActivity {
	private TouchListView mListView;
	private ListAdapter<LocationHistory> mLocationsAdapter;
	private LinearLayout mBtnUseCurrentLocation;
	private LinearLayout mBtnUseSavedTelLocation;
	private TextView mTextSavedTelLocation;
	private EditText mSearchField;
	private Button mBtnClear;
	/**
	 * Null until a search hit or a row tap; the GPS and saved choices send whatever value it holds
	 * at that moment.
	 */
	private LocationHistory mSelectedHistory;
	/**
	 * These three codes are matched in LocationActivity.updateLocationFromHistory, so their values
	 * must stay in sync with it.
	 */
	public static final int SELECTED_LOCATION_GPS = 0;
	public static final int SELECTED_LOCATION_SAVED = 1;
	public static final int SELECTED_LOCATION_HISTORY = 2;
	private int mSelectedLocationType;
	private RenterioLocation mSavedTelLocation;

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously
	 *            being shut down then this Bundle contains the data it most
	 *            recently supplied in onSaveInstanceState(Bundle). Note:
	 *            Otherwise it is null.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locations_history_list);
		setTitle(R.string.locations);
		hideHomeButton();
		Bundle bundle = getIntent().getExtras();
		getSavedLocationFromBundle(bundle);
		initializeListView();
		// Must follow initializeListView, because it uses the adapter and mBtnClear created there.
		requestLocationsHistory();
	}

	private void getSavedLocationFromBundle(Bundle bundle) {
		if (bundle != null) {
			mSavedTelLocation = bundle.getParcelable("current_location");
		}
	}

	private void initializeListView() {
		mListView = (TouchListView) findViewById(android.R.id.list);
		mLocationsAdapter = new ListAdapter<LocationHistory>(this, mListView, new LocationHistoryListController(this,
				R.layout.list_location_history_item));
		setListAdapter(mLocationsAdapter);

		mBtnUseCurrentLocation = (LinearLayout) findViewById(R.id.locations_current_location);
		mBtnUseSavedTelLocation = (LinearLayout) findViewById(R.id.locations_saved_location);
		mTextSavedTelLocation = (TextView) findViewById(R.id.locations_saved_location_text);
		mSearchField = (EditText) findViewById(R.id.location_search_field);

		mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An actionId of 0 means no specific IME action, so only a real editor action such
				// as Done or Search triggers the search.
				if (actionId > 0) {
					String query = mSearchField.getText().toString();
					if (query.trim().length() > 0) {
						// If searchForQuery returns null, the screen stays open and focus goes
						// back to the field, although the type is already set to HISTORY.
						mSelectedHistory = MapUtils.searchForQuery(LocationSetLocationListActivity.this, query);
						mSelectedLocationType = SELECTED_LOCATION_HISTORY;
						if (mSelectedHistory != null) {
							returnToParentScreen();
						}
						mSearchField.requestFocus();
					}
				}
				// Returns true for every editor action, so the keyboard never handles it further.
				return true;
			}
		});

		mSearchField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// If the event is a key-up event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && ((event == null || event.getAction() == KeyEvent.ACTION_UP))) {
					String query = mSearchField.getText().toString();
					if (query.trim().length() > 0) {
						mSelectedHistory = MapUtils.searchForQuery(LocationSetLocationListActivity.this, query);
						mSelectedLocationType = SELECTED_LOCATION_HISTORY;
						if (mSelectedHistory != null) {
							returnToParentScreen();
						}
						mSearchField.requestFocus();
					}
					handled = true;
				}
				return handled;
			}
		});

		mBtnUseCurrentLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedLocationType = SELECTED_LOCATION_GPS;
				returnToParentScreen();
			}
		});

		// The saved option gets a click handler only when a server-known location was passed in;
		// otherwise it and its label are disabled.
		if (mSavedTelLocation != null && mSavedTelLocation.getApiId() > 0) {
			mBtnUseSavedTelLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectedLocationType = SELECTED_LOCATION_SAVED;
					returnToParentScreen();
				}
			});
			mTextSavedTelLocation.setEnabled(true);
		} else {
			mBtnUseSavedTelLocation.setEnabled(false);
			mTextSavedTelLocation.setEnabled(false);
		}

		mBtnClear = (Button) findViewById(R.id.location_clear_history_button);
		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearLocationsHistory();
				// Reloading after the clear empties the list and disables the clear button.
				requestLocationsHistory();
			}
		});
	}

	protected void clearLocationsHistory() {
		LocationsDatabase locationsDatabase = new LocationsDatabase(this);
		try {
			locationsDatabase.clearHistoryItems(TelnamesApp.getCurrentDomain());
		} catch (Exception e) {
			AppLog.exception(LocationSetLocationListActivity.class.getSimpleName(), e, "Exception loading the location history ");
		} finally {
			if (locationsDatabase != null) {
				locationsDatabase.close();
			}
		}
	}

	private void requestLocationsHistory() {
		mLocationsAdapter.setItemList(getLocationsHistory());
		// The clear button is enabled only while the history has at least one entry.
		mBtnClear.setEnabled(mLocationsAdapter.getCount() > 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// return to the caller with the selected item
		mSelectedHistory = mLocationsAdapter.getItem(position);
		mSelectedLocationType = SELECTED_LOCATION_HISTORY;
		returnToParentScreen();
	}

	private void returnToParentScreen() {
		Intent intent = new Intent();
		intent.putExtra("selected_location", mSelectedHistory);
		intent.putExtra("location_type", mSelectedLocationType);
		setResult(RESULT_OK, intent);
		// Finishing delivers the result to LocationActivity.onActivityResult.
		finish();
	}

	private ArrayList<LocationHistory> getLocationsHistory() {
		ArrayList<LocationHistory> locations = new ArrayList<LocationHistory>();
		LocationsDatabase locationsDatabase = new LocationsDatabase(this);
		try {
			// If the query throws, the empty list created above is returned.
			locations = locationsDatabase.queryAllHistoryItems(TelnamesApp.getCurrentDomain());
		} catch (Exception e) {
			AppLog.exception(LocationSetLocationListActivity.class.getSimpleName(), e, "Exception loading the location history ");
		} finally {
			// The database is closed in finally, so it is released even when the query throws.
			if (locationsDatabase != null) {
				locationsDatabase.close();
			}
		}
		return locations;
	}
}
