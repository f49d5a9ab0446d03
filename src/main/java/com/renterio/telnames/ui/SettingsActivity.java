/*
 * Settings screen that wires four layout rows and a logout action bar item to their screens or
 * dialogs, and shows the app version. onCreate inflates the layout before initializeUIElements
 * looks up the views, and onClick dispatches on view identity against the stored rows. The logout
 * item and the change-account row both open the same logout dialog, and the registrant details row
 * is bound from the layout to showAccountDetails.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.UiUtils;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

public class SettingsActivity extends RenterioActionBarActivity implements android.view.View.OnClickListener {

    private LinearLayout mButtonChangeTelnamesAccount;
    private LinearLayout mButtonShowTelnames;
    private LinearLayout mButtonSetupGoogleAnalytics;
    private LinearLayout mButtonEmailSupport;
    private TextView mTextAppVersion;
    private ActionBarItem mLogoutAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.Settings);
        // Must follow setContentView and come before initAppVersion, which writes into the version
        // view found here.
        initializeUIElements();
        initAppVersion();
        addActionBarButtons();
    }

    private void initAppVersion() {
        mTextAppVersion.setText(UiUtils.getAppVersion(this));
    }

    private void initializeUIElements() {
        mButtonChangeTelnamesAccount = (LinearLayout) findViewById(R.id.settings_change_telnames_account);
        mButtonShowTelnames = (LinearLayout) findViewById(R.id.settings_show_telnames);
        mButtonSetupGoogleAnalytics = (LinearLayout) findViewById(R.id.settings_google_analytics);
        mButtonEmailSupport = (LinearLayout) findViewById(R.id.settings_email_support);
        mTextAppVersion = (TextView) findViewById(R.id.settings_app_version_text);

        mButtonChangeTelnamesAccount.setOnClickListener(this);
        mButtonShowTelnames.setOnClickListener(this);
        mButtonSetupGoogleAnalytics.setOnClickListener(this);
        mButtonEmailSupport.setOnClickListener(this);
    }

    private void addActionBarButtons() {
        mLogoutAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_logout);
        // The R.id.logout id links this item to its case in onHandleActionBarItemClick.
        addActionBarItem(mLogoutAction, R.id.logout);
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.logout:
                ErrorDialog.logoutDialog(this);
                break;
            default:
                // Items not handled here go to the superclass, whose return value decides whether
                // the click counts as handled.
                handled = super.onHandleActionBarItemClick(item, position);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        // Compares view references, so only the four stored rows act; any other view that uses
        // this listener is ignored.
        if (view == mButtonChangeTelnamesAccount) {
            showChangeTelnameAccount();
        } else if (view == mButtonShowTelnames) {
            showChangeDomainList();
        } else if (view == mButtonSetupGoogleAnalytics) {
            showGoogleAnalytics();
        } else if (view == mButtonEmailSupport) {
            UiUtils.sendEmailSuport(this);
        }
    }


    /**
     * The registrant details row (android:onClick in the layout) opens the account details screen.
     */
    public void showAccountDetails(View view) {
        // The android:onClick layout attribute calls this method by name at click time, so it must
        // stay public, return void and take a single View argument.
        startActivity(new Intent(this, AccountDetailsSyncActivity.class));
    }

    private void showGoogleAnalytics() {
        UiUtils.showGoogleAnalytics(this);
    }


    private void showChangeDomainList() {
        UiUtils.showChangeDomainsList(this);
    }

    private void showChangeTelnameAccount() {
        ErrorDialog.logoutDialog(this);
    }
}
