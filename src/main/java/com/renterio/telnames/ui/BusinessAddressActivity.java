/*
 * Fills six text boxes and a country spinner from a BusinessAddress whose values map each
 * KeywordField to its text, and turns the form back into an address on accept. The address comes
 * from the caller's bundle or, when that is absent, from a DataStore load that fills the form when
 * it answers. Accept and delete both go through storeAddress, and only a successful store sets the
 * result and closes the screen.
 */
package com.renterio.telnames.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.model.BusinessAddress;
import com.renterio.telnames.model.BusinessAddressHelper;
import com.renterio.telnames.model.KeywordField;
import com.renterio.telnames.model.PrimaryKeyword;
import com.renterio.telnames.ui.widget.ErrorDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The business address form. It starts from the "business_address" in the "bundle" extra (loaded
 * from the server when absent), stores the address as keywords, and returns the stored address
 * under "business_address". Delete stores an empty address.
 */
public class BusinessAddressActivity extends StoreDeleteActivity {

	/**
	 * Paired with TEXT_VIEWS by position: entry i of one belongs with entry i of the other, so
	 * both arrays must keep the same length and order.
	 */
	private static final KeywordField[] TEXT_FIELDS = {
			KeywordField.ADDRESS_LINE_1, KeywordField.ADDRESS_LINE_2, KeywordField.ADDRESS_LINE_3,
			KeywordField.TOWN_OR_CITY, KeywordField.COUNTY, KeywordField.POSTCODE };
	private static final int[] TEXT_VIEWS = {
			R.id.address_1_text, R.id.address_2_text, R.id.address_3_text, R.id.town_or_city, R.id.county,
			R.id.post_code };

	private BusinessAddress mAddress;
	private Spinner mCountry;
	private List<String> mCountryCodes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_address);
		setTitle(R.string.business_address);
		addActionBarButtons();
		mCountry = (Spinner) findViewById(R.id.country);
		// Spinner position i is looked up as code i, so the spinner's entries and this array must
		// be in the same order.
		mCountryCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes_array));

		Bundle bundle = getIntent().getBundleExtra("bundle");
		mAddress = bundle == null ? null : (BusinessAddress) bundle.getParcelable("business_address");
		if (mAddress != null) {
			populateForm();
		} else {
			// Keeps mAddress non-null while the load is pending; the form stays blank until it
			// answers.
			mAddress = new BusinessAddress();
			DataStore.getInstance().getBusinessAddress(new ToastResponseListener(this) {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					// Any answer other than a list leaves the form blank.
					if (response instanceof List<?>) {
						mAddress = BusinessAddressHelper.createFrom((List<PrimaryKeyword>) response);
						populateForm();
					}
				}
			}, false);
		}
	}

	private void populateForm() {
		for (int i = 0; i < TEXT_FIELDS.length; i++) {
			((EditText) findViewById(TEXT_VIEWS[i])).setText(mAddress.values.get(TEXT_FIELDS[i]));
		}
		// indexOf gives -1 when the address has no country or an unknown code, and the spinner
		// then keeps its current choice.
		int country = mCountryCodes.indexOf(mAddress.values.get(KeywordField.COUNTRY));
		if (country >= 0) {
			mCountry.setSelection(country);
		}
	}

	@Override
	protected void acceptActionPressed() {
		BusinessAddress address = new BusinessAddress();
		for (int i = 0; i < TEXT_FIELDS.length; i++) {
			// Trimmed, and blank boxes are skipped, so a box holding only spaces stores no
			// keyword.
			String value = ((EditText) findViewById(TEXT_VIEWS[i])).getText().toString().trim();
			if (!TextUtils.isEmpty(value)) {
				address.values.put(TEXT_FIELDS[i], value);
			}
		}
		// The spinner always has a country, so an address counts as empty by its text fields.
		if (address.isEmpty()) {
			ErrorDialog.showError(this, R.string.error_empty_address_value);
			return;
		}
		// The country is added only after the empty check, so it never makes an otherwise empty
		// address pass.
		address.values.put(KeywordField.COUNTRY, mCountryCodes.get(mCountry.getSelectedItemPosition()));
		storeAddress(address);
	}

	@Override
	protected void deleteActionPressed() {
		AlertDialog dialog = ErrorDialog.buildDeleteOkCancel(this, R.string.message_dialog_delete_business_address,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when the user confirms the delete dialog.
						storeAddress(new BusinessAddress());
					}
				}, null);
		dialog.show();
	}

	private void storeAddress(BusinessAddress address) {
		DataStore.getInstance().storeBusinessAddress(new ToastResponseListener(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				Intent data = new Intent();
				// The result is rebuilt from the keywords the server answered with, not from the
				// form, so the caller gets what was stored.
				data.putExtra("business_address", BusinessAddressHelper.createFrom((List<PrimaryKeyword>) response));
				setResult(RESULT_OK, data);
				// finish is called only here, so the screen stays open when the store does not
				// succeed.
				finish();
			}
		}, address);
	}
}
