/*
 * Sets the domain's logo from a new photo. The current logo is loaded into mPhotoImage, and the
 * two buttons start ImageUploader's camera or library request. onActivityResult hands the picture
 * to the uploader. When the uploader reports the stored image's URL, onImageStored saves it as the
 * logo through DataStore and finishes only after that call succeeds.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.ui.widget.LoadableImageView;
import com.renterio.telnames.utils.NetUtils;

/**
 * The domain's logo: shows the current one, takes or picks a photo, uploads it and stores it as
 * the logo. Returns RESULT_OK with the local image's Uri under "image_url".
 */
public class LogoSetupActivity extends RenterioActionBarActivity implements View.OnClickListener,
		ImageUploader.Listener {

	private static final int LOGO_MAX_WIDTH = 200;
	private static final int LOGO_MAX_HEIGHT = 200;

	private LoadableImageView mPhotoImage;
	private ImageUploader mUploader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_setup);
		setTitle(R.string.logo);
		ensureCalledFromIntent();
		mPhotoImage = (LoadableImageView) findViewById(R.id.photo_image_loader);
		findViewById(R.id.take_photo_item).setOnClickListener(this);
		findViewById(R.id.image_from_library_item).setOnClickListener(this);
		// The 200 by 200 bounds go to the uploader for the stored copy of the picture.
		mUploader = new ImageUploader(this, LOGO_MAX_WIDTH, LOGO_MAX_HEIGHT, this);
		NetUtils.asyncLoadDomainLogoRequest(this, mPhotoImage, false, 1);
	}

	@Override
	public void onClick(View v) {
		// Only the two photo rows use this listener, so any click that is not take-photo means the
		// library.
		if (v.getId() == R.id.take_photo_item) {
			mUploader.takePhoto();
		} else {
			mUploader.loadPhotoFromStorage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		mUploader.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onImageStored(String imageUrl, final Uri localImage) {
		DataStore.getInstance().storeLogo(new ToastResponseListener(this) {

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				Intent data = new Intent();
				// The extra holds the local Uri, a Parcelable, and not the server URL that
				// storeLogo received.
				data.putExtra("image_url", localImage);
				setResult(RESULT_OK, data);
				finish();
			}
		}, imageUrl);
	}
}
