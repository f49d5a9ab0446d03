/*
 * An About screen that shows the app version, closes with RESULT_OK, and opens support email or
 * the tutorial pages through UiUtils. Both buttons share one click listener, which tells them
 * apart by view identity.
 */
package com.renterio.telnames.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.utils.UiUtils;

public class InfoScreenActivity extends Activity implements View.OnClickListener {

  private Button mCloseButton;
  private Button mEmailSupportButton;
  private TextView mAppVersionText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_screen);

    mCloseButton = (Button) findViewById(R.id.about_close_button);
    mCloseButton.setOnClickListener(this);

    mEmailSupportButton = (Button) findViewById(R.id.about_email_support_button);
    mEmailSupportButton.setOnClickListener(this);

    mAppVersionText = (TextView) findViewById(R.id.about_app_version);

    populateUi();

  }

  @Override
  public void onClick(View v) {
    // The clicked view is compared by reference with the stored buttons, and any other view is
    // ignored.
    if (v == mCloseButton) {
      returnToParentScreen();
    } else if (v == mEmailSupportButton) {
      UiUtils.sendEmailSuport(this);
    }

  }

  /**
   * The About button (android:onClick in the layout) opens the tutorial pages.
   */
  public void showAbout(View v) {
    UiUtils.showAboutActivity(this);
  }

  private void returnToParentScreen() {

    Intent data = new Intent();

    setResult(RESULT_OK, data);
    finish();
  }

  private void populateUi() {
    // A version such as "1.2" is passed as the argument to the about_app_version format string; an
    // empty or null version leaves the text blank.
    String appVersion = UiUtils.getAppVersion(this);

    if (!TextUtils.isEmpty(appVersion)) {
      mAppVersionText.setText(String.format(TelnamesApp.getAppContext().getString(
          R.string.about_app_version), appVersion));
    } else {
      mAppVersionText.setText("");
    }
  }

}
