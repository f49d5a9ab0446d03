/*
 * Lets the user view and change the Google Analytics ID for the current domain. On create it
 * fetches the stored value with DataStore.getProxyLoggingSettings and puts it in the single text
 * field. Accept validates the field, then sends it with changeProxyLoggingSettings for
 * TelnamesApp.getCurrentDomain(). Both calls use ContextResponseListener subclasses. For a failure
 * the base listener doesn't handle, they toast the server's string, or a generic message, and
 * clear the field. A successful save finishes with RESULT_OK and an empty Intent, and the delete
 * item is hidden.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.CommonFunctions;

public class GoogleAnalyticsActivity extends StoreDeleteActivity {

  private EditText mTxtGoogleAnalytics;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_google_analytics);
    setTitle(R.string.google_analytics);
    addActionBarButtons();
    hideDeleteAction();

    initializeUIElements();
    requestFromNet();
  }

  private void requestFromNet() {

    ResponseListener responseListener = new ContextResponseListener(this) {

      @Override
      public void onSuccess(Object response) {

        super.onSuccess(response);

        // A null or non-String response only shows a toast, and the field keeps whatever it
        // already held.
        if (response == null || !(response instanceof String)) {
          ErrorDialog.toastMessage(GoogleAnalyticsActivity.this,
              R.string.messages_unable_to_perfom);
        } else {
          populateUi((String) response);
        }
      }

      @Override
      public boolean onFailure(int statusCode, Object response, RestCall restCall) {
        // When the base listener returns true it has already dealt with the failure, so this
        // method returns at once.
        if (super.onFailure(statusCode, response)) {
          return true;
        } else {

          String errMsg =
              GoogleAnalyticsActivity.this.getResources().getString(
                  R.string.messages_unable_to_perfom);

          // A non-empty String body is shown as the message, and anything else shows
          // messages_unable_to_perfom; the field is then cleared.
          if (response == null || !(response instanceof String)
              || TextUtils.isEmpty((String) response)) {
            ErrorDialog.toastMessage(GoogleAnalyticsActivity.this, errMsg);
          } else {
            ErrorDialog.toastMessage(GoogleAnalyticsActivity.this, response.toString());
          }

          populateUi("");
          return false;
        }
      }

    };

    DataStore.getInstance().getProxyLoggingSettings(responseListener);
  }

  protected void populateUi(String analyticsCode) {

    mTxtGoogleAnalytics.setText(analyticsCode);
  }

  private void initializeUIElements() {
    mTxtGoogleAnalytics = (EditText) findViewById(R.id.edit_text);
  }

  @Override
  protected void acceptActionPressed() {
    String analyticsCode = mTxtGoogleAnalytics.getText().toString();

    // For example, an empty field passes isValid and is sent as an empty code, while text that
    // fails validateGoogleAnalyticsId goes to the error branch with no request sent.
    if (isValid(analyticsCode)) {
      ResponseListener responseListener = new ContextResponseListener(this) {

        @Override
        public void onSuccess(Object response) {

          super.onSuccess(response);

          returnToParentScreen();
        }

        @Override
        public boolean onFailure(int statusCode, Object response, RestCall restCall) {
          if (super.onFailure(statusCode, response)) {
            return true;
          } else {

            String errMsg =
                GoogleAnalyticsActivity.this.getResources().getString(
                    R.string.messages_unable_to_perfom);

            // The message is chosen the same way as for a failed load: a non-empty String body, or
            // else messages_unable_to_perfom.
            if (response == null || !(response instanceof String)
                || TextUtils.isEmpty((String) response)) {
              ErrorDialog.toastMessage(GoogleAnalyticsActivity.this, errMsg);
            } else {
              ErrorDialog.toastMessage(GoogleAnalyticsActivity.this, response.toString());
            }

            // After a failed save the field is cleared, so the user has to type the code again.
            populateUi("");
            return false;
          }
        }

      };

      DataStore.getInstance().changeProxyLoggingSettings(responseListener,
          TelnamesApp.getCurrentDomain(), analyticsCode);

    } else {

      // An invalid code shows both an error dialog and an inline error on the field.
      ErrorDialog.showError(GoogleAnalyticsActivity.this, R.string.error_empty_value);
      mTxtGoogleAnalytics.setError(getString(R.string.error_empty_value));
    }
  }

  /**
   * Empty text counts as valid; any other text must pass
   * CommonFunctions.validateGoogleAnalyticsId.
   */
  private boolean isValid(String txt) {
    return TextUtils.isEmpty(txt) || CommonFunctions.validateGoogleAnalyticsId(txt);
  }

  private void returnToParentScreen() {

    Intent data = new Intent();

    setResult(RESULT_OK, data);
    finish();
  }

}
