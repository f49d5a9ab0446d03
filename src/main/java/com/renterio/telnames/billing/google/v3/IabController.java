/*
 * Talks to the store's billing service and keeps a local SQLite record of purchase transactions.
 * startSetup checks in-app and subscription support, and queryInventory collects owned purchases
 * that pass verify and keeps them in sLastInventory until syncInventoryStorage writes them to the
 * table. A purchase flow stores its request code, listener and item type. handleActivityResult
 * finishes it only for a matching request code, and it clears that state so each result is
 * delivered once. Async queries and consumes are posted to the main-thread Handler, so both the
 * work and the listener run on the main thread. The static transaction methods open and close a
 * database helper on every call.
 */
package com.renterio.telnames.billing.google.v3;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.billing.BillingManager;
import com.renterio.telnames.billing.google.v3.listeners.OnConsumeFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnConsumeMultiFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnIabPurchaseFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnIabSetupFinishedListener;
import com.renterio.telnames.billing.google.v3.listeners.OnQueryInventoryFinishedListener;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.IConfiguration;
import com.renterio.telnames.billing.google.v3.model.IabResult;
import com.renterio.telnames.billing.google.v3.model.Inventory;
import com.renterio.telnames.billing.google.v3.model.Purchase;
import com.renterio.telnames.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the store's billing service (version 3): setup, owned purchases, the
 * purchase flow and consumption, each reported later on the main thread. A purchase counts only
 * when its data verifies against its signature with the configuration's public key. Also the app's
 * own record of purchase transactions, kept in SQLite by order id so that it survives restarts.
 */
public class IabController implements IabControllerInterface {

	private static final String TAG = IabController.class.getSimpleName();

	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String ITEM_TYPE_SUBS = "subs";
	/**
	 * Extra keys read from the purchase result Intent in handleActivityResult.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Result codes set by this class itself rather than by the service. Listeners get them in an
	 * IabResult when the result Intent or its JSON is bad, when the signature check fails, or when
	 * the flow ends without a response code.
	 */
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * order_id is this table's primary key, and the insert calls below rely on that for their
	 * conflict handling.
	 */
	private static final String TABLE = "transactions";

	/**
	 * The inventory read last, which syncInventoryStorage records.
	 */
	private static Inventory sLastInventory;

	private final Context mContext;
	/**
	 * Its calls return their answers directly, and a response of 0 is treated as success
	 * throughout this class.
	 */
	private final InAppBillingService mService = InAppBillingService.getInstance();
	/**
	 * Posts go onto the main looper, so each async method's listener runs on the main thread. The
	 * posted work, such as queryInventory or consumePurchase, also runs there rather than on a
	 * background thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private String mDebugTag = TAG;
	private boolean mSubscriptionsSupported;
	/**
	 * Holds -1 while no purchase flow is open. handleActivityResult only accepts a result whose
	 * request code equals this.
	 */
	private int mRequestCode = -1;
	/**
	 * Given to toPurchase when the result arrives. Neither handleActivityResult nor dispose resets
	 * it, so it keeps the type of the last flow.
	 */
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabController(Context context) {
		mContext = context;
	}

	@Override
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	@Override
	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			AppLog.d(mDebugTag, message);
		}
	}

	@Override
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The service is queried on the caller's thread and only the listener is posted.
		// Subscriptions count as supported only when the in-app check returned 0 and the subs
		// check also returns 0. The listener gets the in-app response code.
		final int response = mService.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_INAPP);
		mSubscriptionsSupported = response == 0
				&& mService.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_SUBS) == 0;
		logDebug("setup: " + response + ", subscriptions " + mSubscriptionsSupported);
		mHandler.post(() -> listener.onIabSetupFinished(new IabResult(response, null)));
	}

	@Override
	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	@Override
	public void dispose() {
		// Without a pending listener, a late handleActivityResult returns false instead of
		// reporting.
		mPurchaseListener = null;
		mRequestCode = -1;
	}

	@Override
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		return queryInventory(querySkuDetails, moreSkus, null);
	}

	/**
	 * The owned purchases of both item types that verify. The store stand-in has no catalogue, so no
	 * SKU details are added.
	 */
	@Override
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
			throws IabException {
		// Subscriptions are read only if startSetup found them supported, so a query before
		// startSetup returns in-app purchases only. querySkuDetails and the extra SKU lists are
		// not used.
		Inventory inventory = new Inventory();
		addOwnedPurchases(inventory, ITEM_TYPE_INAPP);
		if (mSubscriptionsSupported) {
			addOwnedPurchases(inventory, ITEM_TYPE_SUBS);
		}
		// Shared by all instances and replaced on every query, even one that found nothing.
		sLastInventory = inventory;
		return inventory;
	}

	private void addOwnedPurchases(Inventory inventory, String itemType) throws IabException {
		// Each entry is purchase data at index 0 and its signature at index 1. Entries that fail
		// verify are dropped without notice, so the inventory can hold fewer purchases than the
		// service listed.
		for (String[] owned : mService.getPurchases(mContext.getPackageName(), itemType)) {
			if (verify(owned[0], owned[1])) {
				inventory.addPurchase(toPurchase(itemType, owned[0], owned[1]));
			}
		}
	}

	@Override
	public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	@Override
	public void queryInventoryAsync(boolean queryDetails, OnQueryInventoryFinishedListener listener) {
		queryInventoryAsync(queryDetails, null, listener);
	}

	@Override
	public void queryInventoryAsync(final boolean queryDetails, final List<String> moreSkus,
			final OnQueryInventoryFinishedListener listener) {
		mHandler.post(() -> {
			// The result code stays 0 unless queryInventory throws. In that case the listener gets
			// the exception's result and a null inventory.
			IabResult result = new IabResult(0, null);
			Inventory inventory = null;
			try {
				inventory = queryInventory(queryDetails, moreSkus);
			} catch (IabException e) {
				result = e.getResult();
			}
			listener.onQueryInventoryFinished(result, inventory);
		});
	}

	@Override
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, "");
	}

	@Override
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, "");
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	/**
	 * Starts the store's purchase screen for result from the activity; its result comes back through
	 * the activity's onActivityResult, which hands it to handleActivityResult.
	 */
	@Override
	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// The state is stored before the activity starts. A second flow started before the first
		// returns replaces the first one's listener, and that listener is then never called.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mPurchasingItemType = itemType;
		logDebug("purchase flow for " + sku);
		activity.startActivityForResult(mService.getBuyIntent(activity, sku, itemType, extraData), requestCode);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false tells the caller the result belongs to someone else, either a different
		// request code or no pending flow.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The pending state is cleared before the listener is called, so a repeated delivery of
		// the same request code is ignored.
		mPurchaseListener = null;
		mRequestCode = -1;
		// A null Intent gives IABHELPER_BAD_RESPONSE, and an Intent without a RESPONSE_CODE extra
		// reads as 0.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, 0);
		String purchaseData = data == null ? null : data.getStringExtra(INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(INAPP_DATA_SIGNATURE);
		// A response of 0 with a non-OK result or no purchase data is reported as
		// IABHELPER_USER_CANCELLED. For example, RESULT_CANCELED with response 0 reports -1005,
		// while a response of 7 is reported as 7 whatever the result code.
		if (resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(response != 0 ? response : IABHELPER_USER_CANCELLED, null),
					null);
		} else if (!verify(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, null), null);
		} else {
			try {
				// toPurchase can still throw for malformed JSON after the signature matched. The
				// listener then gets IABHELPER_BAD_RESPONSE and a null purchase.
				listener.onIabPurchaseFinished(new IabResult(0, null), toPurchase(mPurchasingItemType, purchaseData, signature));
			} catch (IabException e) {
				listener.onIabPurchaseFinished(e.getResult(), null);
			}
		}
		return true;
	}

	@Override
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// The listener's result wraps the service's consume response code as is.
		mHandler.post(() -> listener.onConsumeFinished(purchase, consume(purchase)));
	}

	@Override
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		// Results keep the order of the purchases, one for each. A non-zero response for one
		// purchase does not stop the others from being consumed.
		mHandler.post(() -> {
			List<IabResult> results = new ArrayList<IabResult>();
			for (Purchase purchase : purchases) {
				results.add(consume(purchase));
			}
			listener.onConsumeMultiFinished(purchases, results);
		});
	}

	private IabResult consume(Purchase purchase) {
		return new IabResult(mService.consumePurchase(mContext.getPackageName(), purchase.getToken()), null);
	}

	/**
	 * A purchase from the store's purchase data; its domain is the developer payload the flow was
	 * given.
	 */
	private static Purchase toPurchase(String itemType, String purchaseData, String signature) throws IabException {
		// optString turns missing fields into empty strings, except developerPayload, which stays
		// null. The domain copies that payload. The state is set to PURCHASED whatever the JSON
		// holds.
		try {
			JSONObject json = new JSONObject(purchaseData);
			Purchase purchase = new Purchase();
			purchase.setItemType(itemType);
			purchase.setOrderId(json.optString("orderId"));
			purchase.setProductId(json.optString("productId"));
			purchase.setToken(json.optString("purchaseToken"));
			purchase.setDeveloperPayload(json.optString("developerPayload", null));
			purchase.setDomain(purchase.getDeveloperPayload());
			purchase.setOriginalJson(purchaseData);
			purchase.setSignature(signature);
			purchase.setPurchaseState(DomainPurchaseState.PURCHASED);
			return purchase;
		} catch (JSONException e) {
			// The JSON error is kept as the cause, and the result code is IABHELPER_BAD_RESPONSE.
			throw new IabException(IABHELPER_BAD_RESPONSE, null, e);
		}
	}

	/**
	 * Whether the signature (Base64, SHA1withRSA) is the store's signature of the purchase data,
	 * checked with the public key of BillingManager's configuration (Base64 X.509 RSA key). A key
	 * or signature that can't be read verifies nothing.
	 */
	private static boolean verify(String purchaseData, String signature) {
		// Every failure is caught by the catch below, logged as a warning and counted as
		// unverified. That covers a null configuration, a key that won't decode, a null signature,
		// null purchase data or an unavailable algorithm.
		IConfiguration configuration = BillingManager.getInstance().getConfiguration();
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(configuration.getPublicKey(), Base64.DEFAULT))));
			// The bytes are taken as UTF-8, so the string must match exactly what was signed.
			verifier.update(purchaseData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			AppLog.w(TAG, "purchase not verified: " + e);
			return false;
		}
	}

	public static String getResponseDesc(int code) {
		// Uses the application context, so it needs TelnamesApp.onCreate to have run.
		return IabErrorMessages.getErrorMessage(TelnamesApp.getAppContext(), code);
	}

	// Transaction store

	/**
	 * Records the purchases of the inventory read last that the store does not hold yet, as
	 * PURCHASED. Transactions already recorded keep their state.
	 */
	public static synchronized void syncInventoryStorage(Context context) {
		// There is nothing to record until queryInventory has run in this process.
		if (sLastInventory == null) {
			return;
		}
		// Each call uses its own helper, and the finally block closes it even when an insert
		// throws.
		TransactionDatabase database = new TransactionDatabase(context);
		try {
			for (Purchase purchase : sLastInventory.getAllPurchases()) {
				ContentValues values = toValues(purchase);
				// Every row is written as PURCHASED. CONFLICT_IGNORE leaves an existing row with
				// the same order id untouched, so a state the app has already advanced is kept.
				values.put("state", DomainPurchaseState.PURCHASED.ordinal());
				database.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} finally {
			database.close();
		}
	}

	/**
	 * Every recorded transaction, oldest first.
	 */
	public static List<Purchase> getPendingTransactionsDetails(Context context) {
		return readTransactions(context, null, null);
	}

	/**
	 * The recorded transactions of one product, oldest first.
	 */
	public static List<Purchase> getTransactions(Context context, String productId) {
		return readTransactions(context, "product_id = ?", new String[] {productId});
	}

	/**
	 * Records the transaction with all its fields, replacing the one with the same order id.
	 */
	public static synchronized void updateTransaction(Context context, Purchase purchase) {
		TransactionDatabase database = new TransactionDatabase(context);
		try {
			// CONFLICT_REPLACE swaps the whole row. toValues writes no note column, so a note
			// stored earlier is replaced by null.
			database.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(purchase),
					SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			database.close();
		}
	}

	public static void updateTransactionState(Context context, Purchase purchase, DomainPurchaseState state) {
		updateTransactionState(context, purchase, state, null);
	}

	/**
	 * Sets the state (and the note, if given) of the transaction with the purchase's order id; a
	 * transaction not recorded yet is recorded with that state.
	 */
	public static synchronized void updateTransactionState(Context context, Purchase purchase,
			DomainPurchaseState state, String note) {
		// Only state, and note when it is non-null, are updated, so passing a null note keeps the
		// stored note.
		ContentValues values = new ContentValues();
		values.put("state", state.ordinal());
		if (note != null) {
			values.put("note", note);
		}
		TransactionDatabase database = new TransactionDatabase(context);
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			// When no row has this order id, the full purchase is inserted. putAll lays state and
			// note over it, so the given state wins over the purchase's own.
			if (db.update(TABLE, values, "order_id = ?", new String[] {purchase.getOrderId()}) == 0) {
				ContentValues all = toValues(purchase);
				all.putAll(values);
				db.insert(TABLE, null, all);
			}
		} finally {
			database.close();
		}
	}

	private static synchronized List<Purchase> readTransactions(Context context, String selection, String[] args) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		TransactionDatabase database = new TransactionDatabase(context);
		try {
			// Passing null columns reads every column, and rows come ordered by SQLite's rowid.
			Cursor cursor = database.getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
			while (cursor.moveToNext()) {
				Purchase purchase = new Purchase();
				purchase.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("order_id")));
				purchase.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("product_id")));
				purchase.setItemType(cursor.getString(cursor.getColumnIndexOrThrow("item_type")));
				purchase.setDomain(cursor.getString(cursor.getColumnIndexOrThrow("domain")));
				// The state column holds an enum ordinal, which DomainPurchaseState.valueOf maps
				// back. The note column is never read back into the Purchase.
				purchase.setPurchaseState(DomainPurchaseState.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("state"))));
				purchase.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
				purchase.setDeveloperPayload(cursor.getString(cursor.getColumnIndexOrThrow("developer_payload")));
				purchase.setNotificationId(cursor.getString(cursor.getColumnIndexOrThrow("notification_id")));
				purchase.setOriginalJson(cursor.getString(cursor.getColumnIndexOrThrow("original_json")));
				purchase.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
				purchases.add(purchase);
			}
			cursor.close();
		} finally {
			database.close();
		}
		return purchases;
	}

	private static ContentValues toValues(Purchase purchase) {
		ContentValues values = new ContentValues();
		values.put("order_id", purchase.getOrderId());
		values.put("product_id", purchase.getProductId());
		values.put("item_type", purchase.getItemType());
		values.put("domain", purchase.getDomain());
		// A null state is stored as 0, the ordinal of the enum's first constant.
		values.put("state", purchase.getPurchaseState() == null ? 0 : purchase.getPurchaseState().ordinal());
		values.put("token", purchase.getToken());
		values.put("developer_payload", purchase.getDeveloperPayload());
		values.put("notification_id", purchase.getNotificationId());
		values.put("original_json", purchase.getOriginalJson());
		values.put("signature", purchase.getSignature());
		return values;
	}

	/**
	 * The SQLite file of the transaction store.
	 */
	private static class TransactionDatabase extends SQLiteOpenHelper {

		TransactionDatabase(Context context) {
			// The version is 1 and onUpgrade is empty, so the table is created only when the file
			// is first opened.
			super(context, "iab_transactions.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The order_id primary key allows at most one row per order. Only
			// updateTransactionState writes the note column.
			db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, product_id TEXT, item_type TEXT,"
					+ " domain TEXT, state INTEGER, note TEXT, token TEXT, developer_payload TEXT,"
					+ " notification_id TEXT, original_json TEXT, signature TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
