package com.renterio.telnames.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renterio.telnames.R;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.http.experimental.builder.content.CachedImageStoreContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.EmptyContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.UploadImageContentBuilder;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.ImageParser;
import com.renterio.telnames.http.experimental.parser.RenterioBaseParser;
import com.renterio.telnames.http.experimental.parser.RenterioImageParser;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.utils.ImageUtils;

import java.io.File;

/**
 * Takes or picks a photo for an activity and runs the upload chain that
 * DomainImageAdvertAddEditActivity uses: IMAGE__UPLOAD, IMAGE__GET_UPLOAD_STATUS, then
 * CACHED_IMAGE__STORE. The stored image's URL and the local image go to the listener. The activity
 * passes its onActivityResult calls on to this class.
 */
public class ImageUploader implements JsonListener<TelnamesApi.Method> {

	/**
	 * Receives the stored image's URL and the Uri of the local image that was uploaded.
	 */
	public interface Listener {
		void onImageStored(String imageUrl, Uri localImage);
	}

	private static final int TAKE_PICTURE = 101;
	private static final int LOAD_PICTURE = 102;
	private static final int IMAGE_UPLOAD_RETRY = 10;
	private static final int IMAGE_MAX_SIZE = 409600;

	private final Activity mActivity;
	private final Listener mListener;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final ProgressDialog mLoadingProgress;
	private Uri mLocalImageUrl;

	public ImageUploader(Activity activity, int maxWidth, int maxHeight, Listener listener) {
		mActivity = activity;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mListener = listener;
		mLoadingProgress = ErrorDialog.getLoadingDialog(activity, R.string.uploading_image);
	}

	/**
	 * Asks, under the title, whether to take a photo or pick one from the library.
	 */
	public void chooseSource(int titleId) {
		String[] sources = { mActivity.getString(R.string.take_photo),
				mActivity.getString(R.string.use_image_from_library) };
		new AlertDialog.Builder(mActivity).setTitle(titleId).setItems(sources, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					takePhoto();
				} else {
					loadPhotoFromStorage();
				}
			}
		}).show();
	}

	public void takePhoto() {
		mLocalImageUrl = cameraTarget();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mLocalImageUrl);
		mActivity.startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	/**
	 * The file the camera writes to: always the same one, so that an uploader made again after its
	 * activity was recreated finds the photo.
	 */
	private Uri cameraTarget() {
		File dir = ImageUtils.getCacheDir(mActivity, "images");
		if (dir == null) {
			dir = Environment.getExternalStorageDirectory();
		}
		return Uri.fromFile(new File(dir, "renterio_image.jpg"));
	}

	public void loadPhotoFromStorage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, LOAD_PICTURE);
	}

	/**
	 * Returns true when the result was one of this uploader's requests.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != TAKE_PICTURE && requestCode != LOAD_PICTURE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			mLocalImageUrl = requestCode == LOAD_PICTURE ? intent.getData() : cameraTarget();
			upload(mLocalImageUrl);
		}
		return true;
	}

	/**
	 * A content Uri is first copied to a cache file, because the upload sends a file.
	 */
	private void upload(Uri imageUri) {
		String path = imageUri.getPath();
		if ("content".equals(imageUri.getScheme())) {
			path = ImageUtils.copyToCache(mActivity, imageUri);
			if (path == null) {
				ErrorDialog.toastMessage(mActivity, R.string.error_image_upload_failed_no_retry);
				return;
			}
		}
		path = ImageUtils.RotateBitmap(mActivity, path, imageUri);
		if (path == null) {
			ErrorDialog.showError(mActivity, R.string.error_image_outofmemory);
			return;
		}
		mLoadingProgress.show();
		RestCallBuilder.buildAndSend(TelnamesApi.Method.IMAGE__UPLOAD, new UploadImageContentBuilder(new File(path)),
				new RenterioImageParser(), mActivity, this);
	}

	@Override
	public void onJsonOpSuccessful(RestCall<TelnamesApi.Method> restCall) {
		switch (restCall.getRemoteMethod()) {
		case IMAGE__UPLOAD:
			RestCallBuilder.buildAndSend(TelnamesApi.Method.IMAGE__GET_UPLOAD_STATUS, new EmptyContentBuilder(),
					new RenterioBaseParser(), mActivity, this);
			break;
		case IMAGE__GET_UPLOAD_STATUS:
			RestCallBuilder.buildAndSend(TelnamesApi.Method.CACHED_IMAGE__STORE,
					new CachedImageStoreContentBuilder(mMaxWidth, mMaxHeight, IMAGE_MAX_SIZE), new ImageParser(),
					mActivity, this);
			break;
		case CACHED_IMAGE__STORE:
			mLoadingProgress.dismiss();
			mListener.onImageStored(((ImageParser) restCall.getParser()).getImageLocation(), mLocalImageUrl);
			break;
		default:
			break;
		}
	}

	@Override
	public void onJsonOpFailure(int code, RestCall restCall) {
		mLoadingProgress.dismiss();
		String message = null;
		if (restCall != null && restCall.getParser() instanceof RenterioImageParser) {
			message = ((RenterioImageParser) restCall.getParser()).getMessage();
		}
		if (!TextUtils.isEmpty(message)) {
			ErrorDialog.toastMessage(mActivity, message);
		} else {
			RetryDialog.create(mActivity, IMAGE_UPLOAD_RETRY, R.string.error_image_upload_failed, false, restCall).show();
		}
	}
}
