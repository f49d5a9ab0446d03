/*
 * Shows the domain's contacts in a TouchListView through a ListAdapter driven by
 * ContactsListController, and reorders them. The rearrange action toggles drag mode: while it is
 * on, mOnDrop moves rows only inside the adapter; turning it off sends the adapter's current order
 * of api ids to DataStore. mContactsListener is shared by the first load and the reorder, and each
 * answer replaces the list with ContactHelper's filtered contacts.
 */
package com.renterio.telnames.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.Contact;
import com.renterio.telnames.model.ContactHelper;
import com.renterio.telnames.ui.widget.ContactsListController;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.TouchListView;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

import java.util.List;

/**
 * The domain's contacts: each row's toggle enables or disables it (ContactsListController), and
 * the rearrange item lets the rows be dragged into a new order that is then stored.
 */
public class ContactInformationActivity extends RenterioActionBarListActivity {

	private ListAdapter<Contact> mContactsAdapter;
	private TextView mListHeader;

	private ResponseListener mContactsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_information);
		setTitle(R.string.contact_information_title);
		mListHeader = (TextView) findViewById(R.id.contacts_list_message);
		// The layout's list must be a TouchListView, since the drop listener is set on it.
		TouchListView listView = (TouchListView) getListView();
		mContactsAdapter = new ListAdapter<Contact>(this, listView, new ContactsListController(this, R.layout.list_contact_item));
		setListAdapter(mContactsAdapter);
		listView.setDropListener(mOnDrop);
		ActionBarItem rearrangeAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_rearrange);
		addActionBarItem(rearrangeAction, R.id.rearrange_items);
		// Every contacts call answers with the whole list, so one listener fills the adapter.
		mContactsListener = new ToastResponseListener(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if (response instanceof List<?>) {
					// The adapter only ever holds what ContactHelper keeps, so contacts it leaves
					// out are neither shown nor part of an order sent later.
					mContactsAdapter.setItemList(ContactHelper.getContactsWithKnownCategory((List<Contact>) response));
				}
			}
		};
		DataStore.getInstance().getContactList(mContactsListener);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() != R.id.rearrange_items) {
			return super.onHandleActionBarItemClick(item, position);
		}
		// Turning dragging off stores the order the rows now have.
		if (mContactsAdapter.isDraggingEnabled()) {
			mContactsAdapter.disableDragging();
			mListHeader.setText(R.string.tap_contact_items);
			// Sized by getCount and filled from getItemList, which must agree. Rows A (id 7), B
			// (id 3), C (id 9) dragged to B, C, A give {3, 9, 7}.
			Integer[] contactIds = new Integer[mContactsAdapter.getCount()];
			int index = 0;
			for (Contact contact : mContactsAdapter.getItemList()) {
				contactIds[index++] = contact.getApiId();
			}
			DataStore.getInstance().orderContacts(mContactsListener, contactIds);
		} else {
			mContactsAdapter.enableDragging();
			mListHeader.setText(R.string.drag_drop_contact_items);
		}
		// Returning true marks the rearrange click as handled.
		return true;
	}

	private final TouchListView.DropListener mOnDrop = new TouchListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Remove then insert: moving row 0 to 2 in [A, B, C] gives [B, C] after the remove,
			// then [B, C, A]. The new order is stored only when dragging is turned off.
			Contact contact = mContactsAdapter.getItem(from);
			mContactsAdapter.remove(contact);
			mContactsAdapter.insert(contact, to);
		}
	};
}
