/*
 * Keeps one BusinessProfile whose values map six KeywordFields to text, and drives five parallel
 * arrays by one index. The profile comes from the caller's bundle or a DataStore load. Tapping a
 * section opens EditTextActivity with that index as request code, and its answer is written into
 * the profile, which is then stored whole. ProfileListener handles both load and store answers: it
 * replaces the profile with the server's copy, refreshes the ticks and sets the result.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.model.BusinessProfile;
import com.renterio.telnames.model.BusinessProfileHelper;
import com.renterio.telnames.model.KeywordField;
import com.renterio.telnames.model.PrimaryKeyword;

import java.util.List;

/**
 * The six business profile sections, each ticked when it has text and edited through
 * EditTextActivity. Each edit or delete is stored at once as keywords, and the stored profile is set
 * as the result under "business_profile".
 */
public class BusinessProfileActivity extends RenterioActionBarActivity implements View.OnClickListener {

	/**
	 * Index i in FIELDS, SECTIONS, TICKS, TITLES and HINTS describes one section, so all five
	 * arrays need six entries in the same order; index 3, for example, is opening hours with its
	 * view, tick, title and hint.
	 */
	private static final KeywordField[] FIELDS = {
			KeywordField.PRODUCTS_AND_SERVICES, KeywordField.SERVICE_AREAS, KeywordField.PAYMENT_METHODS,
			KeywordField.OPENING_HOURS, KeywordField.ASSOCIATIONS, KeywordField.BIOGRAPHY };
	private static final int[] SECTIONS = {
			R.id.section_product_services, R.id.section_service_areas, R.id.section_payment_methods,
			R.id.section_opening_hours, R.id.section_associations, R.id.section_biography };
	private static final int[] TICKS = {
			R.id.product_services_tick, R.id.service_areas_tick, R.id.payment_methods_tick,
			R.id.opening_hours_tick, R.id.associations_tick, R.id.biography_tick };
	private static final int[] TITLES = {
			R.string.products_services, R.string.service_areas, R.string.payment_methods,
			R.string.opening_hours, R.string.associations, R.string.biography };
	private static final int[] HINTS = {
			R.string.hint_product_services, R.string.hint_areas_of_service, R.string.hint_payment_methods,
			R.string.hint_openning_hours, R.string.hint_associations, R.string.hint_biography };

	private BusinessProfile mProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_profile);
		setTitle(R.string.business_profile);
		for (int section : SECTIONS) {
			findViewById(section).setOnClickListener(this);
		}

		Bundle bundle = getIntent().getBundleExtra("bundle");
		mProfile = bundle == null ? null : (BusinessProfile) bundle.getParcelable("business_profile");
		if (mProfile == null) {
			mProfile = new BusinessProfile();
			DataStore.getInstance().getBusinessProfile(new ProfileListener(), false);
		}
		// Runs before any load answers, so without a bundle every tick starts invisible until
		// ProfileListener refreshes them.
		showTicks();
	}

	private void showTicks() {
		for (int i = 0; i < FIELDS.length; i++) {
			// INVISIBLE rather than GONE keeps the tick's space, so rows do not shift when a
			// section gains or loses text.
			findViewById(TICKS[i]).setVisibility(
					TextUtils.isEmpty(mProfile.values.get(FIELDS[i])) ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Finds the tapped view's index: a tap on the payment methods section gives i = 2, so
		// request code 2.
		for (int i = 0; i < SECTIONS.length; i++) {
			if (SECTIONS[i] == v.getId()) {
				Bundle bundle = new Bundle();
				// EditTextActivity reads the layout, title, hint and current text from these keys.
				bundle.putInt("resource", R.layout.activity_business_profile_edit);
				bundle.putString("section_title", getString(TITLES[i]));
				bundle.putString("section_hint", getString(HINTS[i]));
				bundle.putString("text", mProfile.values.get(FIELDS[i]));
				Intent intent = new Intent(this, EditTextActivity.class);
				intent.putExtra("bundle", bundle);
				// The request code is the section's index.
				startActivityForResult(intent, i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean deleted = resultCode == EditTextActivity.RESULT_DELETED;
		// && binds tighter than ||, so this reads as deleted or (RESULT_OK with data), and then
		// the request code must index FIELDS; codes 6 and above are ignored.
		if ((deleted || resultCode == RESULT_OK && data != null) && requestCode < FIELDS.length) {
			// A deleted section is stored empty, which removes its keyword on the server.
			mProfile.values.put(FIELDS[requestCode], deleted ? "" : data.getStringExtra("text"));
			// The whole profile is sent, not just the edited section.
			DataStore.getInstance().storeBusinessProfile(new ProfileListener(), mProfile);
		}
	}

	/**
	 * Takes the profile out of the domain's keywords after a load or a store, and sets it as the
	 * result.
	 */
	private class ProfileListener extends ToastResponseListener {

		ProfileListener() {
			super(BusinessProfileActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object response) {
			super.onSuccess(response);
			if (response instanceof List<?>) {
				// The server's copy replaces the local one, so ticks and result follow what was
				// stored.
				mProfile = BusinessProfileHelper.createFrom((List<PrimaryKeyword>) response);
				showTicks();
				Intent result = new Intent();
				result.putExtra("business_profile", mProfile);
				// Set on a load as well as a store, so the caller receives the latest profile even
				// when nothing was edited.
				setResult(RESULT_OK, result);
			}
		}
	}
}
