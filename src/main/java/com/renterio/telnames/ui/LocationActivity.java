/*
 * Shows a map where the user places, replaces or deletes one saved location pin, syncing each
 * change with a web service through DataStore and adding each saved location to a local locations
 * history. onCreate reads the pin passed in the intent's "bundle" extra, wires the buttons and
 * map, then fetches the server's copy of the pin. The search button opens the history list screen,
 * and its result returns through onActivityResult, which dispatches on the type to GPS, saved or
 * history handling. mCurrentPinLocation holds the shown pin and is handed back to the caller on
 * back; mSelectedPoint must be set before saveLocation, which reads it.
 */
package com.renterio.telnames.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioMapActionBarActivity;
import com.renterio.telnames.model.LocationHistory;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.ui.maps.PinOverlay;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.LocationsDatabase;
import com.renterio.telnames.utils.MapUtils;
import com.renterio.telnames.utils.UiUtils;

import java.io.IOException;
import java.util.List;

public class LocationActivity extends RenterioMapActionBarActivity {
	// mapview parameters
	private MapView mMapView;
	private Button mSetLocationButton;
	private Drawable mPurplePinDrawable;
	private PinOverlay mTelnamePinOverlay;
	private List<Overlay> mMapOverlays;
	private MyLocationOverlay myLocationOverlay;
	private Button mDeleteButton;
	private Button mSearchButton;
	/**
	 * Point about to be saved; every caller of saveLocation assigns it first, because saveLocation
	 * dereferences it without a check.
	 */
	private GeoPoint mSelectedPoint;
	/**
	 * Request code handled in onActivityResult for results coming back from the history list
	 * screen.
	 */
	public static final int LOCATIONS_HISTORY = 0;
	private LocationHistory mLocationHistory;
	/**
	 * Holds one of the LocationSetLocationListActivity.SELECTED_LOCATION_* values; as an int field
	 * it starts at 0, which is SELECTED_LOCATION_GPS.
	 */
	private int mLocationHistoryType;

	// telname parameters
	private RenterioLocation mCurrentPinLocation = new RenterioLocation();
	/**
	 * A single request object reused for every save; saveLocation overwrites its coordinates and
	 * API id before each request.
	 */
	private final RenterioLocation mSelectedPinLocation = new RenterioLocation();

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
		setContentView(R.layout.activity_location_new);
		setTitle(R.string.location);
		mMapView = (MapView) findViewById(R.id.mapview);
		myLocationOverlay = new MyLocationOverlay(this, mMapView);
		mPurplePinDrawable = getResources().getDrawable(R.drawable.renterio_pin);
		mTelnamePinOverlay = new PinOverlay(mPurplePinDrawable);
		// Buttons must exist before requestFromNet, because its callbacks enable or disable
		// mDeleteButton.
		initializeBottomActionBar();
		// If the bundle is missing, populateData calls finish(), but onCreate still runs the
		// remaining steps with the default empty pin.
		populateData();
		initMap();
		requestFromNet();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables location updates that onPause turned off; onCreate and onResume both call
		// initMap on first launch, and the contains check keeps the overlay from being added
		// twice.
		initMap();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops location tracking while the screen is not visible.
		myLocationOverlay.disableMyLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case LOCATIONS_HISTORY:
			if (resultCode == RESULT_OK) {
				// Cancelled or failed results are ignored, leaving the map unchanged.
				getLocationResults(intent);
			}
			break;
		}
	}

	private void getLocationResults(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// When extras are null, the previous history entry and type are kept and the dispatch
			// below reuses them.
			mLocationHistory = extras.getParcelable("selected_location");
			mLocationHistoryType = extras.getInt("location_type",
					LocationSetLocationListActivity.SELECTED_LOCATION_SAVED);
		}
		updateLocationFromHistory();
	}

	private void updateLocationFromHistory() {
		switch (mLocationHistoryType) {
		// GPS choice: turns tracking back on and saves the device position once a fix arrives.
		case LocationSetLocationListActivity.SELECTED_LOCATION_GPS:
			myLocationOverlay.enableMyLocation();
			useCurrentLocation();
			break;
		case LocationSetLocationListActivity.SELECTED_LOCATION_SAVED:
			// Saved choice: redraws the existing pin only when it has a positive server id; no
			// request is sent.
			if (mCurrentPinLocation != null && mCurrentPinLocation.getLocation() != null
					&& mCurrentPinLocation.getApiId() > 0) {
				updateCurrentLocation(mCurrentPinLocation.getLocation());
			} else {
				mDeleteButton.setEnabled(false);
			}
			break;
		case LocationSetLocationListActivity.SELECTED_LOCATION_HISTORY:
			// History choice: builds a GeoPoint from the stored integer coordinates and saves it
			// with the stored address, so reverse geocoding is skipped.
			mSelectedPoint = new GeoPoint(mLocationHistory.getLatitudeInt(),
					mLocationHistory.getLongitudeInt());
			saveLocation(mLocationHistory.getAddress());
			break;
		}
	}

	private void initializeBottomActionBar() {
		mSetLocationButton = (Button) findViewById(R.id.location_set_location_button);
		mSetLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setZoomControlVisibility(View.VISIBLE);
				// The map centre becomes the new pin; the empty address makes addLocationToHistory
				// look the address up through the geocoder.
				mSelectedPoint = computeMapCenter();
				saveLocation("");
			}
		});

		mDeleteButton = (Button) findViewById(R.id.location_delete_button);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setZoomControlVisibility(View.VISIBLE);
				showDeleteLocationDialog();
			}
		});
		// Stays disabled until updateLocation places a pin.
		mDeleteButton.setEnabled(false);

		mSearchButton = (Button) findViewById(R.id.location_search_button);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current pin so the list screen can decide whether to offer the
				// saved-location option.
				UiUtils.showLocationsHistory(LocationActivity.this, mCurrentPinLocation);
			}
		});
	}

	/*
	 * get the point the map is center on
	 */
	protected GeoPoint computeMapCenter() {
		GeoPoint newPoint = mMapView.getMapCenter();
		return newPoint;
	}

	private void initMap() {
		mMapOverlays = mMapView.getOverlays();
		myLocationOverlay.enableMyLocation();
		if (!mMapOverlays.contains(myLocationOverlay)) {
			mMapOverlays.add(myLocationOverlay);
		}
		mMapView.setBuiltInZoomControls(true);
		// Zoom is reset to 15 on every resume, not only on first launch.
		mMapView.getController().setZoom(15);
	}

	public void populateData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			mCurrentPinLocation = bundle.getParcelable("current_location");
		} else {
			finish();
		}
	}

	/*
	 * get the current location for this telname from web service.
	 */
	private void requestFromNet() {
		final ResponseListener listener = new ContextResponseListener(this) {
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// Any response that is not a RenterioLocation is reported with the generic failure
				// toast.
				if (response != null && response instanceof RenterioLocation) {
					RenterioLocation location = (RenterioLocation) response;
					AppLog.d("returned location from server " + location.getApiId() + " "
							+ location.getLocation().getLatitude() + " " + location.getLocation().getLongitude());
					mCurrentPinLocation = location;
					// set pin if location exists.
					if (mCurrentPinLocation.getApiId() > 0) {
						updateCurrentLocation(mCurrentPinLocation.getLocation());
					} else {
						mDeleteButton.setEnabled(false);
					}

				} else {
					ErrorDialog.toastMessage(LocationActivity.this, R.string.messages_unable_to_perfom);
				}
			}

			@Override
			public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
				if (!super.onFailure(errorCode, errorObject)) {
					mDeleteButton.setEnabled(false);
					String msg = getResources().getString(R.string.messages_unable_to_perfom);
					// The generic toast appears only when no non-empty string message came back; a
					// non-empty string error shows nothing here, and the delete button stays
					// disabled either way.
					if (errorObject == null || !(errorObject instanceof String)
							|| TextUtils.isEmpty((String) errorObject)) {
						ErrorDialog.toastMessage(LocationActivity.this, msg);
					}
				}
				return true;
			}

		};

		// send request to web service
		DataStore.getInstance().getLocation(listener);
	}

	/*
	 * save location using web service.
	 */
	private void saveLocation(final String address) {
		// Converts the microdegree GeoPoint values into Location coordinates through
		// MapUtils.toGeoCoord.
		mSelectedPinLocation.getLocation().setLatitude(MapUtils.toGeoCoord(mSelectedPoint.getLatitudeE6()));
		mSelectedPinLocation.getLocation().setLongitude(MapUtils.toGeoCoord(mSelectedPoint.getLongitudeE6()));
		// Carries the current server id into the request, so the save targets the pin already
		// stored for this telname.
		mSelectedPinLocation.setApiId(mCurrentPinLocation.getApiId());
		final ResponseListener listener = new ContextResponseListener(this) {
			@Override
			public void onSuccess(Object responseObject) {
				super.onSuccess(responseObject);
				AppLog.d("location saved on server");
				if (responseObject != null && responseObject instanceof RenterioLocation) {
					ErrorDialog.toastMessage(LocationActivity.this, R.string.set_location_message);
					mCurrentPinLocation = (RenterioLocation) responseObject;
					// The pin is drawn at mSelectedPoint as read when the response arrives, not at
					// the coordinates in the response.
					updateCurrentLocation(mSelectedPoint);
					// An empty address passed in by the caller makes the history entry use a
					// reverse-geocoded address.
					addLocationToHistory(mCurrentPinLocation, address);
				}
			}

			@Override
			public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
				if (!super.onFailure(errorCode, errorObject, restCall)) {
					String msg = getResources().getString(R.string.messages_unable_to_perfom);
					// A non-empty string from the server is shown as is; anything else falls back
					// to the generic message.
					if (errorObject != null && errorObject instanceof String
							&& !TextUtils.isEmpty((String) errorObject)) {
						ErrorDialog.toastMessage(LocationActivity.this, errorObject.toString());
					} else
						ErrorDialog.toastMessage(LocationActivity.this, msg);
				}
				return true;
			}

		};

		DataStore.getInstance().saveLocation(listener, mSelectedPinLocation);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The caller always gets the latest pin; after a delete, this is a fresh RenterioLocation.
		intent.putExtra("current_location", mCurrentPinLocation);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/*
	 * save this device location and add to location to the history view
	 */
	private void useCurrentLocation() {
		if (!myLocationOverlay.isMyLocationEnabled()) {
			ErrorDialog.toastMessage(LocationActivity.this, getString(R.string.my_location_disabled));
		} else if (!myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				// Note: This runs in the capturing target so need to get back
				// to right UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						saveGpsLocation(myLocationOverlay.getMyLocation());
					}
				});
			}
		})) {
			ErrorDialog.toastMessage(LocationActivity.this, getString(R.string.my_location_attempt));
		}
	}

	private void clearMap() {
		// Removes every overlay, including the my-location overlay, which initMap adds back on the
		// next resume.
		mMapOverlays.clear();
		setZoomControlVisibility(View.GONE);
		mMapView.invalidate();
		mDeleteButton.setEnabled(false);
	}

	private void setZoomControlVisibility(int visibility) {
		mMapView.getZoomButtonsController().getZoomControls().setVisibility(visibility);
	}

	/* set the current renterio pin from location object */
	private void updateCurrentLocation(final Location location) {
		mCurrentPinLocation.setLocation(location);
		// The GeoPoint is derived from the Location just stored, so the pin and the model agree.
		updateLocation(mCurrentPinLocation.getGeoPoint());
	}

	/* set the current renterio from geopoint object */
	private void updateCurrentLocation(final GeoPoint geoPoint) {
		// Writes into the existing Location object instead of replacing it, so getLocation() must
		// not be null here.
		mCurrentPinLocation.getLocation().setLatitude(MapUtils.toGeoCoord(geoPoint.getLatitudeE6()));
		mCurrentPinLocation.getLocation().setLongitude(MapUtils.toGeoCoord(geoPoint.getLongitudeE6()));
		updateLocation(geoPoint);
	}

	/* place pin on the map */
	private void updateLocation(final GeoPoint geoPoint) {
		// Hands the overlay a new item at geoPoint with empty title and snippet.
		mTelnamePinOverlay.updateItem(new OverlayItem(geoPoint, "", ""));
		ensurePinOverlayAdded(mTelnamePinOverlay);
		// Any placed pin makes deletion available; clearMap and the failure paths turn it off
		// again.
		mDeleteButton.setEnabled(true);
		mMapView.invalidate();
		mMapView.getController().animateTo(geoPoint);
	}

	/*
	 * make sure pin is added to map before we place it on the map
	 */
	public void ensurePinOverlayAdded(PinOverlay aPinOverlay) {
		if (!mMapOverlays.contains(aPinOverlay)) {
			mMapOverlays.add(aPinOverlay);
		}
	}

	/* set the current location to this users location and save */
	private void saveGpsLocation(final GeoPoint geoPoint) {
		updateCurrentLocation(geoPoint);
		mMapView.invalidate();
		mMapView.getController().animateTo(geoPoint);
		// Must be set before saveLocation, which reads mSelectedPoint to build the request.
		mSelectedPoint = geoPoint;
		saveLocation("");
	}

	/*
	 * Ask for confirmation before deleting the saved location from the server.
	 */
	protected void showDeleteLocationDialog() {
		// Only a pin known to the server (id above 0) can be deleted; otherwise an error dialog is
		// shown and no request is made.
		if (mCurrentPinLocation.getApiId() > 0) {
			DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendDeleteLocationRecord();
				}
			};

			AlertDialog dialog = ErrorDialog.buildDeleteOkCancel(LocationActivity.this,
					R.string.message_dialog_delete_location_record, android.R.drawable.ic_dialog_alert,
					onPositiveClickListener, null);

			dialog.show();
		} else
			ErrorDialog.showError(LocationActivity.this, R.string.my_location_not_set);
	}

	/*
	 * Send request to web service to remove location.
	 */
	protected void sendDeleteLocationRecord() {
		final ResponseListener listener = new ContextResponseListener(this) {
			@Override
			public void onSuccess(Object responseObject) {
				super.onSuccess(responseObject);
				clearMap();
				// A fresh object has no server id, so later delete attempts show the not-set error
				// until a new save succeeds.
				mCurrentPinLocation = new RenterioLocation();
			}

			@Override
			public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
				if (!super.onFailure(errorCode, errorObject, restCall)) {
					String msg = getResources().getString(R.string.messages_unable_to_perfom);
					if (errorObject != null && errorObject instanceof String
							&& !TextUtils.isEmpty((String) errorObject)) {
						ErrorDialog.toastMessage(LocationActivity.this, (String) errorObject);
					} else {
						ErrorDialog.toastMessage(LocationActivity.this, msg);
					}
				}
				return true;
			}
		};
		DataStore.getInstance().deleteLocation(listener, mCurrentPinLocation);
	}

	/*
	 * Send a reverse geocode request to android to get the address of the location passed.
	 */
	protected LocationHistory findAddressForLocation(final RenterioLocation location, String address) {
		Geocoder geoCoder = new Geocoder(this);
		LocationHistory locationHistory = new LocationHistory();
		// Coordinates are stored as strings built by concatenating the doubles.
		locationHistory.setLatitude("" + location.getLocation().getLatitude());
		locationHistory.setLongitude("" + location.getLocation().getLongitude());
		locationHistory.setDomain(TelnamesApp.getCurrentDomain());
		try {
			if (TextUtils.isEmpty(address)) {
				// Asks for up to 3 matches, but only the first one is used.
				List<Address> addresses = geoCoder.getFromLocation(location.getLocation().getLatitude(), location
						.getLocation().getLongitude(), 3);
				if (TelnamesApp.DEBUG_MODE) {
					AppLog.d("geocoder found " + addresses.size() + " results");
				}

				if (addresses.size() > 0) {
					locationHistory.setAddress(MapUtils.buildAddress(addresses.get(0)));
				} else {
					// With no match the address stays unset, and addLocationToHistory then falls
					// back to the coordinates.
					ErrorDialog.build(this, R.string.error_geocoder_address_not_found).show();
				}
			} else {
				locationHistory.setAddress(address);
			}

		} catch (IOException e) {
			// A geocoder IOException is only logged; the entry is still returned with its
			// coordinates and domain.
			AppLog.exception(LocationActivity.class.getSimpleName(), e, "geocoder died");
		}
		return locationHistory;
	}

	private void addLocationToHistory(RenterioLocation location, String address) {
		LocationsDatabase locationsDatabase = new LocationsDatabase(this);
		try {
			LocationHistory locationHistory = findAddressForLocation(location, address);
			if (locationHistory != null) {
				// if reverse geocoder did not find address, use latitude &
				// longitude
				if (locationHistory.getAddress() == null) {
					// For example, latitude "51.5" and longitude "-0.12" become the address "51.5,
					// -0.12".
					locationHistory.setAddress(locationHistory.getLatitude() + ", " + locationHistory.getLongitude());
				}

				// Stamps the entry with the current time in milliseconds.
				locationsDatabase.insertLocation(locationHistory, System.currentTimeMillis());
			}
			if (locationsDatabase != null) {
				locationsDatabase.close();
			}
		} catch (Exception e) {
			AppLog.exception(LocationActivity.class.getSimpleName(), e, "Exception loading the purchases ");
		}
	}
}
