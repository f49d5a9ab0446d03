package com.renterio.telnames.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.ui.widget.ErrorDialog;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

public class ViewTelnamesActivity extends RenterioActionBarActivity {
	private ActionBarItem mRefreshAction;
	private WebView mWebView;
	private ViewFlipper mWebFlipper;
	private String mUrl;
	private TextView mRefreshMessage;
	private Handler m_handler;
	protected Animation mSlideInAnimation;
	protected Animation mSlideOutAnimation;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request has to come before setContentView, because the framework refuses window
		// features once the content is set.
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_view_telnames_web);
		setTitle(TelnamesApp.getCurrentDomain());
		hideHomeButton();
		mWebView = (WebView) findViewById(R.id.webview_view_telnames);
		mWebFlipper = (ViewFlipper) findViewById(R.id.view_telnames_web_flipper);
		mRefreshMessage = (TextView) findViewById(R.id.view_telnames_refresh_message);
		m_handler = new Handler();
		mSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_message_slide_in);
		mSlideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_message_slide_out);
		// The slide-in listener makes the message visible as the animation starts, and the
		// slide-out listener hides it only when its animation ends, so the message stays visible
		// while it slides.
		mSlideInAnimation.setAnimationListener(showRefreshMessage());
		mSlideOutAnimation.setAnimationListener(hideRefreshMessage());
		if (!TelnamesApp.getCurrentDomain().startsWith("http")) {
			mUrl = "http://" + TelnamesApp.getCurrentDomain();
		} else {
			mUrl = TelnamesApp.getCurrentDomain();
		}
		showCurrentTelnamesDomain();
		addActionBarButtons();
	}

	private AnimationListener hideRefreshMessage() {
		return new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mRefreshMessage.setVisibility(View.GONE);
				
			}
		};
	}

	private AnimationListener showRefreshMessage() {
		return new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mRefreshMessage.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		};
	}
	void scheduleTimeout() {
		mRefreshMessage.setVisibility(View.VISIBLE);
		mRefreshMessage.startAnimation(mSlideInAnimation);
		// After 5000 ms m_statusChecker starts the slide-out; cancelTimeout removes this pending
		// post if it has not run yet.
		m_handler.postDelayed(m_statusChecker, 5000);
	}

	void cancelTimeout() {
		// Hides the message at once, with no slide-out, and drops any slide-out that is still
		// waiting.
		if(mRefreshMessage.getVisibility() == View.VISIBLE) {
			mRefreshMessage.setVisibility(View.GONE);
		}
		m_handler.removeCallbacks(m_statusChecker);
	}

	Runnable m_statusChecker = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	protected void updateUI() {
		// The animation has to start on the UI thread; runOnUiThread runs it at once when it is
		// already there, as it is for the Handler created in onCreate.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mRefreshMessage.startAnimation(mSlideOutAnimation);
				
			}
		});
	}

	private void addActionBarButtons() {
		mRefreshAction = this.getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.bg_refresh_button);
		addActionBarItem(mRefreshAction, R.id.action_bar_refresh_telname);
	}

	@Override
	public void updateActionBar() {
		super.updateActionBar();
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_bar_refresh_telname:
			showCurrentTelnamesDomain();
			break;
		default:
			handled = super.onHandleActionBarItemClick(item, position);
			break;
		}
		return handled;
	}

	private void showCurrentTelnamesDomain() {
		showDefault();

		// A new client for each load resets mFailed and mClearHistory, which is what lets a
		// refresh clear the earlier history again.
		mWebView.setWebViewClient(new ViewTelnamesWebClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
	}

	private void showProgress() {
		// Any new page start hides the refresh message and cancels its timer, so it never stays
		// over a page that is still loading.
		mWebFlipper.setDisplayedChild(1);
		cancelTimeout();
	}

	private void showWebPage(String urlLoaded) {
		mWebFlipper.setDisplayedChild(0);
		// Only pages whose URL contains the current domain bring up the refresh message; for a
		// page on another site it is hidden and its timer cancelled.
		if(urlLoaded!= null && urlLoaded.contains(TelnamesApp.getCurrentDomain())) {
			scheduleTimeout();
		}else {
			cancelTimeout();
		}
		
	}

	private void showDefault() {
		mWebFlipper.setDisplayedChild(2);
		cancelTimeout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back goes through the WebView history first, and reaches the activity's default handling
		// only when no earlier page is left.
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

	private class ViewTelnamesWebClient extends WebViewClient {
		private boolean mFailed;
		/**
		 * Each load of mUrl gets a new client, whose first finished page clears the pages visited
		 * before it, so that after a refresh Back does not step into them.
		 */
		private boolean mClearHistory = true;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(mailIntent);
				} catch (ActivityNotFoundException e) {
					ErrorDialog.toastMessage(ViewTelnamesActivity.this, R.string.messages_unable_to_perfom);
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true keeps the WebView from loading the URL itself, so the else branch
			// loads it here.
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
			if (mClearHistory) {
				mClearHistory = false;
				// Running clearHistory after the first page has finished keeps that page and drops
				// only the entries before it.
				view.clearHistory();
			}
			// A page that failed to load keeps the placeholder rather than the error page.
			if (!mFailed) {
				showWebPage(url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mFailed = true;
			// A failed load goes back to the placeholder and hides the refresh message at once,
			// and the WebView's error text is shown as a toast.
			showDefault();
			Toast.makeText(ViewTelnamesActivity.this, description, Toast.LENGTH_SHORT).show();
		}

	}

}
