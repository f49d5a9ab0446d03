/*
 * Lets a user either log in or register an account after a .tel domain has been paid for, and then
 * assigns that domain to the account. Purchase details arrive as intent extras and are held in
 * fields for the rest of the flow. Registering leads straight into the login call, and a
 * successful login sends the assignment request while the local purchase record is marked
 * ACCOUNT_CREATED. When the assignment succeeds, the activity shows the welcome screen, consumes
 * the purchase, marks the record ASSIGNED and finishes. Two checkboxes act as a pair of radio
 * buttons that decide which of the two paths the Continue button runs.
 */
package com.renterio.telnames.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.billing.BillingManager;
import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.Purchase;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.LoginParser;
import com.renterio.telnames.http.experimental.parser.purchase.PurchaseBaseParser;
import com.renterio.telnames.lib.AppTracker;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.purchase.PurchaseRequestManager;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.CommonFunctions;
import com.renterio.telnames.utils.UiUtils;

import java.util.List;

public class CreateAccountActivity extends RenterioActionBarActivity
{

    /**
     * Purchase data copied from the launching intent. It is used to rebuild Purchase records and
     * is sent with the assignment request, so it must be read before any button can be pressed.
     */
    private String mDomainName;
    private String mClientToken;
    private String mPurchaseToken;
    private String mOrderId;
    private String mNotificationId;
    private String mData;
    private String mSignature;

    private TextView mActionTitle;
    private EditText mTextUsername;
    private EditText mTextPassword;
    private EditText mTextRetype;
    private EditText mTextEmailAddress;
    private Button mButtonContinue;
    private CheckBox mChoiceLogin;
    private CheckBox mChoiceRegister;

    /**
     * Chooses which action Continue runs. onCreate switches the screen to login mode, so this
     * starts as false even though it is initialised to true.
     */
    private boolean mStateRegister = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        Bundle extras = getIntent().getExtras();

        // Has to run before setTitle, because the title is the domain name read from the extras.
        getDomainFromBundle(extras);
        setTitle(mDomainName);
        hideHomeButton();
        initializeUiElements();
    }

    /**
     * With no extras, every purchase field stays null. Otherwise the domain gets a ".tel" suffix
     * when it lacks one: "mybrand" becomes "mybrand.tel", while "mybrand.tel" is left as it is.
     */
    private void getDomainFromBundle(Bundle extras)
    {
        if (extras != null)
        {
            mDomainName = getIntent().getStringExtra("Domain");
            mClientToken = getIntent().getStringExtra("ClientToken");

            mPurchaseToken = getIntent().getStringExtra("PurchaseToken");
            mOrderId = getIntent().getStringExtra("OrderId");
            mNotificationId = getIntent().getStringExtra("NotificationId");
            mData = getIntent().getStringExtra("Data");
            mSignature = getIntent().getStringExtra("Signature");

            if (!mDomainName.endsWith(".tel"))
                mDomainName += ".tel";
        }
    }

    private void initializeUiElements()
    {
        mTextUsername = (EditText) findViewById(R.id.account_creation_username);
        mTextPassword = (EditText) findViewById(R.id.account_creation_password);
        mTextRetype = (EditText) findViewById(R.id.account_creation_retype);
        mActionTitle = (TextView) findViewById(R.id.account_creation_action_title);
        mTextEmailAddress = (EditText) findViewById(R.id.account_creation_email);
        mButtonContinue = (Button) findViewById(R.id.account_creation_continue_button);
        mButtonContinue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The mode is read on each click, so whichever checkbox is checked at that moment
                // picks register or login.
                if (mStateRegister)
                    registerAccount();
                else
                    loginAccount();
            }
        });

        // The "yes" box selects login and the "no" box selects registration.
        mChoiceLogin = (CheckBox) findViewById(R.id.purchasepath_choice_yes);
        mChoiceRegister = (CheckBox) findViewById(R.id.purchasepath_choice_no);

        // CompoundButton fires this listener only when the state really changes. Checking one box
        // clears the other through the show methods, and unchecking one box checks the other, so
        // exactly one stays checked after any tap.
        mChoiceLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    showLoginView();
                }
                else
                {
                    mChoiceRegister.setChecked(true);
                }
            }
        });

        mChoiceRegister.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    showRegisterView();
                }
                else
                {
                    mChoiceLogin.setChecked(true);
                }
            }
        });

        // Checking login calls showLoginView, which clears the register box and sets login mode.
        // The second call then has nothing left to change.
        mChoiceLogin.setChecked(true);
        mChoiceRegister.setChecked(false);
    }

    /**
     * Also called from the register success path, so it reads whatever credentials are currently
     * in the fields.
     */
    protected void loginAccount()
    {
        final String username = mTextUsername.getText().toString();
        String password = mTextPassword.getText().toString();
        final String email = mTextEmailAddress.getText().toString();

        // Email must be valid even for login, because assignDomain later sends it as the contact
        // email.
        if (validData(username, password, email))
        {
            ResponseListener listener = new ContextResponseListener(this)
            {
                @Override
                public void onSuccess(Object response)
                {
                    // By the time assignDomain runs, the domain is being linked to the account
                    // that just logged in.
                    super.onSuccess(response);
                    /*
                     * The Account was login now we have to
                     * assign the domain to the user
                     */

                    assignDomain();
                    // Runs straight after the assignment request is sent, before its response
                    // comes back. The local record therefore reads ACCOUNT_CREATED while
                    // assignment is still pending.
                    updatePurchasedDomain(DomainPurchaseState.ACCOUNT_CREATED);
                }

                @Override
                public boolean onFailure(int errorCode, Object errorObject, RestCall request)
                {
                    // The dialog is built here only when the base listener returns false, meaning
                    // it did not handle the error. The server message is preferred, with a generic
                    // login-failed text as fallback.
                    if (!super.onFailure(errorCode, errorObject, request, true))
                    {
                        LoginParser parser = (LoginParser) request.getParser();

                        if (TextUtils.isEmpty(parser.getMessage()))
                            ErrorDialog.build(CreateAccountActivity.this, R.string.messages_error_login_failed).show();
                        else
                            ErrorDialog.build(CreateAccountActivity.this, parser.getMessage()).show();
                    }

                    // Returning true in every case reports the failure as handled.
                    return true;
                }
            };

            DataStore.getInstance().loginRequest(listener, username, password);
        }
        else
        {
            ErrorDialog.showError(this, R.string.error_required_fields_missing);
        }
    }

    /**
     * Validate the data input by the user related to the login
     */
    private boolean validData(final String username, final String password, final String email)
    {
        // Checks every field without stopping at the first error, so each empty or bad field shows
        // its own error at the same time.
        boolean valid = true;
        final String msg = getString(R.string.error_empty_value);

        if (TextUtils.isEmpty(username))
        {
            valid = false;

            mTextUsername.setError(msg);
        }

        if (TextUtils.isEmpty(password))
        {
            valid = false;

            mTextPassword.setError(msg);
        }

        if (!CommonFunctions.validateEmail(email))
        {
            valid = false;

            mTextEmailAddress.setError(msg);
        }

        return valid;
    }

    /**
     * Perform the account creation on the server
     */
    protected void registerAccount()
    {
        final String username = mTextUsername.getText().toString();
        String password = mTextPassword.getText().toString();
        String retypepwd = mTextRetype.getText().toString();
        String email = mTextEmailAddress.getText().toString();

        // Uses the four-argument overload, which adds length and matching checks for registration.
        if (validData(username, password, retypepwd, email))
        {
            ResponseListener listener = new ContextResponseListener(this)
            {
                @Override
                public void onSuccess(Object response)
                {
                    super.onSuccess(response);

                    // Switches the UI to login mode so the next step uses the login path. The same
                    // credentials are then submitted through loginAccount.
                    mChoiceLogin.setChecked(true);
                    mChoiceRegister.setChecked(false);
                    loginAccount();
                }

                @Override
                public boolean onFailure(int errorCode, Object errorObject, RestCall request)
                {
                    if (!super.onFailure(errorCode, errorObject, request, true))
                    {
                        PurchaseBaseParser parser = (PurchaseBaseParser) request.getParser();

                        if (TextUtils.isEmpty(parser.getErrorMessage()))
                            ErrorDialog.build(CreateAccountActivity.this, R.string.purchase_error_account_creation_failed).show();
                        else
                            ErrorDialog.build(CreateAccountActivity.this, parser.getErrorMessage()).show();
                    }

                    return true;
                }
            };

            // The request carries only username, password and email. The domain is attached later
            // by assignDomain.
            PurchaseRequestManager.getInstance().createAccount(listener, username, password, email);
        }
        else
        {
            ErrorDialog.showError(this, R.string.error_required_fields_missing);
        }
    }

    /**
     * Validate the data entered by the user related to Account Creation
     */
    private boolean validData(String username, String password, String retypepwd, String email)
    {
        boolean valid = true;
        String msg = getString(R.string.error_empty_value);

        // A username is rejected when empty, or when it has fewer than 6 characters. For example,
        // "abc" gets the too-short message, while "abcdef" passes.
        if (TextUtils.isEmpty(username))
        {
            valid = false;

            mTextUsername.setError(msg);
        }
        else if (username.length() < 6)
        {
            valid = false;
            msg = getString(R.string.messages_username_too_short);

            mTextUsername.setError(msg);
        }

        if (TextUtils.isEmpty(password))
        {
            valid = false;
            msg = getString(R.string.error_empty_value);

            mTextPassword.setError(msg);
        }
        else if (password.length() < 6)
        {
            valid = false;
            msg = getString(R.string.messages_password_too_short);

            mTextPassword.setError(msg);
        }

        if (TextUtils.isEmpty(retypepwd))
        {
            valid = false;
            msg = getString(R.string.error_empty_value);

            mTextRetype.setError(msg);
        }

        // An empty email fails both this check and the format check below, and each sets the same
        // message.
        if (TextUtils.isEmpty(email))
        {
            valid = false;
            msg = getString(R.string.error_empty_value);

            mTextEmailAddress.setError(msg);
        }

        if (!CommonFunctions.validateEmail(email))
        {
            valid = false;
            msg = getString(R.string.error_empty_value);

            mTextEmailAddress.setError(msg);
        }

        // The match test runs only when both passwords are non-empty, so an empty field shows the
        // empty-value message instead. A mismatch marks both fields.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(retypepwd) && !password.equals(retypepwd))
        {
            valid = false;
            msg = getString(R.string.messages_password_dont_match);

            mTextPassword.setError(msg);
            mTextRetype.setError(msg);
        }

        return valid;
    }

    /**
     * Rebuilds the purchase from the intent extras with the given state and stores it through
     * IabController. Any exception is swallowed and logged only in debug mode.
     */
    private void updatePurchasedDomain(DomainPurchaseState state)
    {
        try
        {
            Purchase transaction = new Purchase();
            transaction.setNotificationId(mNotificationId);
            transaction.setDomain(mDomainName);
            transaction.setPurchaseState(state);
            transaction.setToken(mPurchaseToken);
            transaction.setDeveloperPayload(mClientToken);
            transaction.setOrderId(mOrderId);
            transaction.setSignature(mSignature);
            transaction.setOriginalJson(mData);
            // The item type and product id must be the same as in finalizeDomainPurchase, which
            // looks transactions up by that product id.
            transaction.setItemType("subs");
            transaction.setProductId("1yeartel.");

            IabController.updateTransaction(this, transaction);
        }
        catch (Exception e)
        {
            if (TelnamesApp.DEBUG_MODE)
                AppLog.e("Exception updating the transaction: " + mDomainName + ", oId:" + mOrderId + ", pl:" + mClientToken);
        }
    }

    private void finalizeDomainPurchase()
    {
        try
        {
            // The first stored transaction for the product is preferred. Only when none exist is
            // one rebuilt from the intent extras.
            List<Purchase> transactions = IabController.getTransactions(this, "1yeartel.");
            Purchase transaction = null;

            if (transactions != null && transactions.size() > 0)
            {
                transaction = transactions.get(0);
            }
            else
            {
                transaction = new Purchase();
                transaction.setNotificationId(mNotificationId);
                transaction.setDomain(mDomainName);
                transaction.setToken(mPurchaseToken);
                transaction.setDeveloperPayload(mClientToken);
                transaction.setOrderId(mOrderId);
                transaction.setSignature(mSignature);
                transaction.setOriginalJson(mData);
                transaction.setItemType("subs");
                transaction.setProductId("1yeartel.");
            }

            // Consumption goes through BillingManager. Failures here are caught below, so the
            // success path in assignDomain still carries on.
            BillingManager.getInstance().consumeDomainPurchase(transaction);
        }
        catch (Exception e)
        {
            if (TelnamesApp.DEBUG_MODE)
                AppLog.e("Exception finalizing the purchase: " + mDomainName + ", oId:" + mOrderId + ", pl:" + mClientToken);
        }
    }

    private void showRegisterView()
    {
        // Registration needs the retype field, so it is shown here. It is hidden again in login
        // mode.
        mStateRegister = true;

        mTextRetype.setVisibility(View.VISIBLE);
        mTextEmailAddress.setVisibility(View.VISIBLE);
        mActionTitle.setText(R.string.purchase_path_create_account_details);

        mChoiceLogin.setChecked(false);
    }

    private void showLoginView()
    {
        mStateRegister = false;

        mTextRetype.setVisibility(View.GONE);
        mTextEmailAddress.setVisibility(View.VISIBLE);
        mActionTitle.setText(R.string.purchase_path_login);

        mChoiceRegister.setChecked(false);
    }

    /**
     * Assign the purchased domain basically means that I want to
     * register the domain to me. So, this process will require to
     * the service some interesting data related to the owner of the
     * domain. When this process if success we need to close the
     * transaction
     */
    private void assignDomain()
    {

        String domainName = mDomainName;
        // The registrant contact details come from string resources rather than from the user.
        // Only username, password and contact email come from the form.
        String regName = getString(R.string.purchase_domain_reg_name);
        String regOrganization = getString(R.string.purchase_domain_reg_org);
        String regStreet = getString(R.string.purchase_domain_reg_street);
        String regStreet2 = getString(R.string.purchase_domain_reg_street2);
        String regStreet3 = getString(R.string.purchase_domain_reg_street3);
        String regCity = getString(R.string.purchase_domain_reg_city);
        String regState = getString(R.string.purchase_domain_reg_state);
        String regPostcode = getString(R.string.purchase_domain_reg_post_code);
        String regCountry = getString(R.string.purchase_domain_reg_country_code);
        String regPhone = getString(R.string.purchase_domain_reg_phone);
        String regFax = getString(R.string.purchase_domain_reg_fax);
        String typeOfContact = getString(R.string.purchase_domain_reg_whois_type);
        String publishCurrentAccount = getString(R.string.purchase_domain_reg_whois_publish);

        // These are read when this method runs, which is after login succeeded. They are also
        // handed to the welcome screen on success.
        final String userName = mTextUsername.getText().toString();
        final String password = mTextPassword.getText().toString();
        final String contactEmail = mTextEmailAddress.getText().toString();

        ResponseListener listener = new ContextResponseListener(this)
        {
            @Override
            public void onSuccess(Object response)
            {
                if (TelnamesApp.DEBUG_MODE)
                    AppLog.d("Assign domain succeed: " + mDomainName + ", oId:" + mOrderId + ", pl:" + mClientToken);

                super.onSuccess(response);

                // The congratulation resource is used as a format string, with the domain name as
                // its argument.
                String msg = String.format(TelnamesApp.getAppContext().getString(R.string.buy_domain_congratulation), mDomainName);

                UiUtils.showWelcomeScreen(CreateAccountActivity.this, mDomainName, msg, userName, password);
                // Consumption happens first, then the record is marked ASSIGNED, then the purchase
                // is tracked, and the activity closes last.
                finalizeDomainPurchase();
                updatePurchasedDomain(DomainPurchaseState.ASSIGNED);
                AppTracker.getInstance().purchaseSuccess();

                finish();
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall request)
            {
                if (TelnamesApp.DEBUG_MODE)
                    AppLog.d("Assign domain failed: " + mDomainName + ", oId:" + mOrderId + ", pl:" + mClientToken);

                // Same handling as the registration failure: a server error message if one exists,
                // otherwise the account-creation-failed text.
                if (!super.onFailure(errorCode, errorObject, request, true))
                {
                    PurchaseBaseParser parser = (PurchaseBaseParser) request.getParser();

                    if (TextUtils.isEmpty(parser.getErrorMessage()))
                        ErrorDialog.build(CreateAccountActivity.this, R.string.purchase_error_account_creation_failed).show();
                    else
                        ErrorDialog.build(CreateAccountActivity.this, parser.getErrorMessage()).show();
                }

                return true;
            }
        };

        // The client token goes into the request as well, matching the developer payload stored on
        // the Purchase records.
        PurchaseRequestManager.getInstance().assignAccount(listener, userName, password, domainName, mClientToken, regName, regOrganization, regStreet, regStreet2, regStreet3, regCity, regState,
                regPostcode, regCountry, contactEmail, regPhone, regFax, typeOfContact, publishCurrentAccount);
    }
}
