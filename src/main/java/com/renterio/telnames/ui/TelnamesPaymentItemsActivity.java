/*
 * Lists the user's TelnamesPayment items fetched through DataStore and lets the user add up to
 * five, edit and drag them into a new order, sending each change to the server. Data arrives
 * through requestFromNet, whose listener fills the shared ListAdapter and then calls
 * updateActionBar, which picks the action bar buttons from the item count. Add and edit both open
 * TelnamesPaymentAddEditActivity with a "type" extra and an "item" extra, and a RESULT_OK return
 * leads to a fresh fetch. Switching rearrange mode off sends the current order of API ids, and the
 * list is fetched again whether the save works or fails.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.ImageCache;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.model.TelnamesPayment;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.TelnamesPaymentItemsListController;
import com.renterio.telnames.ui.widget.TouchListView;
import com.renterio.telnames.utils.AppLog;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

import java.util.List;

public class TelnamesPaymentItemsActivity extends RenterioActionBarListActivity {
	/**
	 * The two request codes tell onActivityResult whether a create or an edit launch has returned.
	 */
	private static final int REQUEST_CODE_CREATE_NEW_TELNAMES_PAYMENT = 1;
	private static final int REQUEST_CODE_EDIT_TELNAMES_PAYMENT = 2;

	private ListAdapter<TelnamesPayment> mTelnamesPaymentsAdapter;
	private ActionBarItem mRearrangeAction;
	private ActionBarItem mAddAction;
	private TextView mListHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telnames_payments);
		setTitle(R.string.telnames_payments_title);
		mListHeader = (TextView) findViewById(R.id.telnames_payments_list_message);
		TouchListView listView = (TouchListView) getListView();
		// The controller builds each row from the given layout, and the row views carry the
		// ViewHolder tags that editImageItem reads.
		mTelnamesPaymentsAdapter = new ListAdapter<TelnamesPayment>(this, listView, new TelnamesPaymentItemsListController(this, R.layout.list_telnames_payment_item));
		mTelnamesPaymentsAdapter.setOnItemClickListener(editImageItem);
		setListAdapter(mTelnamesPaymentsAdapter);
		listView.setDropListener(mOnDrop);
		// addActionBarButtons calls updateActionBar itself, so the buttons first match the count
		// the adapter has at that moment, and every successful fetch updates them again.
		requestFromNet(false);
		addActionBarButtons();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this activity's entries from the fast image cache once the screen goes away.
		ImageCache.getInstance().clearFastCache(this);
	}

	private void requestFromNet(boolean forceFetch) {
		ResponseListener responseListener = new ContextResponseListener(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// A response that is not a List, including null, leaves the adapter's items as
				// they were and only shows the generic message.
				if (response != null && response instanceof List<?>) {
					List<TelnamesPayment> images = (List<TelnamesPayment>) response;
					mTelnamesPaymentsAdapter.setItemList(images);
					updateActionBar();
				} else {
					ErrorDialog.toastMessage(TelnamesPaymentItemsActivity.this, R.string.messages_unable_to_perfom);
				}
			}

			@Override
			public boolean onFailure(int statusCode, Object errorResponse, RestCall restCall) {
				if (TelnamesApp.DEBUG_MODE) {
					AppLog.d("ResponseListener::requestFromNet onFailure");
				}
				// The base listener gets the first chance to handle the failure. Only if it
				// declines is a toast shown, using the server's error text when that is a
				// non-empty String and the generic message otherwise.
				boolean responseHandled = super.onFailure(statusCode, errorResponse);
				if (!responseHandled) {
					String errorMessage = TelnamesPaymentItemsActivity.this.getResources().getString(R.string.messages_unable_to_perfom);
					if (errorResponse != null && errorResponse instanceof String && !TextUtils.isEmpty((String) errorResponse)) {
						ErrorDialog.toastMessage(TelnamesPaymentItemsActivity.this, errorResponse.toString());
					} else {
						ErrorDialog.toastMessage(TelnamesPaymentItemsActivity.this, errorMessage);
					}
				}
				return true;
			}
		};

		DataStore.getInstance().getTelnamesPayments(responseListener);
	}

	private void startAddImagetInfoActivity() {
		// Five is the limit: with 5 or more items the editor is not opened, and the limit message,
		// formatted with 5, is shown in its place.
		if (mTelnamesPaymentsAdapter.getCount() < 5) {
			if (TelnamesApp.DEBUG_MODE) {
				AppLog.d("add image activity");
			}
			Intent addImageItemIntent = new Intent(this, TelnamesPaymentAddEditActivity.class);
			addImageItemIntent.putExtra("type", 1);
			// type 1 together with a new, empty TelnamesPayment marks a create; the edit path
			// sends type 2 together with the existing item.
			addImageItemIntent.putExtra("item", new TelnamesPayment());
			startActivityForResult(addImageItemIntent, REQUEST_CODE_CREATE_NEW_TELNAMES_PAYMENT);
		} else {
			String errorMessage = String.format(TelnamesApp.getAppContext().getString(R.string.telnames_payments_error_limited_list),
					5);
			ErrorDialog.showError(this, errorMessage);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, and results that carry no extras, are ignored.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				switch (requestCode) {
				case REQUEST_CODE_CREATE_NEW_TELNAMES_PAYMENT:
					if (resultCode == RESULT_OK) {
						TelnamesPayment newTelnamesPayment = bundle.getParcelable("item");
						if (newTelnamesPayment != null) {
							// The returned item is shown at once, and the list is then fetched
							// again so the adapter ends up holding the server's copy.
							mTelnamesPaymentsAdapter.addItem(newTelnamesPayment);
							mTelnamesPaymentsAdapter.notifyDataSetChanged();
						}
						requestFromNet(true);
					}
					break;
				case REQUEST_CODE_EDIT_TELNAMES_PAYMENT:
					if (resultCode == RESULT_OK) {
						requestFromNet(true);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	protected View.OnClickListener editImageItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row's tag is the controller's ViewHolder, and its position is the index into the
			// adapter.
			TelnamesPaymentItemsListController.ViewHolder viewHolder = (TelnamesPaymentItemsListController.ViewHolder) v.getTag();
			TelnamesPayment editImageItem = mTelnamesPaymentsAdapter.getItem(viewHolder.position);
			Intent addImageItemIntent = new Intent(TelnamesPaymentItemsActivity.this, TelnamesPaymentAddEditActivity.class);
			addImageItemIntent.putExtra("type", 2);
			addImageItemIntent.putExtra("item", editImageItem);
			startActivityForResult(addImageItemIntent, REQUEST_CODE_EDIT_TELNAMES_PAYMENT);
		}
	};

	private void addActionBarButtons() {
		// Both items are created only once here; updateActionBar then adds or removes them and
		// gives them their ids as it adds them.
		mRearrangeAction = this.getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_rearrange);
		mAddAction = this.getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_add);
		updateActionBar();
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.add_telnames_payment_item:
			startAddImagetInfoActivity();
			break;
		case R.id.rearrange_items:
			toggleDraggingState();
			break;
		default:
			handled = super.onHandleActionBarItemClick(item, position);
			break;
		}
		return handled;
	}

	private void toggleDraggingState() {
		// Turning dragging off is what saves the new order, so the request goes out only then and
		// not after each drop.
		if (mTelnamesPaymentsAdapter.isDraggingEnabled()) {
			mTelnamesPaymentsAdapter.disableDragging();
			sendTelnamesPaymentsRearrangeRequest();
			mListHeader.setText(R.string.tap_image_items);
		} else {
			mTelnamesPaymentsAdapter.enableDragging();
			mListHeader.setText(R.string.drag_drop_image_items);
		}
	}

	private void sendTelnamesPaymentsRearrangeRequest() {
		// Builds the array of API ids in adapter order. For example, items with ids 7, 3 and 9
		// shown in that order after a drag send [7, 3, 9].
		Integer[] paymentCodeIds = new Integer[mTelnamesPaymentsAdapter.getCount()];
		int index = 0;
		for (TelnamesPayment image : mTelnamesPaymentsAdapter.getItemList()) {
			paymentCodeIds[index++] = image.getApiId();
		}
		ResponseListener responseListener = new ContextResponseListener(this) {

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// The list is fetched again so it shows the order the server now holds.
				requestFromNet(true);
			}

			@Override
			public boolean onFailure(int statusCode, Object errorResponse, RestCall restCall) {
				if (TelnamesApp.DEBUG_MODE) {
					AppLog.d("ResponseListener::requestFromNet onFailure");
				}
				boolean responseHandled = super.onFailure(statusCode, errorResponse);
				if (!responseHandled) {
					String errorMessage = TelnamesPaymentItemsActivity.this.getResources().getString(R.string.messages_unable_to_perfom);
					if (errorResponse != null && errorResponse instanceof String && !TextUtils.isEmpty((String) errorResponse)) {
						ErrorDialog.toastMessage(TelnamesPaymentItemsActivity.this, errorResponse.toString());
					} else {
						ErrorDialog.toastMessage(TelnamesPaymentItemsActivity.this, errorMessage);
					}
					// On a failure the base listener did not handle, the list is fetched again,
					// which replaces the dragged order with the fetched one.
					requestFromNet(false);
				}
				return true;
			}
		};
		DataStore.getInstance().saveOrderTelnamesPayments(responseListener, paymentCodeIds);
	}

	private final TouchListView.DropListener mOnDrop = new TouchListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// The move only changes the local list; the server learns of the new order when
			// dragging is turned off.
			TelnamesPayment rearrangingImage = mTelnamesPaymentsAdapter.getItem(from);
			mTelnamesPaymentsAdapter.remove(rearrangingImage);

			mTelnamesPaymentsAdapter.insert(rearrangingImage, to);

		}
	};

	@Override
	public void updateActionBar() {
		super.updateActionBar();
		int numOfItems = mTelnamesPaymentsAdapter.getCount();
		// Both items are taken off first, so the adds below always start from a bar that holds
		// neither of them.
		getGDActionBar().removeItem(mRearrangeAction);
		getGDActionBar().removeItem(mAddAction);
		// With items, rearrange is always shown and add only below five, so 4 items show both and
		// 5 show only rearrange. With no items only add is shown and the list header is hidden.
		if (numOfItems > 0) {
			mListHeader.setVisibility(View.VISIBLE);
			addActionBarItem(mRearrangeAction, R.id.rearrange_items);
			if (numOfItems < 5) {
				addActionBarItem(mAddAction, R.id.add_telnames_payment_item);
			} else {
				getGDActionBar().removeItem(mAddAction);
			}

		} else {
			mListHeader.setVisibility(View.GONE);
			addActionBarItem(mAddAction, R.id.add_telnames_payment_item);
			getGDActionBar().removeItem(mRearrangeAction);
		}
	}
}
