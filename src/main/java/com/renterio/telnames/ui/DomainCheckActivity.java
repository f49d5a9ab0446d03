/*
 * Lets the user enter a .tel domain name, checks with the server whether it is free, and then
 * either starts a new purchase or pre-registers a domain that was already paid for. The launching
 * intent may carry data from an earlier purchase. When the required pieces are all present, they
 * stay in fields, and a later successful check passes them to preRegisterDomain. That step opens
 * account creation and stores the purchase locally as pre-registered. Without that data, a free
 * domain leads to the purchase confirmation screen instead, and each server call reports through a
 * ContextResponseListener that falls back to an error dialog.
 */
package com.renterio.telnames.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.Purchase;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.purchase.CheckDomainParser;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.purchase.PurchaseRequestManager;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.CommonFunctions;
import com.renterio.telnames.utils.UiUtils;

/**
 * The purchase fields below are kept together or cleared together by getDomainFromBundle, so later
 * code tests only some of them to decide whether purchase data is present.
 */
public class DomainCheckActivity extends RenterioActionBarActivity {

	private EditText mTextDomain;

	private Button mButtonCheck;

	/**
	 * Once initializeUiElements runs, this holds the name without its .tel suffix; the check
	 * button builds its own full name from the text field.
	 */
	private String mDomainName;

	private String mNotificationId;
	
	private String mClientToken;
	
	//purchase data
	private String mPurchaseToken;
	
	private String mData;

	private String mSignature;
	
	private String mOrderId;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_domain);
		setTitle("");
		Bundle b = getIntent().getExtras();

		getDomainFromBundle(b);

		hideHomeButton();

		initializeUiElements();
	}

	

	private void initializeUiElements() {
		mTextDomain = (EditText) findViewById(R.id.domain_check_selected_domain);
		mTextDomain.addTextChangedListener(new DomainTextWatcher());
		mButtonCheck = (Button) findViewById(R.id.domain_check_button);
		mButtonCheck.setOnClickListener(getCheckButtonListener());
		// Starts disabled. The text watcher enables it as soon as the field has text, and a
		// prefilled domain enables it below.
		mButtonCheck.setEnabled(false);
		if (mDomainName != null) {
			// Only a name ending in .tel is prefilled. For example, "example.tel" becomes
			// "example" in the field, and the click handler adds the suffix back. Because
			// getDomainFromBundle clears mDomainName unless the purchase data is complete,
			// prefilling happens only in that case.
			if (mDomainName.endsWith(".tel")) {
				// cut down the .tel
				mDomainName = mDomainName.substring(0,
						mDomainName.lastIndexOf(".tel"));

				mTextDomain.setText(mDomainName);
				mButtonCheck.setEnabled(true);
			}
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pending_purchase_menu, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.pending_purchase:
			showPendingPurchases();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	private void showPendingPurchases() {
		UiUtils.showPendingPurchases(this);
		// Closes this screen after opening the pending purchases view.
		finish();
	}
	
	private void getDomainFromBundle(Bundle b) {
		// With complete purchase data the purchased domain was not available; otherwise the purchase data is discarded
		if (b != null) {
			mDomainName = getIntent().getStringExtra("Domain");
			mClientToken = getIntent().getStringExtra("ClientToken");
			mPurchaseToken = getIntent().getStringExtra("PurchaseToken");
			mData = getIntent().getStringExtra("Data");
			mSignature = getIntent().getStringExtra("Signature");
			mOrderId = getIntent().getStringExtra("OrderId");
			mNotificationId = getIntent().getStringExtra("NotificationId");
			// mPurchaseToken and mNotificationId are read but not required; if either is missing,
			// the other fields are still kept.
			if (!TextUtils.isEmpty(mDomainName) && !TextUtils.isEmpty(mClientToken) &&
					!TextUtils.isEmpty(mData) &&
					!TextUtils.isEmpty(mSignature) &&
					!TextUtils.isEmpty(mOrderId)) {
				String errorMessage = getResources().getString(R.string.buy_domain_error_not_available_message);
				ErrorDialog.showError(this, errorMessage);
			} else {
				if (TelnamesApp.DEBUG_MODE_BILLING) {
					AppLog.e(DomainCheckActivity.class.getSimpleName(), "One of the mondatory fields is empty: D:" + mDomainName + " CT:" + (TextUtils.isEmpty(mClientToken) ? "empty" : "set") +
							" OID: " + mOrderId + " NID: " + mNotificationId);
				}
				mDomainName = null;
				mClientToken = null;
				mPurchaseToken = null;
				mData = null;
				mSignature = null;
				mOrderId = null;
				mNotificationId = null;
			}
		}
	}

	private View.OnClickListener getCheckButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepts only text that passes validateTelDomain and has at least two characters.
				// The suffix is then added if absent, so "example" and "example.tel" both check
				// example.tel.
				if (CommonFunctions.validateTelDomain(mTextDomain.getText()
						.toString())
						&& mTextDomain.getText().length() > 1) {
					String domain;

					if (!mTextDomain.getText().toString().endsWith(".tel")) {
						domain = mTextDomain.getText().toString() + ".tel";
					} else {
						domain = mTextDomain.getText().toString();
					}
					// A final copy so the anonymous listener below can use the full name.
					final String s = domain;
					ResponseListener r = new ContextResponseListener(
							DomainCheckActivity.this) {

						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);

							if (data instanceof CheckDomainParser) {
								CheckDomainParser c = (CheckDomainParser) data;
								if (c.getAvailability()) {
									UiUtils.hideKeyboard(DomainCheckActivity.this, mTextDomain);
									// Kept purchase data means the domain was already paid for, so
									// it is pre-registered. Otherwise the user goes on to the
									// purchase confirmation and this screen closes.
									if(mData != null && mSignature != null && mClientToken != null){
										preRegisterDomain(s);
									} else {
										UiUtils.showPurchaseConfirmation(
												DomainCheckActivity.this, s);
										finish();
									}

								} else {
									String errorMessage = getString(R.string.buy_domain_error_not_available_message);
									ErrorDialog.showError(DomainCheckActivity.this, errorMessage);
								}
							}
						}

						@Override
						public boolean onFailure(int errorCode, Object data,
								RestCall restCall) {
							// The parent may already show a dialog for this failure. If it does
							// not, the parser's error code is preferred over the raw errorCode,
							// and returning true marks the failure as handled either way.
							boolean dialogShown = super.onFailure(errorCode,
									data, restCall, true);
							if (!dialogShown) {
								if (restCall != null
										&& restCall.getParser() != null) {
									String errorMessage = CommonFunctions.getErrorString(restCall
											.getParser().getErrorCode());
									ErrorDialog.showError(DomainCheckActivity.this, errorMessage);
								} else {
									String errorMessage = CommonFunctions.getErrorString(errorCode);
									ErrorDialog.showError(DomainCheckActivity.this, errorMessage);
								}
							}
							return true;
						}
					};

					PurchaseRequestManager.getInstance()
							.checkDomain(r, domain);

				} else {
					String errorMessage;
					// Length is checked before validity, so a single character such as "a" always
					// gets the short-name message, whatever the validator says.
					if (mTextDomain.getText().length() < 2) {
						errorMessage = getResources().getString(
								R.string.buy_check_domain_error_short_tel);
					} else {
						errorMessage = getResources().getString(
								R.string.buy_check_domain_error_not_valid);
					}
					mTextDomain.setError(errorMessage);
				}
			}
		};
	}
	
	/**
	 * Builds a Purchase from the fields kept from the intent, in state PRE_REGISTERED with a fixed
	 * item type and product id, and hands it to IabController.updateTransaction. Any exception is
	 * swallowed and logged only in billing debug mode, so preRegisterDomain still goes on to
	 * finish the screen.
	 */
	private void updatePurchasedDomain(String domain) {
		try {
			// Mark the purchase as pre-registered.

			Purchase p = new Purchase();
			p.setNotificationId(mNotificationId);
			p.setOrderId(mOrderId);
			p.setDomain(mDomainName);
			p.setPurchaseState(DomainPurchaseState.PRE_REGISTERED);

			p.setDeveloperPayload(mClientToken);
			p.setToken(mPurchaseToken);
			p.setOriginalJson(mData);
			p.setSignature(mSignature);
			p.setItemType("subs");
			p.setProductId("1yeartel.");

			IabController.updateTransaction(this, p);
			
		} catch (Exception e) {
			if (TelnamesApp.DEBUG_MODE_BILLING) {
				AppLog.e("Exception updating the transaction: " + domain + ", oId:" + mOrderId + ", pl:"+ (TextUtils.isEmpty(mClientToken) ? "empty" : "set"));
			}
		}
	}

	/**
	 * Sends the domain, the kept purchase data and the client token to the server. On success it
	 * shows a toast, opens account creation with all purchase fields, records the local purchase
	 * as pre-registered and closes this screen. Failures are reported the same way as in the check
	 * step and leave the screen open.
	 */
	public void preRegisterDomain(final String domain) {
		ResponseListener r = new ContextResponseListener(DomainCheckActivity.this) {

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				if (TelnamesApp.DEBUG_MODE_BILLING) {
					AppLog.d(DomainCheckActivity.class.getSimpleName(),
							"PreRegister domain operation success");
				}
				String message = "operation succeed";
				ErrorDialog.toastMessage(DomainCheckActivity.this, message);
				
				UiUtils.showCreateAccount(DomainCheckActivity.this, domain, mNotificationId, mOrderId, mClientToken, mPurchaseToken, mData, mSignature);
				updatePurchasedDomain(domain);
				
				DomainCheckActivity.this.finish();

			}

			@Override
			public boolean onFailure(int errorCode, Object data,
					RestCall restCall) {
				if (TelnamesApp.DEBUG_MODE_BILLING) {
					AppLog.d(DomainCheckActivity.class.getSimpleName(),
							"operation failed " + errorCode);
				}
				boolean dialogShown = super.onFailure(errorCode, data, restCall, true);
				if (!dialogShown) {
					if (restCall != null && restCall.getParser() != null) {
						String errorMessage = CommonFunctions.getErrorString(restCall
								.getParser().getErrorCode());
						ErrorDialog.showError(DomainCheckActivity.this, errorMessage);
					} else {
						String errorMessage = CommonFunctions.getErrorString(errorCode);
						ErrorDialog.showError(DomainCheckActivity.this, errorMessage);
					}
				}
				return true;
			}
		};
		
		PurchaseRequestManager.getInstance().preRegisterDomain(r, domain, mData, mSignature, mClientToken);
	}

	/**
	 * Only onTextChanged does anything; the other callbacks are empty because the watcher just
	 * toggles the check button.
	 */
	class DomainTextWatcher implements TextWatcher {

		public DomainTextWatcher() {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button is enabled while the field holds any text.
			if (s.length() > 0) {
				mButtonCheck.setEnabled(true);
			} else {
				mButtonCheck.setEnabled(false);
			}
		}
	}
	
	
}
