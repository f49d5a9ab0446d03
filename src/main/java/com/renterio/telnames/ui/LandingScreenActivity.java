/*
 * The entry screen, with a login button and a more-info button. Login shows a reused LoginDialog
 * whose listener builds a LOGIN__LOGIN request. That request has a LoginContentBuilder body and a
 * LoginParser, and it is sent through JsonHandler. On success the credentials are stored in
 * TelnamesPreferences and DomainListActivity starts. On failure an error dialog picks its message
 * from the status code, the parser and the network state. onStart and onDestroy report the app as
 * opened and closed to AppTracker.
 */
package com.renterio.telnames.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.http.JsonHandler;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.http.experimental.builder.content.LoginContentBuilder;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.http.experimental.parser.LoginParser;
import com.renterio.telnames.lib.AppTracker;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.LoginDialog;
import com.renterio.telnames.utils.NetUtils;
import com.renterio.telnames.utils.UiUtils;

public class LandingScreenActivity extends Activity implements View.OnClickListener {

    private Button mLoginButton;
    private Button mMoreInfoButton;

    private LoginDialog mLoginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_screen);

        mLoginButton = (Button) findViewById(R.id.splash_login_button);
        mLoginButton.setOnClickListener(this);

        mMoreInfoButton = (Button) findViewById(R.id.splash_moreinfo_button);
        mMoreInfoButton.setOnClickListener(this);

        // One dialog instance serves every login attempt, and reset() is called on it after each
        // success or failure.
        mLoginDialog = new LoginDialog(this, R.style.Theme_Telnames_Dialog_Login);
        mLoginDialog.setListener(getLoginListener());

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The app is reported to AppTracker as opened each time this screen starts; the matching
        // close report is made in onDestroy.
        AppTracker.getInstance().openApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppTracker.getInstance().closeApp();
        }

    @Override
    public void onClick(View v) {

        if (v == mLoginButton) {
            mLoginDialog.show();
        } else if (v == mMoreInfoButton) {
            UiUtils.showMoreInfoDialog(this);
        }
    }

    private LoginDialog.ILoginDialogListener getLoginListener() {

        return new LoginDialog.ILoginDialogListener() {

            @Override
            public void onCancelClicked(LoginDialog dialog) {
                // do nothing for now
            }

            @Override
            public void onLoginClicked(LoginDialog dialog, final String username, final String password) {

                // Get a valid service response listener
                JsonListener<TelnamesApi.Method> loginListener = new JsonListener<TelnamesApi.Method>() {

                    @Override
                    public void onJsonOpSuccessful(RestCall<TelnamesApi.Method> restCall) {

                        // The dialog is dismissed before DomainListActivity starts and reset
                        // afterwards.
                        mLoginDialog.dismiss();
                        TelnamesPreferences.ApplicationSettings.loginUser(username, password);
                        Intent intent = new Intent();
                        intent.setClass(LandingScreenActivity.this, DomainListActivity.class);
                        startActivity(intent);
                        mLoginDialog.reset();
                    }

                    @Override
                    public void onJsonOpFailure(int statusCode, RestCall<TelnamesApi.Method> restCall) {

                        // A status of 0 or below is handled as a rejected login. The message comes
                        // from the LoginParser when it holds a non-empty one, or else
                        // messages_error_login_failed, and the publish reminder is switched off.
                        // For example, status 0 with a parser message "Bad password" shows that
                        // text.
                        if (statusCode <= 0) {

                            String errMsg = LandingScreenActivity.this.getResources().getString(
                                    R.string.messages_error_login_failed);

                            if (restCall != null && restCall.getParser() != null
                                    && restCall.getParser() instanceof LoginParser) {
                                LoginParser lp = (LoginParser) restCall.getParser();

                                String msg = lp.getMessage();

                                if (!TextUtils.isEmpty(msg)) {
                                    errMsg = msg;
                                }
                            }

                            TelnamesPreferences.ApplicationSettings.setPublishReminder(false);
                            ErrorDialog.build(LandingScreenActivity.this, errMsg).show();
                        } else // likely to be a network error
                        {
                            // Positive statuses pick the network-error message when the active
                            // network reports connected, and the no-internet message when it does
                            // not.
                            if (NetUtils.isActiveNetworkStateConnected()) {
                                ErrorDialog.build(LandingScreenActivity.this,
                                        R.string.messages_error_login_failed_network_error).show();
                            } else {
                                ErrorDialog.build(LandingScreenActivity.this,
                                        R.string.messages_error_login_failed_no_internet).show();
                            }
                        }
                        mLoginDialog.reset();
                    }
                };

                // The LoginParser given to RestCall is the object the failure branch later reads
                // its message from.
                Request request = RestController.buildRequest(TelnamesApi.Method.LOGIN__LOGIN);

                LoginContentBuilder loginBuilder = new LoginContentBuilder(username, password);
                request.setContentEntity(loginBuilder.getEntity());

                RestCall restCall = new RestCall<>(
                        LandingScreenActivity.this, request, new LoginParser())
                        .setJsonListener(loginListener).setRemoteMethod(TelnamesApi.Method.LOGIN__LOGIN);

                // The outcome is delivered to loginListener, which was set on the RestCall.
                JsonHandler.getInstance().sendRequest(restCall);
            }
        };
    }
}
