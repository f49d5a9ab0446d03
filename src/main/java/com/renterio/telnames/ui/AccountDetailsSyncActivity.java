/*
 * Shows and edits the registrant contact details of the current domain and sends the edited values
 * back to the server. onCreate builds the form with initUiElements, then requestFromNet fetches
 * the stored contact through PurchaseRequestManager, and populateUi copies the result into the
 * fields. When the accept action fires, updateAccountDetails reads the fields into a new
 * DomainContactInfo, checks them with validateData and sends an update request. On success the
 * activity finishes with RESULT_OK. The business and individual check boxes keep mWhoisType in
 * step, and that value decides whether an organization is required and sent.
 */
package com.renterio.telnames.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.purchase.DomainContactInfoParser;
import com.renterio.telnames.http.experimental.parser.purchase.PurchaseBaseParser;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.model.DomainContactInfo;
import com.renterio.telnames.purchase.PurchaseRequestManager;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * purpose: Activity to update domain contact details
 */
public class AccountDetailsSyncActivity extends StoreDeleteActivity {

    /**
     * Lists country names from R.array.countries. The selected position indexes mCountryCodeList
     * to give the code.
     */
    private Spinner mCountrySpinner;

    private CheckBox mChoiceBusiness;
    private CheckBox mChoiceIndividual;

    private EditText mOrganizationText;
    private EditText mNameText;
    private EditText mStreet1Text;
    private EditText mStreet2Text;
    private EditText mStreet3Text;
    private EditText mCityText;
    private EditText mPostCodeText;
    private EditText mEmailText;
    private EditText mPhoneText;
    /**
     * ISO-style code of the chosen country. The spinner listener changes it, updateAccountDetails
     * sends it, and SpinnerAdapter falls back to a placeholder label while it is empty.
     */
    private String mSelectedCountry;


    /**
     * Contact shown in the form. It is replaced by the parsed server result or, on an unhandled
     * failure, by an empty object.
     */
    private DomainContactInfo mDomainContactInfo;
    private String mDomainName;
    private String mUsername;
    private String mPassword;
    /**
     * Either "Natural" or "Legal", set only by showPersonalView and showBusinessView.
     * initUiElements checks the business box, so the value is "Legal" before any data arrives.
     */
    private String mWhoisType = "Natural";

    /**
     * Country codes used as if aligned by index with the country names in the spinner, so one
     * position picks both the label and the code.
     */
    ArrayList<CharSequence> mCountryCodeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sync_account_details);

        mDomainName = TelnamesApp.getCurrentDomain();
        setTitle(mDomainName);

        // Adds the action bar buttons from the base class. The accept button is what ends up
        // calling acceptActionPressed.
        super.addActionBarButtons();

        // Hide the delete button
        hideDeleteAction();

        // Default country until the server answers. It is also copied into the placeholder
        // contact.
        mSelectedCountry = "GB";
        mUsername = TelnamesPreferences.ApplicationSettings.getAppUsername();
        mPassword = TelnamesPreferences.ApplicationSettings.getAppPassword();

        // Must run before requestFromNet, because populateUi writes into the views that this step
        // looks up.
        initUiElements();

        mDomainContactInfo = new DomainContactInfo();
        mDomainContactInfo.setCountryCode(mSelectedCountry);

        requestFromNet();
    }

    private void requestFromNet() {

        ResponseListener listener = new ContextResponseListener(this) {

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                // The instanceof test already rejects null. Any other response type falls through
                // to the generic "unable to perform" toast.
                if (response != null && response instanceof DomainContactInfoParser) {
                    DomainContactInfoParser dbp = (DomainContactInfoParser) response;
                    mDomainContactInfo = dbp.getDomainContactInfo();
                    populateUi(mDomainContactInfo);

                } else {
                    ErrorDialog.toastMessage(AccountDetailsSyncActivity.this, R.string.messages_unable_to_perfom);
                }

            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {

                // When the base listener has already handled the error, the method returns at once
                // and leaves the form unchanged.
                boolean processed = super.onFailure(errorCode, errorObject);
                if (processed) {
                    return true;
                }
                // A non-empty String error object is shown as is. Anything else, or an empty
                // string, shows the generic message instead.
                String message = getResources().getString(R.string.messages_unable_to_perfom);
                if (errorObject != null && errorObject instanceof String
                        && !TextUtils.isEmpty((String) errorObject)) {
                    ErrorDialog.toastMessage(AccountDetailsSyncActivity.this, errorObject.toString());
                } else {
                    ErrorDialog.toastMessage(AccountDetailsSyncActivity.this, message);
                }

                // create a domain contact object
                mDomainContactInfo = new DomainContactInfo();

                //populate ui with parsed data
                populateUi(mDomainContactInfo);
                // Returning false reports the failure as not fully handled to the caller of this
                // listener.
                return false;
            }
        };

        // Starts the fetch with the stored app credentials. The result arrives later through the
        // listener above.
        PurchaseRequestManager.getInstance().getDomainContactInfo(listener, mUsername, mPassword, mDomainName);
    }

    /**
     * Copies every field of the contact into the form. A third street line is shown only when it
     * has text. The business or individual choice is taken from whether an organization is
     * present.
     */
    protected void populateUi(DomainContactInfo aDomainContactInfo) {
        mOrganizationText.setText(aDomainContactInfo.getOrganization());
        mNameText.setText(aDomainContactInfo.getName());
        mStreet1Text.setText(aDomainContactInfo.getStreet1());
        mStreet2Text.setText(aDomainContactInfo.getStreet2());

        // Street line three stays hidden unless there is a value. Clearing it when hidden stops a
        // stale value from being sent later.
        if (!TextUtils.isEmpty(aDomainContactInfo.getStreet3())) {
            mStreet3Text.setVisibility(View.VISIBLE);
            mStreet3Text.setText(aDomainContactInfo.getStreet3());
        } else {
            mStreet3Text.setVisibility(View.GONE);
            mStreet3Text.setText("");
        }
        mCityText.setText(aDomainContactInfo.getCity());
        mPostCodeText.setText(aDomainContactInfo.getPostCode());

        mEmailText.setText(aDomainContactInfo.getEmail());
        String phoneNumber = aDomainContactInfo.getPhone();
        // Show a +
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.startsWith("+")) {
            phoneNumber = "+" + phoneNumber;
        }
        mPhoneText.setText(phoneNumber);

        // An unknown or null code selects position 0 instead of failing.
        int spinnerPos = findCountryCodeIndex(aDomainContactInfo.getCountryCode());
        mCountrySpinner.setSelection(spinnerPos);

        // Business is set first. Changing it fires its listener, which checks individual when
        // business turns false. The second call then matches the state already reached, so no
        // further callback runs.
        mChoiceBusiness.setChecked(isOrganization(aDomainContactInfo.getOrganization()));
        mChoiceIndividual.setChecked(!isOrganization(aDomainContactInfo.getOrganization()));

    }

    /**
     * Runs from the business box listener. Unchecking individual fires that box's listener with
     * false, which asks business to be checked; business already is, so nothing else fires.
     */
    private void showBusinessView() {
        mWhoisType = "Legal";
        mOrganizationText.setVisibility(View.VISIBLE);
        setHintsForBusiness();
        mChoiceIndividual.setChecked(false); // Uncheck individual
    }

    /**
     * Mirror of showBusinessView. It hides the organization field, so updateAccountDetails sends a
     * null organization and validateData no longer requires one.
     */
    private void showPersonalView() {
        mWhoisType = "Natural";
        mOrganizationText.setVisibility(View.GONE);
        setHintsForIndividual();
        mChoiceBusiness.setChecked(false); // Uncheck biz
    }

    /**
     * An organization counts as present only when it is non-null and non-empty.
     */
    private boolean isOrganization(String organization) {
        return (!TextUtils.isEmpty(organization));
    }

    /**
     * Method to find the index related to a country code
     *
     * @param countryCode string containing country code whose index is required
     * @return Returns the countryCode index if the country code is found in the country code list else return default value 0
     */
    private int findCountryCodeIndex(String countryCode) {
        // Comparison ignores case, so "gb" matches "GB". A null code or no match returns 0, the
        // first spinner entry.
        int defaultValue = 0;
        if (countryCode != null) {
            for (int loop = 0; loop < mCountryCodeList.size(); loop++) {
                String aCountryCode = mCountryCodeList.get(loop).toString();
                if (countryCode.equalsIgnoreCase(aCountryCode)) {
                    return loop;
                }
            }
        }
        return defaultValue;
    }

    private void initUiElements() {

        mCountrySpinner = (Spinner) findViewById(R.id.account_details_country);
        // Country names for display. Their order must match country_codes_array, because a spinner
        // position looks up both lists.
        ArrayList<CharSequence> countryList = new ArrayList<CharSequence>();
        countryList.addAll(Arrays.asList(getResources().getStringArray(R.array.countries)));

        mCountryCodeList = new ArrayList<CharSequence>();
        mCountryCodeList.addAll(Arrays.asList(getResources().getStringArray(R.array.country_codes_array)));
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, countryList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(spinnerAdapter);
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // An entry with an empty code leaves the last valid mSelectedCountry in place.
                if (position >= 0 && !TextUtils.isEmpty(mCountryCodeList.get(position))) {
                    mSelectedCountry = mCountryCodeList.get(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCountrySpinner.setSelection(-1);
        mOrganizationText = (EditText) findViewById(R.id.account_details_organization_name);
        mNameText = (EditText) findViewById(R.id.account_details_name);
        mStreet1Text = (EditText) findViewById(R.id.account_details_address_1);
        mStreet2Text = (EditText) findViewById(R.id.account_details_address_2);
        mStreet3Text = (EditText) findViewById(R.id.account_details_address_3);
        // Hidden until populateUi finds a third street line.
        mStreet3Text.setVisibility(View.GONE);
        mCityText = (EditText) findViewById(R.id.account_details_city);
        mPostCodeText = (EditText) findViewById(R.id.account_details_postcode);
        mEmailText = (EditText) findViewById(R.id.account_details_email_address);
        mPhoneText = (EditText) findViewById(R.id.account_details_phone_number);

        mChoiceBusiness = (CheckBox) findViewById(R.id.purchasepath_choice_business);
        mChoiceIndividual = (CheckBox) findViewById(R.id.purchasepath_choice_individual);

        // Assign onclick listeners to checkbuttons
        mChoiceBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    showBusinessView();
                } else {
                    // Cannot be both checked
                    mChoiceIndividual.setChecked(true);
                }
            }

        });

        mChoiceIndividual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    showPersonalView();
                } else {
                    // Cannot be both checked
                    mChoiceBusiness.setChecked(true);
                }
            }

        });

        // Default to business selection
        mChoiceBusiness.setChecked(true);
        // Business is already checked at this point and its callback has unchecked individual.
        // This call matches the current state, so it fires nothing.
        mChoiceIndividual.setChecked(false);

    }

    private void setHintsForBusiness() {
        mNameText.setHint(getString(R.string.admin_contact));
    }

    private void setHintsForIndividual() {
        // The one-argument constructString adds a trailing space to the label. For a label "X" the
        // hint becomes "X ".
        mNameText.setHint(constructString(getString(R.string.Name)));
    }

    private String constructString(String string) {
        return constructString(string, "");
    }

    /**
     * Joins with a single space. For example ("City", "*") gives "City *", and an empty second
     * part leaves a trailing space.
     */
    private String constructString(String string, String mandatory) {
        return string + " " + mandatory;
    }

    @Override
    protected void acceptActionPressed() {
        updateAccountDetails();
    }

    /**
     * Builds the outgoing contact from the form. Empty fields become null, so validateData flags
     * them and they are not sent as empty strings.
     */
    private void updateAccountDetails() {

        // Create the contact object from the controls
        DomainContactInfo domainContactInfo = new DomainContactInfo();

        domainContactInfo.setName((!TextUtils.isEmpty(mNameText.getText())) ? mNameText.getText().toString() : null);
        // The organization is sent only in "Legal" mode. A value typed while in "Natural" mode is
        // dropped.
        domainContactInfo.setOrganization("Legal".equalsIgnoreCase(mWhoisType)
                && !TextUtils.isEmpty(mOrganizationText.getText()) ? mOrganizationText.getText().toString() : null);
        domainContactInfo.setStreet1((!TextUtils.isEmpty(mStreet1Text.getText())) ? mStreet1Text.getText().toString() : null);
        domainContactInfo.setStreet2((!TextUtils.isEmpty(mStreet2Text.getText())) ? mStreet2Text.getText().toString() : null);
        domainContactInfo.setStreet3((!TextUtils.isEmpty(mStreet3Text.getText())) ? mStreet3Text.getText().toString() : null);
        domainContactInfo.setCity((!TextUtils.isEmpty(mCityText.getText())) ? mCityText.getText().toString() : null);
        domainContactInfo.setPostCode((!TextUtils.isEmpty(mPostCodeText.getText())) ? mPostCodeText.getText().toString() : null);
        // The country comes from mSelectedCountry, the last valid spinner choice, not from reading
        // the spinner again.
        domainContactInfo.setCountryCode((!TextUtils.isEmpty(mSelectedCountry)) ? mSelectedCountry : null);
        domainContactInfo.setEmail((!TextUtils.isEmpty(mEmailText.getText())) ? mEmailText.getText().toString() : null);
        domainContactInfo.setPhone((!TextUtils.isEmpty(mPhoneText.getText())) ? mPhoneText.getText().toString() : null);

        // The request is sent only after every required field passes. Otherwise one general error
        // is shown next to the per-field marks.
        if (validateData(domainContactInfo)) {

            ResponseListener listener = new ContextResponseListener(this) {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    returnToParentScreen();
                }

                @Override
                public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                    // The extra true argument is passed to the base failure handling. The dialogs
                    // below appear only when that call reports the error as unhandled.
                    boolean error = super.onFailure(errorCode, errorObject, restCall, true);
                    if (!error) {
                        PurchaseBaseParser parser = (PurchaseBaseParser) restCall.getParser();
                        // Shows the server's own error text when the parser has one, otherwise the
                        // generic message.
                        if (TextUtils.isEmpty(parser.getErrorMessage())) {
                            ErrorDialog.build(AccountDetailsSyncActivity.this, R.string.messages_unable_to_perfom).show();
                        } else {
                            ErrorDialog.build(AccountDetailsSyncActivity.this, parser.getErrorMessage()).show();
                        }
                    }
                    // Always reports the failure as handled, so the activity stays open for the
                    // user to correct the input.
                    return true;
                }
            };

            // create the sync request
            PurchaseRequestManager.getInstance().updateRegistrant(listener, mUsername, mPassword, mDomainName, domainContactInfo);
        } else {
            ErrorDialog.showError(this, R.string.error_required_fields_missing);

        }
    }

    /**
     * Hands RESULT_OK and an empty intent back to the caller, then closes the activity.
     */
    private void returnToParentScreen() {
        Intent returnIntent = new Intent();

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Runs every check without stopping at the first failure, so all empty fields are marked with
     * the same error text at once. The organization check reads the field directly because the
     * contact object holds null for it outside "Legal" mode.
     */
    private boolean validateData(DomainContactInfo domainContactInfo) {
        boolean ok = true;
        String errString = getString(R.string.error_empty_value);
        if ("Legal".equalsIgnoreCase(mWhoisType) && TextUtils.isEmpty(mOrganizationText.getText())) {
            ok = false;
            mOrganizationText.setError(errString);
        }
        if (TextUtils.isEmpty(domainContactInfo.getName())) {
            ok = false;
            mNameText.setError(errString);
        }
        if (TextUtils.isEmpty(domainContactInfo.getName())) {
            ok = false;
            mNameText.setError(errString);
        }
        if (TextUtils.isEmpty(domainContactInfo.getStreet1())) {
            ok = false;
            mStreet1Text.setError(errString);
        }
        if (TextUtils.isEmpty(domainContactInfo.getCity())) {
            ok = false;
            mCityText.setError(errString);
        }
        // The country has no field to mark, so a missing code only makes the result false.
        if (TextUtils.isEmpty(domainContactInfo.getCountryCode())) {
            ok = false;
        }
        if (TextUtils.isEmpty(domainContactInfo.getPostCode())) {
            ok = false;
            mPostCodeText.setError(errString);
        }
        if (TextUtils.isEmpty(domainContactInfo.getPhone())) {
            ok = false;
            mPhoneText.setError(errString);
        }
        if (TextUtils.isEmpty(domainContactInfo.getEmail())) {
            ok = false;
            mEmailText.setError(errString);
        }
        // Besides being non-empty, the email must pass CommonFunctions.validateEmail. Both cases
        // use the same "empty value" message.
        if (TextUtils.isEmpty(domainContactInfo.getEmail()) || !CommonFunctions.validateEmail(domainContactInfo.getEmail())) {
            ok = false;
            mEmailText.setError(errString);
        }
        return ok;
    }

    /**
     * Spinner adapter over the country names. Every row is built by createViewFromResource with
     * either the closed layout or the drop-down layout.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<CharSequence> mCountryNames;
        private final LayoutInflater mInflater;
        private final int mResource;
        /**
         * Starts equal to mResource and is replaced when setDropDownViewResource is called.
         */
        private int mDropDownResource;


        /**
         * Constructor
         *
         * @param context           The context where the View associated with this SpinnerAdapter is running
         * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
         * @param countryNames       The objects to represent in the ListView.
         */
        public SpinnerAdapter(Context context, int textViewResourceId, List<CharSequence> countryNames) {
            mContext = context;
            mDropDownResource = textViewResourceId;
            mResource = textViewResourceId;
            mCountryNames = countryNames;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mCountryNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mCountryNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the list has no other identifiers.
            return position;
        }

        /**
         * @see android.widget.Adapter#getView(int, View, ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, mResource);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, mDropDownResource);
        }

        /**
         * Sets the layout resource to create the drop down views.
         *
         * @param resource the layout resource defining the drop down views
         * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
         */
        public void setDropDownViewResource(int resource) {
            mDropDownResource = resource;
        }

        /**
         * Create a view from a resource
         *
         * @param position     the item position
         * @param convertView  the recyclable view to use
         * @param parent       the parent view group
         * @param manualResource: the resource
         * @return the view
         */
        private View createViewFromResource(int position, View convertView, ViewGroup parent, int manualResource) {
            // Reuses convertView when the spinner supplies one and inflates the given layout only
            // when it does not. The root view must be a TextView.
            View view;
            TextView text;

            if (convertView == null) {
                view = mInflater.inflate(manualResource, parent, false);
            } else {
                view = convertView;
            }

            try {
                text = (TextView) view;
                CharSequence item;
                // While no country code is set, every row shows the country placeholder string
                // instead of its name.
                if (!TextUtils.isEmpty(mSelectedCountry)) {
                    item = (CharSequence) getItem(position);
                } else {
                    item = mContext.getResources().getString(R.string.country);
                }

                text.setText(item);
            } catch (ClassCastException e) {
                AppLog.exception(getClass().getName(), e);
            }

            return view;
        }
    }
}
