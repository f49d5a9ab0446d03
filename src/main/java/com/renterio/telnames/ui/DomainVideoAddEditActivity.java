/*
 * Edits the domain's video record with a provider spinner and a URL field. mVideo starts blank and
 * is replaced by the first record the load returns, which then fills the form and refreshes the
 * action bar. Accept validates the link and stores mVideo. Delete asks for confirmation and then
 * deletes it. The spinner position is the shared index that links the shown provider, its hint and
 * the stored provider code.
 */
package com.renterio.telnames.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.model.DomainVideo;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.UiUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The domain's video: loads the stored one (if any), picks its provider and link, and stores or
 * deletes it. Both finish with RESULT_OK.
 */
public class DomainVideoAddEditActivity extends StoreDeleteActivity {

	private DomainVideo mVideo = new DomainVideo();
	private Spinner mProvider;
	private EditText mVideoUrl;
	/**
	 * Provider codes indexed by spinner position, the same index used for the
	 * video_providers_hints array.
	 */
	private List<String> mProviderCodes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_video);
		setTitle(R.string.edit_video);
		addActionBarButtons();
		hideDeleteAction();
		mProviderCodes = Arrays.asList(getResources().getStringArray(R.array.video_providers_codes));
		mVideoUrl = (EditText) findViewById(R.id.video_url);
		mProvider = (Spinner) findViewById(R.id.telname_video_provider);
		mProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The URL hint follows the chosen provider, taken from the hints array at the same
				// position.
				mVideoUrl.setHint(getResources().getStringArray(R.array.video_providers_hints)[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		DataStore.getInstance().getDomainVideo(new ToastResponseListener(this) {

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// An empty list keeps the blank DomainVideo and the empty form.
				if (response instanceof List<?> && !((List<?>) response).isEmpty()) {
					mVideo = (DomainVideo) ((List<?>) response).get(0);
					mVideoUrl.setText(mVideo.getUrl());
					// A stored provider code missing from the list gives indexOf -1, which max
					// turns into the first entry.
					mProvider.setSelection(Math.max(0, mProviderCodes.indexOf(mVideo.getProvider())));
					updateActionBar();
				}
			}
		});
	}

	@Override
	protected void acceptActionPressed() {
		// correctUrl runs before the pattern check, so the corrected text is what is both checked
		// and stored.
		String url = UiUtils.correctUrl(mVideoUrl.getText().toString().trim());
		if (!Patterns.WEB_URL.matcher(url).matches()) {
			mVideoUrl.setError(getString(R.string.error_invalid_url));
			// On an invalid link the field shows the error and no store is sent.
			return;
		}
		mVideo.setUrl(url);
		mVideo.setProvider(mProviderCodes.get(mProvider.getSelectedItemPosition()));
		// The provider code is read by the spinner's current position, so it always matches the
		// entry on screen.
		DataStore.getInstance().storeDomainVideo(new ToastResponseListener.FinishOnSuccess(this), mVideo);
	}

	@Override
	protected void deleteActionPressed() {
		ErrorDialog.buildDeleteOkCancel(this, R.string.message_dialog_delete_domain_video_record,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataStore.getInstance().deleteDomainVideo(new ToastResponseListener.FinishOnSuccess(
								DomainVideoAddEditActivity.this), mVideo);
					}
				}, null).show();
	}
}
