/*
 * Shows a web page, whose address comes from a string resource, inside a view flipper. The flipper
 * switches between a placeholder (child 2), a progress view (child 1) and the loaded page (child
 * 0) as the WebView reports on the load. onCreate requests the progress window feature before it
 * sets the layout, then starts the load. The private WebViewClient moves the flipper from its
 * page-start, page-finish and error callbacks, which share one failure flag. mailto: and tel:
 * links are handed to other apps, every other link stays in this WebView, and Back walks the
 * WebView history before it leaves the screen.
 */
package com.renterio.telnames.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renterio.telnames.R;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.ui.widget.ErrorDialog;

public class TelnamesFeaturesActivity extends RenterioActionBarActivity {
	private WebView mWebView;
	private ViewFlipper mWebFlipper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, because the framework
		// rejects requests made after the content is set.
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.activity_key_features_screen);
		setTitle(R.string.purchase_key_features);
		hideHomeButton();
		mWebView = (WebView) findViewById(R.id.webview_key_features);
		mWebFlipper = (ViewFlipper) findViewById(R.id.key_features_web_flipper);
		showKeyFeatures();
	}

	private void showKeyFeatures() {
		showDefault();
		String keyFeaturesUrl = getString(R.string.url_key_features);
		// The client is attached before loadUrl, so the start and finish of the first page already
		// reach it and move the flipper.
		mWebView.setWebViewClient(new KeyFeaturesWebClient());
		mWebView.loadUrl(keyFeaturesUrl);
	}

	private void showProgress() {
		mWebFlipper.setDisplayedChild(1);
	}

	private void showWebPage() {
		mWebFlipper.setDisplayedChild(0);
	}

	private void showDefault() {
		mWebFlipper.setDisplayedChild(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back steps through the WebView history first; only when there is nothing to go back to
		// does the activity's own key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				isConsumed = true;
			} else {
				isConsumed = super.onKeyDown(keyCode, event);
			}
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}

	private class KeyFeaturesWebClient extends WebViewClient {
		/**
		 * Set by onReceivedError and cleared at each page start, so a failure only affects the
		 * page load in which it happened.
		 */
		private boolean mFailed;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					// If no installed app can open the mail or phone link, the user gets a toast
					// instead of a crash.
					startActivity(mailIntent);
				} catch (ActivityNotFoundException e) {
					ErrorDialog.toastMessage(TelnamesFeaturesActivity.this, R.string.messages_unable_to_perfom);
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView this method has dealt with the URL, which is why
			// ordinary links are loaded explicitly in the else branch.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mFailed = false;
			showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that failed to load keeps the placeholder rather than the error page.
			if (!mFailed) {
				showWebPage();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mFailed = true;
			showDefault();
			Toast.makeText(TelnamesFeaturesActivity.this, description, Toast.LENGTH_SHORT).show();
		}

	}
}
