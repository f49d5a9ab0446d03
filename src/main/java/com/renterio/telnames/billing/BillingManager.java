/*
 * Wraps an in-app billing controller as a process-wide singleton that sets up the billing
 * connection, tracks whether the store is reachable, runs purchase and consume flows, and pushes
 * unfinished domain purchases to the backend. init must be called first: it stores the context,
 * builds the controller and starts setup, whose callback sets the market flag and, on success,
 * queries the inventory. The inventory callback stores the result, syncs local transaction storage
 * and then registers each stored purchase that is not yet ASSIGNED. A purchase moves from
 * NOT_REGISTERED to PRE_REGISTERED when the backend accepts it, and to ASSIGNED once it is
 * consumed.
 */
package com.renterio.telnames.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renterio.telnames.R;
import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.IabControllerInterface;
import com.renterio.telnames.billing.google.v3.listeners.OnConsumeFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnIabPurchaseFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnIabSetupFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnQueryInventoryFinishedListener;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.IConfiguration;
import com.renterio.telnames.billing.google.v3.model.IabResult;
import com.renterio.telnames.billing.google.v3.model.Inventory;
import com.renterio.telnames.billing.google.v3.model.Purchase;
import com.renterio.telnames.lib.BasicResponseListener;
import com.renterio.telnames.purchase.PurchaseRequestManager;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.UiUtils;

import java.util.List;

public class BillingManager {

    private static String DEBUG_TAG = BillingManager.class.getSimpleName();

    /**
     * Passed to the controller in init; the constructor also sets it to false.
     */
    private boolean isDebugable = false;

    private Context mContext;

    /**
     * Static rather than per-instance, so the configuration set through init or setConfiguration
     * is held at class level.
     */
    private static IConfiguration mConfiguration = null;

    /**
     * Fixed request code for every purchase flow started by purchaseDomainOption; the activity
     * result for that flow comes back with this code and is handed to the controller through
     * handleActivityResult.
     */
    private static final int RC_GOOGLE_PLAY_REQUEST = 10001;

    /**
     * Holds the last inventory from a successful query; it stays null until the first one arrives.
     */
    private Inventory mInventory;

    private IabControllerInterface mIabController;

    /**
     * False until setup reports success. The purchase and query paths check it and report an
     * unavailable result instead, and dispose skips the controller while it is false.
     */
    private boolean isMarketAvailable;

    /**
     * Shared inventory handler. On failure it only shows a toast. On success the order matters:
     * the inventory is stored and local storage synced before pending purchases are read and sent
     * to the backend.
     */
    private OnQueryInventoryFinishedListener mGotInventoryListener = new OnQueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult aResult,
                                             Inventory aInventory) {
            if (aResult.isFailure()) {
                Toast.makeText(mContext,
                        "Failed to query inventory: " + aResult,
                        Toast.LENGTH_LONG).show();
            } else {
                AppLog.w(DEBUG_TAG,
                        "Query inventory was successful.");
                setInventory(aInventory);
                IabController.syncInventoryStorage(mContext);
                AppLog.w(DEBUG_TAG,
                        "Initial inventory query finished; enabling main " + "UI.");
                AppLog.w(DEBUG_TAG, "Result: " + aResult);
                sendPendingTransactionToBackend();
            }
        }
    };

    /**
     * Runs when setup completes. The market flag is set before anything else, so the inventory
     * query that follows passes the availability check in queryInventory.
     */
    private OnIabSetupFinishedListener mIabSetupFinishedListener = new OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {

            AppLog.w(DEBUG_TAG, "Setup finished.");
            if (!result.isSuccess()) {
                setMarketAvailable(false);
                AppLog.w(DEBUG_TAG, "Setup failed.");
                return;
            } else {
                setMarketAvailable(true);
                AppLog.w(DEBUG_TAG, "Setup successful. Querying inventory.");
                queryAndSyncInventory();
            }
        }
    };

    // Static Singleton Instance
    private static class BillingManagerHolder {
        /**
         * The JVM builds this on the first access to the holder class, which getInstance triggers,
         * so exactly one instance exists and its creation is thread-safe.
         */
        private static final BillingManager INSTANCE = new BillingManager();
    }

    /**
     * Uses the shared handler, so each later call also re-syncs storage and re-sends unassigned
     * purchases.
     */
    public void queryAndSyncInventory() {
        queryInventory(mGotInventoryListener);
    }

    // Get Singleton Instance
    public static BillingManager getInstance() {
        return BillingManagerHolder.INSTANCE;
    }

    // Prevent Singleton from breaking
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Cannot clone this class");
    }

    // Private Constructor
    private BillingManager() {
        isDebugable = false;
    }

    /**
     * Must run before any instance method that uses the controller. Calling it again replaces the
     * controller and restarts setup, and the market flag keeps its previous value until the new
     * setup reports.
     */
    public void init(Context aContext, IConfiguration aConfiguration) {
        this.mContext = aContext;
        this.setConfiguration(aConfiguration);

        this.mIabController = new IabController(mContext);

        this.mIabController.enableDebugLogging(isDebugable);

        this.setupBilling();
    }

    private void setupBilling() {
        mIabController.startSetup(mIabSetupFinishedListener);
    }

    public void setConfiguration(IConfiguration aConfiguration) {
        mConfiguration = aConfiguration;
    }

    public IConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setInventory(Inventory aInventory) {
        this.mInventory = aInventory;
    }

    public Inventory getInventory() {
        return this.mInventory;
    }

    private void setMarketAvailable(boolean aIsMarketAvailable) {
        this.isMarketAvailable = aIsMarketAvailable;
    }

    public boolean isMarketAvailable() {
        return isMarketAvailable;
    }

    /**
     * Is subscription billing supported?
     *
     * @return true if subscriptions are supported
     */
    public boolean isSubscriptionAvailable() {
        // We can only call mIabController for subscription purchase flow after IabController
        // setup was initiated.
        return mIabController.subscriptionsSupported();
    }

    /**
     * Passes the activity result straight to the controller and returns its answer; init must have
     * run first, because the controller is created there.
     */
    public boolean handleActivityResult(int aRequestCode, int aResultCode,
                                        Intent aData) {
        return mIabController.handleActivityResult(aRequestCode, aResultCode,
                aData);
    }

    // Send purchases to server, as they may contain non assigned domains
    private boolean sendPendingTransactionToBackend() {
        List<Purchase> listPurchase = IabController
                .getPendingTransactionsDetails(mContext);
        // Returns false when nothing is stored, and true otherwise, even when every purchase is
        // already ASSIGNED and nothing is sent.
        if (listPurchase == null || listPurchase.size() == 0) {
            return false;
        } else {
            for (Purchase nextPurchase : listPurchase) {
                // ASSIGNED purchases are finished and skipped; every other state, PRE_REGISTERED
                // included, is registered again.
                if (!nextPurchase.getPurchaseState().equals(DomainPurchaseState.ASSIGNED)) {
                    registerPurchasedDomain(nextPurchase);
                }
            }
        }
        return true;
    }

    private void registerPurchasedDomain(Purchase aPurchase) {
        String productId = aPurchase.getProductId();
        String orderId = aPurchase.getOriginalJson();
        String receipt = aPurchase.getSignature();
        String orignalJson = aPurchase.getOriginalJson();
        AppLog.w(DEBUG_TAG, "Register Domain");
        // The purchase is marked NOT_REGISTERED before the request goes out, so if no success
        // comes back, the next inventory sync still finds it unassigned and sends it again.
        IabController.updateTransactionState(mContext, aPurchase,
                DomainPurchaseState.NOT_REGISTERED,
                "NOT REGISTERED: PENDING REGISTERATION");

        sendRegisterPurchaseRequest(aPurchase, productId, receipt);
    }

    private void sendRegisterPurchaseRequest(Purchase aPurchase,
                                             String aProductId, String aReceipt) {
        // Only a success response moves the stored state to PRE_REGISTERED; the request carries
        // the purchase's domain, original JSON, signature and token.
        PurchaseRequestManager.getInstance().preRegisterDomain(new BasicResponseListener() {
            @Override
            public void onSuccess(Object aResponse) {
                IabController.updateTransactionState(mContext, aPurchase, DomainPurchaseState.PRE_REGISTERED);
            }
        }, aPurchase.getDomain(), aPurchase.getOriginalJson(), aReceipt, aPurchase.getToken());
    }

    public void consumeDomainPurchase(Purchase aPurchase) {
        // Each call gets a fresh listener; on success it marks the purchase ASSIGNED, which
        // removes it from later backend syncs.
        mIabController.consumeAsync(aPurchase,
                new InappPurchaseConsumeFinishedListener());
    }

    /**
     * Callback that notifies when the consumption of a purchase is finished.
     */
    private class InappPurchaseConsumeFinishedListener implements
            OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase aPurchase, IabResult aResult) {

            AppLog.w(DEBUG_TAG, "End consumption flow.");

            if (aResult.isSuccess()) {
                // Success, so mark the domain as assigned
                IabController.updateTransactionState(mContext, aPurchase,
                        DomainPurchaseState.ASSIGNED);
            } else {
                // handle error
                UiUtils.toastDebug(mContext, "Error while consuming: " + aResult);
            }
        }
    }

    /**
     * The product prefix is used directly as the SKU and the domain name travels as the flow's
     * extra data; the product type chooses between a subscription and a one-time purchase.
     */
    public void purchaseDomainOption(Activity aActivity,
                                     String aProductPrefix, String aDomainName, String aProductType,
                                     OnIabPurchaseFinishedListener listener) {
        launchDomainPurchaseFlow(aActivity, aProductPrefix, RC_GOOGLE_PLAY_REQUEST, aProductType, listener,
                aDomainName);
    }

    private void launchDomainPurchaseFlow(Activity aActivity, String aSku, int aRequestCode, String aProductType,
                                          OnIabPurchaseFinishedListener aListener, String aExtraData) {
        // Without a successful setup, the listener gets a -1009 result with the
        // billing-unavailable message and a null purchase.
        if (isMarketAvailable) {
            // Matched case-insensitively, and any other value, null included, launches an "inapp"
            // flow: "SUBS" goes through the subscription check, while "inapp" or null skip it.
            if ("subs".equalsIgnoreCase(aProductType)) {
                if (mIabController.subscriptionsSupported()) {
                    mIabController.launchPurchaseFlow(aActivity, aSku, "subs", aRequestCode, aListener, aExtraData);
                } else {
                    notifyOnInAppBillingUnavailable(aListener);
                }
            } else {
                mIabController.launchPurchaseFlow(aActivity, aSku, "inapp", aRequestCode, aListener, aExtraData);
            }
        } else {
            notifyOnMarketUnavailable(aListener);
        }
    }

    /**
     * Reports failure with code -1009 and the subscriptions-not-supported text; nothing is
     * reported when the listener is null.
     */
    private void notifyOnInAppBillingUnavailable(
            OnIabPurchaseFinishedListener aListener) {

        IabResult r = new IabResult(
                -1009,
                mContext.getString(R.string.market_subscriptions_not_supported_message));

        if (aListener != null) {
            aListener.onIabPurchaseFinished(r, null);
        }
    }

    /**
     * Uses the same -1009 code as the subscription case, with the billing-unavailable text.
     */
    private void notifyOnMarketUnavailable(OnIabPurchaseFinishedListener aListener) {

        IabResult r = new IabResult(-1009,
                mContext.getString(R.string.iab_error_msg_billing_service_unavailable));

        if (aListener != null) {
            aListener.onIabPurchaseFinished(r, null);
        }
    }

    /**
     * Inventory variant that uses response code 3 and hands over an empty Inventory rather than
     * null; the listener is called without a null check, so callers pass a non-null one.
     */
    private void notifyOnMarketUnavailable(OnQueryInventoryFinishedListener aListener) {

        IabResult aIabResult = new IabResult(3,
                mContext.getString(R.string.iab_error_msg_billing_service_unavailable));
        Inventory aInventory = new Inventory();

        aListener.onQueryInventoryFinished(aIabResult, aInventory);
    }

    /**
     * When the market is up, both listeners get the same result. The shared handler runs first, so
     * by the time the caller's listener fires the inventory is stored and pending purchases have
     * been sent. Details are always requested and aMoreSkus is passed through.
     */
    public void queryInventory(List<String> aMoreSkus,
                               OnQueryInventoryFinishedListener aInventoryFinishedListener) {
        if (isMarketAvailable) {
            OnQueryInventoryFinishedListener gotInventoryListener = new OnQueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    mGotInventoryListener.onQueryInventoryFinished(result, inventory);
                    aInventoryFinishedListener.onQueryInventoryFinished(result, inventory);
                }
            };

            this.mIabController.queryInventoryAsync(true, aMoreSkus, gotInventoryListener);
        } else {
            notifyOnMarketUnavailable(aInventoryFinishedListener);
        }
    }

    /**
     * Private variant that uses the controller's single-listener query form and gives the result
     * only to the listener passed in.
     */
    private void queryInventory(OnQueryInventoryFinishedListener aInventoryFinishedListener) {
        if (isMarketAvailable) {
            this.mIabController.queryInventoryAsync(aInventoryFinishedListener);
        } else {
            notifyOnMarketUnavailable(aInventoryFinishedListener);
        }
    }

    /**
     * Releases the controller only when setup had succeeded; the market flag is not reset here.
     */
    public void dispose() {
        if (isMarketAvailable) {
            this.mIabController.dispose();
        }
    }
}
