package com.renterio.telnames.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.utils.UiUtils;

import java.util.List;

/**
 * Lists the logged-in account's domains. Choosing one makes it the current domain and opens the
 * welcome screen; the buy_tel button opens the domain check, the way into the purchase path.
 */
public class DomainListActivity extends RenterioActionBarListActivity {

	private ArrayAdapter<String> mDomainsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_domain_list);
		setTitle(R.string.select_domain);
		mDomainsAdapter = new ArrayAdapter<String>(this, R.layout.list_domain_item, R.id.item_title);
		setListAdapter(mDomainsAdapter);

		DataStore.getInstance().getDomainList(new ToastResponseListener(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if (response instanceof List<?>) {
					mDomainsAdapter.clear();
					mDomainsAdapter.addAll((List<String>) response);
				}
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// showWelcomeScreen sets the chosen domain as the current one before Welcome starts.
		UiUtils.showWelcomeScreen(this, mDomainsAdapter.getItem(position), null, null, null);
	}

	/**
	 * Click handler of the buy_tel button (android:onClick in activity_domain_list).
	 */
	public void onBuyTelClick(View view) {
		UiUtils.showCheckDomainScreen(this);
	}
}
