/*
 * Shows a welcome screen that takes its title from the current domain and offers four navigation
 * text views plus an action-bar button, each opening another screen. onCreate reads the intent
 * extras first, so a carried message and any credentials are captured before the welcome dialog is
 * shown. When both a username and a password arrive with the message, a login request is sent
 * whose success saves the credentials and turns the publishing reminder on. Closing the welcome
 * dialog either way leads to the publishing reminder, which appears only when that setting is on.
 */
package com.renterio.telnames.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.LoginParser;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.PublishingReminderDialog;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.UiUtils;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

public class WelcomeScreenActivity extends RenterioActionBarActivity implements View.OnClickListener {

    /**
     * Tag used only for the debug logging in onClick.
     */
    private final static String LOG_TAG = WelcomeScreenActivity.class.getSimpleName();

    private ActionBarItem mViewAction;

    private TextView      mNavDashboard;
    private TextView      mNavDesign;
    private TextView      mNavShare;
    private TextView      mNavSettings;

    /**
     * Filled from the intent extras only when a message is present, then handed to
     * loginToNewAccount.
     */
    private String        mUsername;
    private String        mPassword;

    /**
     * Holds the "Message" extra between getMessageFromBundle and showWelcomeMessage, which clears
     * it after use.
     */
    private String        mWelcomeMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setTitle(R.string.welcome);
        // Null when the activity was started without extras; getMessageFromBundle treats that as
        // nothing to show.
        Bundle bundle = getIntent().getExtras();

        // Must run before showWelcomeMessage, which relies on mWelcomeMessage being filled here.
        getMessageFromBundle(bundle);

        // Replaces the generic title set just above with the domain, or shows the session-expired
        // dialog when there is none.
        setDomainName();

        mNavDashboard = (TextView) findViewById(R.id.welcome_dashboard);
        mNavDashboard.setOnClickListener(this);
        mNavDesign = (TextView) findViewById(R.id.welcome_design);
        mNavDesign.setOnClickListener(this);
        mNavShare = (TextView) findViewById(R.id.welcome_share);
        mNavShare.setOnClickListener(this);
        mNavSettings = (TextView) findViewById(R.id.welcome_settings);
        mNavSettings.setOnClickListener(this);

        showWelcomeMessage();

        addActionBarButtons();
    }

    private void addActionBarButtons() {
        // Action bar button (view telnames page)
        mViewAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class)
                .setDrawable(R.drawable.bg_view_button);
        // The id registered here is the one matched in onHandleActionBarItemClick to open the
        // page.
        addActionBarItem(mViewAction, R.id.action_bar_view_telname);
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        boolean result;
        // Only the view-page button is consumed here; every other item falls back to the base
        // class so its own items keep working.
        switch (item.getItemId()) {

            case R.id.action_bar_view_telname:
                viewTelnamesPage();
                result = true;
                break;

            default:
                result = super.onHandleActionBarItemClick(item, position);
                break;
        }

        return result;
    }

    private void viewTelnamesPage() {
        UiUtils.showCurrentTelnamesPage(this);
    }

    /***
     * If currentLogin store contains domain name show it as title
     */
    private void setDomainName() {
        // A null or empty domain is treated the same way, as a session with no domain.
        if (!TextUtils.isEmpty(TelnamesApp.getCurrentDomain())) {
            setTitle(TelnamesApp.getCurrentDomain());
        } else {
            ErrorDialog.sessionExpiredDialog(this);

        }

    }

    /***
     * Shows dialog with welcome message.
     */
    private void showWelcomeMessage() {
        // Both dialog buttons lead to the same follow-up, so the reminder comes after the message
        // however it is closed; with no message the reminder is checked at once.
        if (mWelcomeMessage != null) {

            ErrorDialog.showError(this, mWelcomeMessage, new ErrorDialog.IErrorDialogListener() {

                @Override
                public void onOkClicked() {
                    showPublishingReminder();
                }

                @Override
                public void onCancelClicked() {
                    showPublishingReminder();
                }
            });
        } else {
            showPublishingReminder();
        }

        // Cleared so that a later call in this instance does not show the same message again.
        mWelcomeMessage = null;

    }

    private void showPublishingReminder() {
        // The flag comes from the application settings; a successful loginToNewAccount sets it to
        // true.
        if (TelnamesPreferences.ApplicationSettings.isPublishReminder()) {
            PublishingReminderDialog publishingReminderDialog = new PublishingReminderDialog(this,
                    R.style.Theme_Telnames_Dialog_Publishing);
            publishingReminderDialog.show();
        }
    }

    private void getMessageFromBundle(Bundle bundle) {
        // If the starting intent carries extras
        if (bundle != null) {

            // If it's newly started and bundle
            // has extra Message to show
            if (mWelcomeMessage == null && getIntent().hasExtra("Message")) {

                // Username and Password are read only inside this branch, so credentials sent
                // without a message never start a login.
                mWelcomeMessage = getIntent().getStringExtra("Message");
                mUsername = getIntent().getStringExtra("Username");
                mPassword = getIntent().getStringExtra("Password");
                // The login starts only when both values are non-empty; for example, a username
                // with an empty password sends no request.
                if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword)) {
                    loginToNewAccount(mUsername, mPassword);
                }
            }
            // Remove extra to show message to
            // not show it again after recreate
            getIntent().removeExtra("Message");
        } else {
            // Means nothing to show
            mWelcomeMessage = null;
        }

    }

    /***
     * Login to account.
     * 
     * @param username Username to login.
     * @param password Password to login.
     */
    private void loginToNewAccount(final String username, final String password) {
        // The captured username and password are the values saved on success, not the fields,
        // which could change later.
        ResponseListener listener = new ContextResponseListener(WelcomeScreenActivity.this) {

            @Override
            public void onSuccess(Object response) { // Login success
                super.onSuccess(response);

                // Log in the user in Application
                TelnamesPreferences.ApplicationSettings.loginUser(username, password);

                // Allow the Publish Reminder Dialog to be shown
                TelnamesPreferences.ApplicationSettings.setPublishReminder(true);

            }

            @Override
            public boolean onFailure(int messageId, Object response, RestCall restCall) {
                // The base class gets the first chance to handle the failure; only when it returns
                // false is a dialog shown here, using the parser's server message or the generic
                // login-failed string when that message is empty.
                if (!super.onFailure(messageId, response, restCall)) {

                    // The cast relies on the login request having been made with a LoginParser
                    // attached to the call.
                    LoginParser loginParser = (LoginParser) restCall.getParser();

                    if (TextUtils.isEmpty(loginParser.getMessage())) {
                        ErrorDialog.build(WelcomeScreenActivity.this,
                                R.string.messages_error_login_failed).show();
                    } else {
                        ErrorDialog.build(WelcomeScreenActivity.this, loginParser.getMessage())
                                .show();
                    }
                }
                // Always reports the failure as handled, whether the base class or this method
                // showed the error.
                return true;
            }

        };

        DataStore.getInstance().loginRequest(listener, username, password);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the four fields set in onCreate; a click from any
        // other view does nothing.
        if (view == mNavDashboard) {
            if (TelnamesApp.DEBUG_MODE) {
                AppLog.d(LOG_TAG, "onClick Dashboard");
            }
            UiUtils.showProfile(this);
        } else if (view == mNavDesign) {

            if (TelnamesApp.DEBUG_MODE) {
                AppLog.d(LOG_TAG, "onClick Design");
            }
            UiUtils.showDesignActivity(this);
        } else if (view == mNavShare) {

            if (TelnamesApp.DEBUG_MODE) {
                AppLog.d(LOG_TAG, "onClick Share");
            }
            UiUtils.showShare(this);
        } else if (view == mNavSettings) {
            if (TelnamesApp.DEBUG_MODE) {
                AppLog.d(LOG_TAG, "onClick Settings");
            }
            UiUtils.showSettings(this);
        }
    }

}
