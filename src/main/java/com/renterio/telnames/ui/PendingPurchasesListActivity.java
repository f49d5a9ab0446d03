/*
 * Lists the in-app purchases the billing controller still holds as pending and lets the user
 * resume each one. onCreate loads them from IabController into a HeaderListAdapter and clears the
 * purchase notification. Tapping an item branches on its DomainPurchaseState: canceled, refunded
 * and expired purchases show an error dialog, while most other states ask the server through
 * checkDomainPreRegistered whether the purchase token is already pre-registered. If that check
 * fails and fallback is allowed, preRegisterDomain registers it. Both success paths record
 * PRE_REGISTERED through updateDomainPreRegistered, open the create-account screen and finish this
 * activity.
 */
package com.renterio.telnames.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TelnamesPreferences;
import com.renterio.telnames.billing.Consts;
import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.Purchase;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.purchase.GetPreRegisteredDomainParser;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.purchase.PurchaseRequestManager;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.ListController;
import com.renterio.telnames.ui.widget.PendingPurchaseListController;
import com.renterio.telnames.ui.widget.TouchListView;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.CommonFunctions;
import com.renterio.telnames.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PendingPurchasesListActivity extends RenterioActionBarListActivity {

    /**
     * Filled once in onCreate; onListItemClick reads the tapped purchase back from it by list
     * position.
     */
    private ListAdapter<Purchase> mPurchaseAdapter;

    /**
     * Kept as a field so HeaderListAdapter can compare positions against the last visible row.
     */
    private TouchListView mListView;

    /*
     * Overrridden methods
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_purchases_list);
        setTitle(R.string.pending_purchases);
        hideHomeButton();
        // Must run before requestDomainList, which writes into the adapter created here.
        initializeListView();
        requestDomainList();
        cancelNotification();
    }

    private void initializeListView() {
        mListView = (TouchListView) findViewById(android.R.id.list);
        mPurchaseAdapter = new HeaderListAdapter<Purchase>(this, mListView, new PendingPurchaseListController(this, R.layout.list_pending_purchase_item));
        setListAdapter(mPurchaseAdapter);
    }

    private void requestDomainList() {
        // If loading throws, getPendingPurchases returns an empty list, so the screen shows no
        // rows instead of failing.
        mPurchaseAdapter.setItemList(getPendingPurchases());
    }

    private void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        // Clears the purchase notification once this list is shown.
        mNotificationManager.cancel(Consts.PURCHASE_NOTIFICATION);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A purchase needs a non-null token and a non-empty order id to go further; an empty but
        // non-null token still passes this check.
        Purchase pendingPurchase = mPurchaseAdapter.getItem(position);

        if (pendingPurchase.getToken() != null && !TextUtils.isEmpty(pendingPurchase.getOrderId())) {
            // do we have all we need?
            if (pendingPurchase.getPurchaseState() == DomainPurchaseState.PENDING_PURCHASE) {
                // pending
                String error = getString(R.string.pending_purchases);
                if (!TextUtils.isEmpty(pendingPurchase.getNotificationId())) {
                    error += "\nNID:" + pendingPurchase.getNotificationId();
                }
                // now we should open the create account screen
                checkDomainPreRegistered(pendingPurchase, true);
            } else if (pendingPurchase.getPurchaseState() == DomainPurchaseState.PURCHASE_CANCELED) {
                // For example, a canceled purchase with notification id n1 and token t1 shows the
                // canceled message followed by the lines "NID:n1" and "PT:t1".
                String error = getString(R.string.buy_domain_error_purchase_canceled);
                if (!TextUtils.isEmpty(pendingPurchase.getNotificationId())) {
                    error += "\nNID:" + pendingPurchase.getNotificationId();
                }
                if (!TextUtils.isEmpty(pendingPurchase.getToken())) {
                    error += "\nPT:" + pendingPurchase.getToken();
                }
                ErrorDialog.showError(this, error);
            } else if (pendingPurchase.getPurchaseState() == DomainPurchaseState.PURCHASE_REFUNDED) {
                String error = getString(R.string.buy_domain_error_purchase_refunded);
                if (!TextUtils.isEmpty(pendingPurchase.getNotificationId())) {
                    error += "\nNID:" + pendingPurchase.getNotificationId();
                }
                if (!TextUtils.isEmpty(pendingPurchase.getToken())) {
                    error += "\nPT:" + pendingPurchase.getToken();
                }
                ErrorDialog.showError(this, error);
            } else if (pendingPurchase.getPurchaseState() == DomainPurchaseState.PURCHASE_EXPIRED) {
                String error = getString(R.string.buy_domain_error_purchase_expired);
                if (!TextUtils.isEmpty(pendingPurchase.getNotificationId())) {
                    error += "\nNID:" + pendingPurchase.getNotificationId();
                }
                if (!TextUtils.isEmpty(pendingPurchase.getToken())) {
                    error += "\nPT:" + pendingPurchase.getToken();
                }
                ErrorDialog.showError(this, error);
            } else if (pendingPurchase.getPurchaseState() == DomainPurchaseState.PURCHASE_PURCHASED) {
                // this shouldn't be here
            } else if (pendingPurchase.getPurchaseState() == DomainPurchaseState.PURCHASED) {
                // PURCHASED and NOT_REGISTERED are handled like PENDING_PURCHASE: if the server
                // check fails, the domain is pre-registered.
                checkDomainPreRegistered(pendingPurchase, true);
            } else if (pendingPurchase.getPurchaseState() == DomainPurchaseState.NOT_REGISTERED) {
                checkDomainPreRegistered(pendingPurchase, true);
            } else {
                // Any other state, such as PRE_REGISTERED, is only checked; a failed check shows
                // the server error instead of pre-registering.
                checkDomainPreRegistered(pendingPurchase, false);
            }
        } else {
            // Reached when the token is null or the order id is empty; the order id is appended
            // only when it has text.
            String error = getString(R.string.buy_domain_error_client_token_missing);
            if (!TextUtils.isEmpty(pendingPurchase.getOrderId())) {
                error += "\nOrder ID:" + pendingPurchase.getOrderId();
            }
            ErrorDialog.showError(this, error);
        }
    }

    /**
     * Pre-registers a domain in the TCS
     *
     * @param aPendingPurchase The
     *            {@link com.renterio.telnames.billing.google.v3.model.Purchase}
     */
    private void preRegisterDomain(final Purchase aPendingPurchase) {

        // On success the purchase is stored as PRE_REGISTERED and the create-account screen is
        // opened with the purchase details; on failure the parser's error code is mapped to a
        // message.
        ResponseListener res = new ContextResponseListener(this) {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (TelnamesApp.DEBUG_MODE) {
                    AppLog.d(DomainPurchaseConfirmationActivity.class.getSimpleName(), "preRegisterDomain operation success");
                }
                // get the state of the purchase
                updateDomainPreRegistered(aPendingPurchase, DomainPurchaseState.PRE_REGISTERED);

                // call the create account only if the pre-register was successful
                UiUtils.showCreateAccount(PendingPurchasesListActivity.this, aPendingPurchase.getDomain(),
                        aPendingPurchase.getNotificationId(),
                        aPendingPurchase.getOrderId(),
                        aPendingPurchase.getToken(),
                        aPendingPurchase.getToken(),
                        aPendingPurchase.getOriginalJson(),
                        aPendingPurchase.getSignature());
                finish();
            }

            @Override
            public boolean onFailure(int type, Object object, RestCall call) {
                // The four-argument base call reports whether it already handled the failure; this
                // listener always returns true, so the failure counts as consumed either way.
                if (!super.onFailure(type, object, call, true)) {
                    if (TelnamesApp.DEBUG_MODE) {
                        AppLog.d(DomainPurchaseConfirmationActivity.class.getSimpleName(), "preRegisterDomain operation failed");
                    }
                    String error = CommonFunctions.getErrorString(call.getParser().getErrorCode());
                    ErrorDialog.showError(PendingPurchasesListActivity.this, error);
                }
                return true;
            }
        };

        // A purchase without a domain takes the last purchased domain from preferences, before the
        // state update and the request, so both use the same name.
        if (TextUtils.isEmpty(aPendingPurchase.getDomain())) {
            aPendingPurchase.setDomain(TelnamesPreferences.PurchaseDatabase.getLastPurchasedDomain());
        }

        // The state is stored as NOT_REGISTERED before the request and is overwritten only on
        // success. After a failure, tapping the row again takes the NOT_REGISTERED branch, which
        // checks again and can pre-register again.
        updateDomainPreRegistered(aPendingPurchase, DomainPurchaseState.NOT_REGISTERED);
        PurchaseRequestManager.getInstance().preRegisterDomain(res,
                aPendingPurchase.getDomain(),
                aPendingPurchase.getOriginalJson(),
                aPendingPurchase.getSignature(),
                aPendingPurchase.getToken());
    }

    /**
     * Asks the server whether the purchase is already pre-registered. If it is, the create account
     * screen is opened; otherwise an error is shown or the domain is pre-registered.
     *
     * @param aPendingPurchase   The domain being purchased by the user.
     * @param aValidatePreRegistered Whether to pre-register the domain when the check fails.
     */
    private void checkDomainPreRegistered(final Purchase aPendingPurchase, boolean aValidatePreRegistered) {
        // A success carrying a GetPreRegisteredDomainParser with a non-empty domain name means the
        // token is already pre-registered. An empty name shows the "no longer available" error. A
        // success with any other object does nothing beyond the base handler.
        ResponseListener res = new ContextResponseListener(this) {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (object instanceof GetPreRegisteredDomainParser) {
                    GetPreRegisteredDomainParser parser = (GetPreRegisteredDomainParser) object;
                    if (!TextUtils.isEmpty(parser.getDomainName())) {
                        updateDomainPreRegistered(aPendingPurchase, DomainPurchaseState.PRE_REGISTERED);
                        UiUtils.showCreateAccount(PendingPurchasesListActivity.this, aPendingPurchase.getDomain(),
                                aPendingPurchase.getNotificationId(),
                                aPendingPurchase.getOrderId(),
                                aPendingPurchase.getToken(),
                                aPendingPurchase.getToken(),
                                aPendingPurchase.getOriginalJson(),
                                aPendingPurchase.getSignature());
                        finish();
                    } else {// we should show an error
                        if (TelnamesApp.DEBUG_MODE) {
                            AppLog.d(DomainPurchaseConfirmationActivity.class.getSimpleName(), "checkDomainPreRegistered  operatoin failed" + parser.getDomainName());
                        }
                        String error = getString(R.string.buy_domain_error_no_longer_available);
                        ErrorDialog.showError(PendingPurchasesListActivity.this, error);
                    }
                }
            }

            @Override
            public boolean onFailure(int type, Object object, RestCall call) {
                // Only failures the base listener did not handle reach here: they either fall back
                // to pre-registration or show the mapped server error.
                if (!super.onFailure(type, object, call, true)) {
                    if (aValidatePreRegistered) {
                        preRegisterDomain(aPendingPurchase);
                    } else {
                        String error = CommonFunctions.getErrorString(call.getParser().getErrorCode());
                        ErrorDialog.showError(PendingPurchasesListActivity.this, error);
                    }
                }
                return true;
            }
        };
        // The server looks the purchase up by its token alone.
        PurchaseRequestManager.getInstance().getPreRegisteredDomain(res, aPendingPurchase.getToken());
    }

    /**
     * Builds a new Purchase that copies the identifying fields and carries the new state, then
     * stores it through IabController. The listed purchase's own state field is not changed here.
     * Any exception is logged with the domain, notification id and token and is not rethrown, so
     * the calling flow goes on.
     */
    private void updateDomainPreRegistered(Purchase pendingPurchase, DomainPurchaseState state) {
        try {
            Purchase transaction = new Purchase();
            transaction.setNotificationId(pendingPurchase.getNotificationId());
            transaction.setOrderId(pendingPurchase.getOrderId());
            transaction.setDomain(pendingPurchase.getDomain());
            transaction.setPurchaseState(state);
            transaction.setOriginalJson(pendingPurchase.getOriginalJson());
            transaction.setToken(pendingPurchase.getToken());
            transaction.setSignature(pendingPurchase.getSignature());
            transaction.setDeveloperPayload(pendingPurchase.getDeveloperPayload());
            IabController.updateTransactionState(this, transaction, state);
        } catch (Exception e) {
            AppLog.e("Exception updating the transaction: " + pendingPurchase.getDomain() + ", nId:" + pendingPurchase.getNotificationId() +
                    ", ct:" + pendingPurchase.getToken());
        }
    }

    /**
     * Starts from an empty list, so an exception from the controller returns that empty list.
     */
    private List<Purchase> getPendingPurchases() {
        List<Purchase> domains = new ArrayList<Purchase>();
        try {
            domains = IabController.getPendingTransactionsDetails(this);
        } catch (Exception e) {
            AppLog.exception(PendingPurchasesListActivity.class.getSimpleName(), e, "Exception loading the purchases ");
        }
        return domains;
    }

    /*
     * Inner classes
     */
    private class HeaderListAdapter<T> extends ListAdapter<T> {
        public HeaderListAdapter(Context aContext, TouchListView aListView, ListController<T> aListController) {
            super(aContext, aListView, aListController);
        }

        /**
         * Picks a grouped-list background by position. Example with three rows: positions 0, 1 and
         * 2 get first, middle and last. With a single row, position 0 gets the individual
         * background. Because the position 0 checks come first, the first row never gets the last
         * background, even when it is the last visible row.
         */
        @Override
        public Drawable selectBackgroundDrawableForPosition(int position) {
            Drawable bgItem = null;
            Resources res = mContext.getResources();
            if (position == 0 && getCount() == 1) {
                bgItem = res.getDrawable(R.drawable.bg_list_item_individual);
            } else if (position == 0) {
                bgItem = res.getDrawable(R.drawable.bg_list_item_first);
            } else if (position == mListView.getLastVisiblePosition() || position == getCount() - 1) {
                bgItem = res.getDrawable(R.drawable.bg_list_item_last);
            } else {
                bgItem = res.getDrawable(R.drawable.bg_list_item);
            }

            return bgItem;
        }
    }
}
