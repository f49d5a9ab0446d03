package com.renterio.telnames.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.http.experimental.builder.content.EmptyContentBuilder;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.RenterioBaseParser;
import com.renterio.telnames.ui.LandingScreenActivity;
import com.renterio.telnames.ui.RestCallBuilder;

/**
 * Static factories for the app's message dialogs, toasts and progress dialog, plus the session
 * expired and logout dialogs that lead back to the landing screen.
 */
public class ErrorDialog {

    /**
     * Told which way a message dialog was closed: its OK button, or back.
     */
    public interface IErrorDialogListener {
        void onOkClicked();

        void onCancelClicked();
    }

    /**
     * A message dialog with an OK button; the caller shows it.
     */
    public static AlertDialog build(Context pContext, String pMessage) {
        return new AlertDialog.Builder(pContext).setMessage(pMessage).setPositiveButton(R.string.OK, null).create();
    }

    public static AlertDialog build(Context pContext, int pMessageId) {
        return build(pContext, pContext.getString(pMessageId));
    }

    public static AlertDialog build(Context pContext, int pTitleId, int pMessageId) {
        AlertDialog dialog = build(pContext, pMessageId);
        dialog.setTitle(pTitleId);
        return dialog;
    }

    public static void showError(Context pContext, String pMessage) {
        build(pContext, pMessage).show();
    }

    public static void showError(Context pContext, int pMessageId) {
        build(pContext, pMessageId).show();
    }

    public static void showError(Context pContext, String pMessage, final IErrorDialogListener pListener) {
        new AlertDialog.Builder(pContext).setMessage(pMessage)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pListener.onOkClicked();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface pDialog) {
                        pListener.onCancelClicked();
                    }
                }).show();
    }

    public static void toastMessage(Context pContext, String pMessage) {
        Toast.makeText(pContext, pMessage, Toast.LENGTH_LONG).show();
    }

    public static void toastMessage(Context pContext, int pMessageId) {
        Toast.makeText(pContext, pMessageId, Toast.LENGTH_LONG).show();
    }

    /**
     * A progress dialog with the given message; the caller shows and dismisses it.
     */
    public static ProgressDialog getLoadingDialog(Context pContext, int pMessageId) {
        ProgressDialog dialog = new ProgressDialog(pContext);
        dialog.setIndeterminate(true);
        dialog.setMessage(pContext.getString(pMessageId));
        return dialog;
    }

    /**
     * A delete confirmation: Delete runs pOkListener, Cancel runs pCancelListener (either may be
     * null). The caller shows it.
     */
    public static AlertDialog buildDeleteOkCancel(Activity pActivity, int pMessageId,
            DialogInterface.OnClickListener pOkListener, DialogInterface.OnClickListener pCancelListener) {
        return new AlertDialog.Builder(pActivity).setTitle(R.string.Delete).setMessage(pMessageId)
                .setPositiveButton(R.string.Delete, pOkListener).setNegativeButton(R.string.Cancel, pCancelListener)
                .create();
    }

    public static AlertDialog buildDeleteOkCancel(Activity pActivity, int pMessageId, int pIconId,
            DialogInterface.OnClickListener pOkListener, DialogInterface.OnClickListener pCancelListener) {
        AlertDialog dialog = buildDeleteOkCancel(pActivity, pMessageId, pOkListener, pCancelListener);
        dialog.setIcon(pIconId);
        return dialog;
    }

    /**
     * Tells the user the session has ended; OK returns to the landing screen.
     */
    public static void sessionExpiredDialog(final Activity pActivity) {
        new AlertDialog.Builder(pActivity).setMessage(R.string.error_session_expired).setCancelable(false)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        showLandingScreen(pActivity);
                    }
                }).show();
    }

    /**
     * Asks whether to log out. Yes sends the logout to the server; once it has answered, the stored
     * credentials are reset and the landing screen comes back. If the server cannot be reached the
     * user is told and stays logged in.
     */
    public static void logoutDialog(final Activity pActivity) {
        new AlertDialog.Builder(pActivity).setMessage(R.string.logout_of_telnames).setNegativeButton(R.string.No, null)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        RestCallBuilder.buildAndSend(TelnamesApi.Method.LOGIN__LOGOUT, new EmptyContentBuilder(),
                                new RenterioBaseParser(), pActivity, new JsonListener<TelnamesApi.Method>() {
                                    @Override
                                    public void onJsonOpSuccessful(RestCall<TelnamesApi.Method> pRestCall) {
                                        TelnamesPreferences.ApplicationSettings.resetCredentials();
                                        TelnamesApp.setCurrentDomain(null, false);
                                        showLandingScreen(pActivity);
                                    }

                                    @Override
                                    public void onJsonOpFailure(int pStatusCode, RestCall<TelnamesApi.Method> pRestCall) {
                                        showError(pActivity, R.string.messages_error_logout_failed);
                                    }
                                });
                    }
                }).show();
    }

    /**
     * Closes the screens above the landing screen (or starts it) and finishes pActivity.
     */
    private static void showLandingScreen(Activity pActivity) {
        Intent intent = new Intent(pActivity, LandingScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pActivity.startActivity(intent);
        pActivity.finish();
    }
}
