/*
 * Walks the user through buying a one-year .tel domain subscription and hands the purchase on for
 * pre-registration. The domain comes from the launching intent, and the buy button works only once
 * the terms checkbox is ticked. Each click re-checks availability on the server before starting
 * billing, with the domain name as developer payload. On a billing result the purchase is stored
 * as NOT_REGISTERED, then pre-registered on the server. Success stores it as PRE_REGISTERED and
 * opens account creation. Failure returns to the check-domain screen with the purchase data.
 */
package com.renterio.telnames.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.billing.BillingManager;
import com.renterio.telnames.billing.Consts;
import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.listeners.OnIabPurchaseFinishedListener;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.IabResult;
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

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

public class DomainPurchaseConfirmationActivity extends RenterioActionBarActivity {

	public static final String TAG = DomainPurchaseConfirmationActivity.class.getSimpleName();

	private TextView mTxtDomainName;
	private String mDomainName;
	private Button mBuyButton;
	private CheckBox mChkTerms;
	/**
	 * Product id and type passed to purchaseDomainOption; setupWidgets assigns these same values
	 * again, and both stored transaction records write the same literals.
	 */
	public String mProductId = "1yeartel.";
	public String mProductType = "subs";
	protected ProgressDialog mLoadingProgress;
	/**
	 * Holds the last non-null purchase returned by billing, after its domain has been set to
	 * mDomainName.
	 */
	private Purchase mPurchase;
	/**
	 * Set to the domain name just before billing starts, so the returned developer payload can be
	 * compared with mDomainName.
	 */
	protected String mDevPayload;

	public DomainPurchaseConfirmationActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_buy_domain_confirmation);

		final Bundle bundle = getIntent().getExtras();
		// Must run before initializeUI, which displays mDomainName.
		getDomainFromBundle(bundle);

		mLoadingProgress = ErrorDialog.getLoadingDialog(this, R.string.progress_please_wait);

		initializeUI();
	}

	private void getDomainFromBundle(Bundle bundle) {
		if (bundle != null) {
			// The suffix is appended only when missing, e.g. "example" becomes "example.tel" while
			// "example.tel" stays as is.
			mDomainName = getIntent().getStringExtra("Domain");
			if (!mDomainName.endsWith(".tel")) {
				mDomainName = mDomainName + ".tel";
			}
		} else {
			// With no extras mDomainName stays null, and initializeUI then shows an empty domain
			// text.
			ErrorDialog.showError(this, R.string.error_missing_bundle_parameters);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissed and cleared so the dialog does not outlive the activity.
		if (mLoadingProgress != null) {
			mLoadingProgress.dismiss();
			mLoadingProgress = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		// Ids other than the three handled here leave dialog null, and null is returned.
		switch (id) {
		case Consts.DIALOG_CANNOT_CONNECT_ID:
			dialog = ErrorDialog.build(this, R.string.cannot_connect_title, R.string.cannot_connect_message);
			break;
		case Consts.DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = ErrorDialog.build(this, R.string.billing_not_supported_title, R.string.billing_not_supported_message);
			break;
		case Consts.DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID:
			dialog = ErrorDialog.build(this, R.string.subscriptions_not_supported_title, R.string.subscriptions_not_supported_message);
			break;
		}

		return dialog;
	}

	private void addActionBarButtons() {
		// The item is created first and then added with the features id, which
		// onHandleActionBarItemClick switches on.
		final ActionBarItem mFeaturesAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_features);

		super.updateActionBar();
		getGDActionBar().removeItem(mFeaturesAction);
		addActionBarItem(mFeaturesAction, R.id.action_bar_features_item);

	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		// The features item is handled here and reported as consumed; every other item goes to the
		// superclass, whose answer is returned.
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.action_bar_features_item:
			UiUtils.showKeyFeatures(this);
			break;
		default:
			res = super.onHandleActionBarItemClick(item, position);
			break;
		}

		return res;
	}

	/**
	 * Init UI widgets.
	 */
	private void initializeUI() {
		// Product fields are reset before any listener can start a purchase.
		setupWidgets();

		mTxtDomainName = (TextView) findViewById(R.id.purchase_conf_domain_name);

		// Both branches clear the title; only the domain text differs, empty when there is no
		// name.
		if (TextUtils.isEmpty(mDomainName)) {
			setTitle("");
			mTxtDomainName.setText("");
		} else {
			setTitle("");
			mTxtDomainName.setText(mDomainName);
		}

		mBuyButton = (Button) findViewById(R.id.buy_conf_button);
		Button mBtnTerms = (Button) findViewById(R.id.buy_conf_terms_condition_btn);
		mChkTerms = (CheckBox) findViewById(R.id.buy_conf_terms_condition_check);

		mBuyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With terms unchecked nothing is sent and the checkbox shows an error; when it is
				// checked each click starts a new availability request.
				if (!mChkTerms.isChecked()) {
					mChkTerms.setError(getString(R.string.buy_purchase_t_and_c_error_message));
				} else {
					checkDomain();
				}
			}
		});
		mBtnTerms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiUtils.showTermsCondition(DomainPurchaseConfirmationActivity.this);
			}
		});
		mChkTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only ticking clears the error; unticking leaves the field as it is until the
				// next buy click.
				if (isChecked) {
					mChkTerms.setError(null);
				}
			}
		});

		UiUtils.hideKeyboard(this, mBuyButton);

		addActionBarButtons();

		// Called last because it enables mBuyButton, which must already be bound.
		onBillingChecked();
	}

	/**
	 * Asks the server whether mDomainName is still free and, only if it is, starts the billing
	 * purchase; an unavailable domain sends the user back to the check-domain screen and closes
	 * this one.
	 */
	protected void checkDomain() {
		ResponseListener listener = new ContextResponseListener(this) {

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// Responses of any other type are ignored, so nothing happens on screen.
				if (response instanceof CheckDomainParser) {

					if (TelnamesApp.DEBUG_MODE_BILLING) {
						AppLog.d(TAG, "Checking domain availability before purchasing it succeed");
					}

					final CheckDomainParser parser = (CheckDomainParser) response;
					if (parser.getAvailability()) {
						UiUtils.hideKeyboard(DomainPurchaseConfirmationActivity.this, mTxtDomainName);

						// The payload is the full name with suffix, e.g. "example.tel", so the
						// case-insensitive match below succeeds for that same name.
						mDevPayload = mDomainName;

						BillingManager.getInstance().purchaseDomainOption(DomainPurchaseConfirmationActivity.this, mProductId, mDevPayload, mProductType, new OnIabPurchaseFinishedListener() {
							@Override
							public void onIabPurchaseFinished(IabResult aResult, Purchase aPurchaseInfo) {
								// Stored before the result is examined, so even a failed purchase
								// records the domain.
								TelnamesPreferences.PurchaseDatabase.setLastPurchasedDomain(mDomainName);

								// A failed result only produces a debug toast; the user stays on
								// this screen and may press buy again.
								if (aResult.isFailure()) {
									UiUtils.toastDebug(DomainPurchaseConfirmationActivity.this, aResult.getMessage());
								} else {
									AppLog.w(TAG, "Purchase successful.");
									AppLog.d(TAG, "Purchase: " + mDomainName + " Result: " + aResult);

									if (aPurchaseInfo != null) {
										aPurchaseInfo.setDomain(mDomainName);

										mPurchase = aPurchaseInfo;

										// Null payload uses mDevPayload as client token; a
										// matching payload uses the purchase token in both inner
										// branches; any other payload skips pre-registration.
										if (aPurchaseInfo.getDeveloperPayload() == null) {
											preRegisterDomain(aPurchaseInfo.getNotificationId(), aPurchaseInfo.getOrderId(), aPurchaseInfo.getOriginalJson(), aPurchaseInfo.getToken(), aPurchaseInfo.getSignature(), mDevPayload);
										} else if (aPurchaseInfo.getDeveloperPayload().equalsIgnoreCase(mDomainName)) {
											if (!TextUtils.isEmpty(aPurchaseInfo.getToken())) {
												if (TelnamesApp.DEBUG_MODE_BILLING) {
													AppLog.i(TAG, "onPurchaseStateChange() itemId: " + aPurchaseInfo.getProductId() + " PT " + aPurchaseInfo.getToken());
												}

												preRegisterDomain(aPurchaseInfo.getNotificationId(), aPurchaseInfo.getOrderId(), aPurchaseInfo.getOriginalJson(), aPurchaseInfo.getToken(), aPurchaseInfo.getSignature(), aPurchaseInfo.getToken());
											} else {
												preRegisterDomain(aPurchaseInfo.getNotificationId(), aPurchaseInfo.getOrderId(), aPurchaseInfo.getOriginalJson(), aPurchaseInfo.getToken(), aPurchaseInfo.getSignature(), aPurchaseInfo.getToken());
											}
										} else {

											if (TelnamesApp.DEBUG_MODE_BILLING) {
												AppLog.i(TAG, "onPurchaseStateChange() itemId: " + aPurchaseInfo.getProductId() + " PT " + aPurchaseInfo.getToken());
											}

											// A payload naming another domain is only marked
											// PURCHASED in memory and in the stored transaction,
											// with no server call.
											aPurchaseInfo.setPurchaseState(DomainPurchaseState.PURCHASED);
											IabController.updateTransactionState(DomainPurchaseConfirmationActivity.this, aPurchaseInfo, DomainPurchaseState.PURCHASED);
										}

									} else {
										if (TelnamesApp.DEBUG_MODE_BILLING) {
											AppLog.i(TAG, "onPurchaseStateChange() Purchase canceled");
										}
										
										// A successful result with no purchase data is treated as
										// a cancellation and shown as an error.
										ErrorDialog.showError(DomainPurchaseConfirmationActivity.this, aResult.getMessage());
										
										AppLog.i(TAG, "onPurchaseStateChange() Purchase canceled");
									}
								}

							}
						});
					} else {
						if (TelnamesApp.DEBUG_MODE) {
							AppLog.d(TAG, "Cannot buy this domain, It is no longer availavble: " + mDomainName);
						}
						// Domain no longer available: notify and return to the check availability screen
						final String error = getString(R.string.buy_domain_error_not_available_message);
						ErrorDialog.toastMessage(DomainPurchaseConfirmationActivity.this, error);
						UiUtils.showCheckDomainScreen(DomainPurchaseConfirmationActivity.this);
						finish();
					}
				}
			}

			@Override
			public boolean onFailure(final int errorCode, final Object errorObject, final RestCall restCall) {
				if (TelnamesApp.DEBUG_MODE_BILLING) {
					AppLog.d(TAG, "Checking domain availability before purchasing it failed");
				}

				// When the superclass does not handle the failure, the parser's error code is
				// mapped to a message and shown in a dialog; true is returned in every case.
				if (!super.onFailure(errorCode, errorObject, restCall, true)) {

					final String error = CommonFunctions.getErrorString(restCall.getParser().getErrorCode());
					ErrorDialog.showError(DomainPurchaseConfirmationActivity.this, error);
				}

				return true;
			}
		};

		if (TelnamesApp.DEBUG_MODE_BILLING) {
			AppLog.d(TAG, "Checking domain availability before purchasing it");
		}

		// The request runs asynchronously; the listener above receives the result.
		PurchaseRequestManager.getInstance().checkDomain(listener, mDomainName);
	}

	/*
	 * Pre-registers the purchased domain and stores the transaction state.
	 */
	public void preRegisterDomain(String notificationId, String orderId, String json, String purchaseToken, String signature, String clientToken) {
		// Hides the loading dialog if visible before the server call starts.
		if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
			mLoadingProgress.dismiss();
		}

		ResponseListener listener = new ContextResponseListener(this) {
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);

				if (TelnamesApp.DEBUG_MODE_BILLING) {
					AppLog.d(TAG, "preRegisterDomain operation success");
				}

				// Account creation receives the full purchase data before the transaction is
				// recorded as PRE_REGISTERED and this activity finishes.
				UiUtils.showCreateAccount(DomainPurchaseConfirmationActivity.this, mDomainName, notificationId, orderId, clientToken, purchaseToken, json, signature);

				updateDomainPreRegistered(notificationId, orderId, clientToken, purchaseToken, json, signature);

				DomainPurchaseConfirmationActivity.this.finish();
			}

			@Override
			public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
				// Unhandled failures show a toast and reopen the check-domain screen with all
				// purchase data, then finish; true is returned either way.
				if (!super.onFailure(errorCode, errorObject, restCall, true)) {

					if (TelnamesApp.DEBUG_MODE_BILLING) {
						AppLog.d(TAG, "preRegisterDomain operation failed");
					}

					final String error = CommonFunctions.getErrorString(restCall.getParser().getErrorCode());
					ErrorDialog.toastMessage(DomainPurchaseConfirmationActivity.this, error);

					UiUtils.showCheckDomainScreen(DomainPurchaseConfirmationActivity.this, mDomainName, notificationId, orderId, json, signature, clientToken, purchaseToken);

					DomainPurchaseConfirmationActivity.this.finish();
				}

				return true;
			}
		};

		// Stored as NOT_REGISTERED before the request is sent, so a local record exists even if
		// the server never answers.
		updateDomainPrePreRegistered(notificationId, orderId, json, purchaseToken, signature, clientToken);

		// Only the domain, JSON, signature and client token go to the server; the notification id,
		// order id and purchase token are kept locally.
		PurchaseRequestManager.getInstance().preRegisterDomain(listener, mDomainName, json, signature, clientToken);
	}

	private void updateDomainPrePreRegistered(String notificationId, String orderId, String json, String purchaseToken, String signature, String clientToken) {
		// Any exception is logged and swallowed, so the pre-registration request is still sent
		// afterwards.
		try {
			Purchase transaction = new Purchase();
			transaction.setNotificationId(notificationId);
			transaction.setOrderId(orderId);
			transaction.setDomain(mDomainName);
			transaction.setPurchaseState(DomainPurchaseState.NOT_REGISTERED);
			transaction.setOriginalJson(json);
			transaction.setToken(purchaseToken);
			transaction.setSignature(signature);
			transaction.setDeveloperPayload(clientToken);
			transaction.setItemType("subs");
			transaction.setProductId("1yeartel.");

			IabController.updateTransaction(this, transaction);

		} catch (Exception e) {
			AppLog.exception(TAG, e, "Exception storing the prepreregistered data: " + mDomainName + ", nId:" + notificationId);
		}
	}

	/**
	 * Parameters arrive in a different order from updateDomainPrePreRegistered, with clientToken
	 * third; callers must follow this order.
	 */
	private void updateDomainPreRegistered(String notificationId, String orderId, String clientToken, String purchaseToken, String json, String signature) {
		// Same fields as the NOT_REGISTERED record but with state PRE_REGISTERED; exceptions are
		// only logged.
		try {
			Purchase transaction = new Purchase();
			transaction.setNotificationId(notificationId);
			transaction.setOrderId(orderId);
			transaction.setDomain(mDomainName);
			transaction.setPurchaseState(DomainPurchaseState.PRE_REGISTERED);
			transaction.setToken(purchaseToken);
			transaction.setDeveloperPayload(clientToken);
			transaction.setItemType("subs");
			transaction.setProductId("1yeartel.");
			transaction.setOriginalJson(json);
			transaction.setSignature(signature);

			IabController.updateTransaction(this, transaction);

		} catch (Exception e) {
			AppLog.e("Exception updating the preregistered: " + mDomainName + ", nId:" + notificationId);
		}
	}

	public void onBillingChecked() {
		if (TelnamesApp.DEBUG_MODE_BILLING) {
			AppLog.d(TAG, "initializeBilling check billing: " + BillingManager.getInstance().isMarketAvailable());
			AppLog.d(TAG, "initializeBilling check billing: " + BillingManager.getInstance().isSubscriptionAvailable());
		}

		// Market availability gates the rest. Without it only the cannot-connect dialog is shown.
		// With it, billing is stored as supported, and this method never stores false.
		if (BillingManager.getInstance().isMarketAvailable()) {
			mBuyButton.setEnabled(true);

			TelnamesPreferences.PurchaseDatabase.setBillingSupported(true);

			// When subscriptions are unavailable, their dialog is shown, but the buy button stays
			// enabled from the step above.
			if (BillingManager.getInstance().isSubscriptionAvailable()) {
				mBuyButton.setEnabled(true);
			} else {
				// Subscriptions unsupported shows its dialog while the button stays enabled from
				// the step above.
				showDialog(Consts.DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
			}
		} else {
			showDialog(Consts.DIALOG_CANNOT_CONNECT_ID);
		}
	}

	/**
	 * Sets the product id and type used for the purchase.
	 */
	private void setupWidgets() {
		// Values match the field initialisers; they are reassigned here before the listeners are
		// attached.
		mProductId = "1yeartel.";
		mProductType = "subs";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only delegates; no purchase or domain state is saved, so mDomainName is read again from
		// the intent on recreation.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		AppLog.d(DomainPurchaseConfirmationActivity.class.getSimpleName(), "onActivityResult(" + aRequestCode + "," + aResultCode + "," + aData);
		// Billing gets the result first; only when it reports the result as not its own does the
		// superclass handle it.
		if (!BillingManager.getInstance().handleActivityResult(aRequestCode, aResultCode, aData)) {
			super.onActivityResult(aRequestCode, aResultCode, aData);
		} else {
			AppLog.d(DomainPurchaseConfirmationActivity.class.getSimpleName(), "onActivityResult handled by IABUtil.");
		}
	}

}
