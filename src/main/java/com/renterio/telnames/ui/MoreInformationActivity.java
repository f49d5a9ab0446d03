/*
 * Loads the domain's more-information entries and edits them in a dialog. Every DataStore call
 * here reports to mKeywordsListener, which rebuilds the rows from the PrimaryKeyword list it
 * receives. The list is therefore redrawn from the server's answer after each add, edit or delete.
 * The add action opens the dialog on a new MoreInformation, and a row tap opens it on that row's
 * own object. OK copies the fields into that object before storing it.
 */
package com.renterio.telnames.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.MoreInformation;
import com.renterio.telnames.model.MoreInformationHelper;
import com.renterio.telnames.model.PrimaryKeyword;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.MoreInformationListController;
import com.renterio.telnames.ui.widget.TouchListView;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

import java.util.List;

/**
 * The more-information records: listed through MoreInformationListController, added with the add
 * item, and edited or deleted by tapping a row. The form is a dialog on
 * activity_more_information_add_edit.
 */
public class MoreInformationActivity extends RenterioActionBarListActivity {

	private ListAdapter<MoreInformation> mInformationAdapter;
	/**
	 * Shared by load, store and delete; a response that is not a List leaves the adapter as it is.
	 */
	private ResponseListener mKeywordsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_information);
		setTitle(R.string.more_information);
		mInformationAdapter = new ListAdapter<MoreInformation>(this, (TouchListView) getListView(),
				new MoreInformationListController(this, R.layout.list_more_information_item));
		setListAdapter(mInformationAdapter);
		ActionBarItem addAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_add);
		addActionBarItem(addAction, R.id.action_bar_add_item);
		// Loads, stores and deletes all answer with the domain's keywords.
		mKeywordsListener = new ToastResponseListener(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if (response instanceof List<?>) {
					// The rows are derived from the keyword records by MoreInformationHelper, not
					// taken as MoreInformation directly.
					mInformationAdapter.setItemList(MoreInformationHelper.createFrom((List<PrimaryKeyword>) response));
				}
			}
		};
		DataStore.getInstance().getMoreInformation(mKeywordsListener, true);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_add_item) {
			showEditDialog(new MoreInformation());
			return true;
		}
		return super.onHandleActionBarItemClick(item, position);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's own object is passed, so OK changes that row's data before the server
		// answers.
		showEditDialog(mInformationAdapter.getItem(position));
	}

	private void showEditDialog(final MoreInformation information) {
		View form = getLayoutInflater().inflate(R.layout.activity_more_information_add_edit, null);
		final EditText title = (EditText) form.findViewById(R.id.more_info_title);
		final EditText content = (EditText) form.findViewById(R.id.more_info_content);
		title.setText(information.getTitle());
		content.setText(information.getInformation());

		// A positive API id marks a stored record and picks the edit title; the same test decides
		// below whether Delete is offered.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(information.getApiId() > 0 ? R.string.more_info_edit : R.string.more_info_add)
				.setView(form)
				.setNegativeButton(R.string.Cancel, null)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The content must be non-blank after trimming, while the title may be
						// empty.
						if (TextUtils.isEmpty(content.getText().toString().trim())) {
							ErrorDialog.toastMessage(MoreInformationActivity.this,
									R.string.error_more_information_empty_description);
							return;
						}
						// Both fields are trimmed before they are stored.
						information.setTitle(title.getText().toString().trim());
						information.setInformation(content.getText().toString().trim());
						DataStore.getInstance().storeMoreInformation(mKeywordsListener, information);
					}
				});
		if (information.getApiId() > 0) {
			builder.setNeutralButton(R.string.Delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ErrorDialog.buildDeleteOkCancel(MoreInformationActivity.this,
							R.string.message_dialog_delete_more_information_record,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Runs only after the confirmation dialog's OK; the answer
									// then reloads the list through mKeywordsListener.
									DataStore.getInstance().deleteMoreInformation(mKeywordsListener, information);
								}
							}, null).show();
				}
			});
		}
		builder.show();
	}
}
