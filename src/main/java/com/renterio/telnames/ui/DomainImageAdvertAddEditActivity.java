/*
 * Lets the user view, replace or delete the image advert of a domain, with an optional web link.
 * On start it loads the domain images from DataStore, picks the advert with DomainImagesHelper and
 * shows its image and link. A camera or gallery pick is resolved to a local file path and
 * uploaded; success chains to an upload-status call and then a local preview, which sets
 * mCachedImageUrl. The accept action uses that field to choose its path: with a fresh upload it
 * stores the cached image on the server and then saves the advert record with the returned URL.
 * Without one it re-saves an existing advert. Saving or deleting ends the screen with the item as
 * the result.
 */
package com.renterio.telnames.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.ImageCache;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.http.experimental.builder.content.CachedImageStoreContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.EmptyContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.UploadImageContentBuilder;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.core.RestController;
import com.renterio.telnames.http.experimental.parser.DomainImageParser;
import com.renterio.telnames.http.experimental.parser.ImageParser;
import com.renterio.telnames.http.experimental.parser.RenterioBaseParser;
import com.renterio.telnames.http.experimental.parser.RenterioImageParser;
import com.renterio.telnames.lib.BasicResponseListener;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.DomainImagesHelper;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.LoadableImageView;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.ImageUtils;
import com.renterio.telnames.utils.NetUtils;
import com.renterio.telnames.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The REST calls for uploading, checking upload status and storing the cached image all report
 * back through the JsonListener methods below, which chain each call to the next.
 */
public class DomainImageAdvertAddEditActivity extends StoreDeleteActivity implements
        JsonListener<TelnamesApi.Method> {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;

    /**
     * These three limits are passed to CachedImageStoreContentBuilder as the maximum width, height
     * and size when the uploaded image is stored on the server.
     */
    private static final int IMAGE_MAX_WIDTH = 468;
    private static final int IMAGE_MAX_HEIGHT = 351;
    private static final int IMAGE_MAX_SIZE = 409600;

    /**
     * Id of the loaded advert, or 0 when there is none; deleteActionPressed only deletes when this
     * is above 0.
     */
    protected int mImageApiId = 0 ;
    private LoadableImageView mPhotoImage;
    private LinearLayout mLayoutTakePhotoItem;
    private LinearLayout mLayoutPhotoFromLibraryItem;
    private EditText mEdTxtAdvertWeblink;

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private final int TAKE_PICTURE = 1;
    private final int LOAD_PICTURE = 2;

    /**
     * Id handed to RetryDialog.create when an upload call fails without a readable message.
     */
    private final int IMAGE_UPLOAD_RETRY = 10;

    /**
     * Holds the camera's output URI or the gallery's picked URI, and is read back when the result
     * arrives.
     */
    private Uri mLocalImageUrl = Uri.parse("");
    /**
     * Path of the file last sent to IMAGE__UPLOAD, used to preview the upload without downloading
     * it again.
     */
    private String mLocalFileAddress = "";

    /**
     * Server URL of the image, taken either from the loaded advert or from the CACHED_IMAGE__STORE
     * response; isFormValid rejects the form while it is empty.
     */
    private String mRemoteImageUrl = null;
    /**
     * Stays null until an upload's status check succeeds; acceptActionPressed treats a non-empty
     * value as a new image waiting to be stored.
     */
    private String mCachedImageUrl = null;

    /**
     * Advert being edited; it may become null when the filter finds no advert or after a delete,
     * and the methods below check for that.
     */
    private DomainImage mImageItem = new DomainImage();

    /**
     * Shown while an upload or cached-image store runs and dismissed in both JSON callbacks.
     */
    protected ProgressDialog mLoadingProgress ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_image_advert_edit);
        setTitle(R.string.image_advert_upload);
        super.addActionBarButtons();
        ensureCalledFromIntent();
        // The camera target is restored before the UI is built, so a picture taken while the
        // screen was recreated is still found in onActivityResult.
        if (savedInstanceState != null) {
            mLocalImageUrl = savedInstanceState.getParcelable("local_image_url");
        }
        initializeUiElements();
        // Loading is asynchronous; the views stay empty until the listener calls
        // populateImageAdvert.
        retreiveImageAdvert();
    }

    /**
     * Fetches all domain images and keeps only the advert. The UI is filled in on success and also
     * on an unhandled failure, so the screen never waits for a response that failed.
     */
    private void retreiveImageAdvert() {

        BasicResponseListener listener = new BasicResponseListener() {

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                // Only the first element's type is checked before the unchecked cast. An empty
                // list or a non-list response leaves mImageItem as it was, which at start is an
                // empty DomainImage.
                if (response != null && response instanceof List<?>) {
                    List<?> tmpList = (List<?>) response;
                    List<DomainImage> allImages = new ArrayList<>();
                    if (tmpList != null && tmpList.size() > 0) {
                        if (tmpList.get(0) instanceof DomainImage) {
                            allImages = (List<DomainImage>) response;
                            mImageItem = DomainImagesHelper.filterDomainImagesGetAdvert(allImages);
                        }
                    }
                }

                // Runs even when the response held no images, so the current state is still shown.
                populateImageAdvert();
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                // When the base listener already handled the error, nothing more happens here.
                // Otherwise a non-empty String error is shown as a toast and the empty state is
                // still drawn.
                if (!super.onFailure(errorCode, errorObject)) {
                    if (errorObject != null && errorObject instanceof String) {
                        if (!TextUtils.isEmpty((String) errorObject)) {
                            ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this, (String) errorObject);
                        }
                    }
                    populateImageAdvert();
                }
                // Always reports the failure as handled.
                return true;
            }
        };

        DataStore.getInstance().getDomainImages(listener);
    }

    /**
     * Copies the advert's URL and id into the fields that isFormValid and deleteActionPressed
     * read. A null item clears those fields and hides delete.
     */
    private void populateImageAdvert() {
        if (mImageItem != null) {

            mRemoteImageUrl = mImageItem.getImageUrl();
            mImageApiId = mImageItem.getApiId();
            if (!TextUtils.isEmpty(mRemoteImageUrl)) {
                populatePhotoImage(mRemoteImageUrl, false);
                updateActionBar();
            }
            else {
                // The advert exists but has no image, so the placeholder view is shown instead.
                mPhotoImage.resetToEmpty();
            }

            if (mImageItem.getLinkUrl()!=null)
            {
                // Trimming turns the single space that storeDomainImage saves for an empty link
                // back into an empty field.
                mEdTxtAdvertWeblink.setText(mImageItem.getLinkUrl().trim());
            }

        } else {
            mRemoteImageUrl = null;
            mImageApiId = 0;
            hideDeleteAction();
            mPhotoImage.resetToEmpty();
        }
    }



    /**
     * Binds the views and the two picker rows.
     */
    @SuppressWarnings("deprecation")
    private void initializeUiElements() {

        mEdTxtAdvertWeblink = (EditText) findViewById(R.id.domain_image_advert_weblink);

        mLayoutTakePhotoItem = (LinearLayout) findViewById(R.id.take_photo_item);
        mLayoutTakePhotoItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto(v);
            }
        });

        mLayoutPhotoFromLibraryItem = (LinearLayout) findViewById(R.id.image_from_library_item);
        mLayoutPhotoFromLibraryItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPhotoFromStorage();
            }
        });

        mPhotoImage = (LoadableImageView) findViewById(R.id.edit_image_loader);

        // Created here, before any upload can try to show it.
        mLoadingProgress = ErrorDialog.getLoadingDialog(this, R.string.uploading_image);

        // Delete stays hidden until an advert with an image is loaded.
        hideDeleteAction();
    }

    /**
     * Cached server images go through the async domain-image request, passing the isCache flag on.
     * Other URLs load through populateImageViewByUrl.
     */
    public void populatePhotoImage(String url, boolean isCache) {
        if (TelnamesApp.DEBUG_MODE) {
            AppLog.d(DomainImageAdvertAddEditActivity.class.getSimpleName(), "Load image URL: "
                    + url + " isCache:" + isCache);
        }
        if (isCache) {
            NetUtils.asyncDomainImageRequestByUrl(mPhotoImage, url, isCache);
        } else {
            NetUtils.populateImageViewByUrl(this, mPhotoImage, url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target is kept for a return to a recreated screen.
        outState.putParcelable("local_image_url", mLocalImageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image caches filled by previews and uploads on this screen.
        ImageCache.getInstance().clearFastCache(this);
        ImageUtils.clearUploaderCache(this);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with no "item" extra, unlike returnToParentScreen, so the caller gets
        // no changed item on back.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    /**
     * Sends mImageItem back as "item". After a delete it is null.
     */
    private void returnToParentScreen() {
        Intent i = new Intent();
        i.putExtra("item", mImageItem);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Both branches record mLocalFileAddress before uploading, and the later preview reads it. The
     * upload's result arrives in onJsonOpSuccessful or onJsonOpFailure.
     */
    private void uploadImage(String file) {

        // Remote images are downloaded first and then uploaded from a local file
        if (file != null && file.startsWith("http")) {
            mLoadingProgress.show();
            ImageLoader imageLoader = TelnamesApp.getImageLoader();
            imageLoader.get(file, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingProgress.dismiss();
                    ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this,
                            getString(R.string.error_image_upload_failed_no_retry));
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    mLoadingProgress.dismiss();
                    // Volley's ImageLoader first calls onResponse with a null bitmap when the
                    // image is not cached, and delivers the bitmap in a later call. A null bitmap
                    // therefore does nothing here.
                    if (response.getBitmap() != null) {
                        File imagePath = ImageUtils.saveBmpToFile(
                                DomainImageAdvertAddEditActivity.this, response.getBitmap());
                        if (imagePath != null) {

                            mLocalFileAddress = imagePath.getAbsolutePath();
                            // Shown again because the dialog was dismissed at the start of this
                            // callback.
                            mLoadingProgress.show();
                            RestCallBuilder.buildAndSend(TelnamesApi.Method.IMAGE__UPLOAD,
                                    new UploadImageContentBuilder(imagePath),
                                    new RenterioImageParser(), DomainImageAdvertAddEditActivity.this,
                                    DomainImageAdvertAddEditActivity.this);
                        } else {
                            ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this,
                                    getString(R.string.error_image_upload_failed_no_retry));
                        }
                    }
                }

            });
        } else {

            // Any value that is not an http URL is treated as a local file path.
            mLocalFileAddress = file;
            File imagePath = new File(file);

            mLoadingProgress.show();
            RestCallBuilder.buildAndSend(TelnamesApi.Method.IMAGE__UPLOAD, new UploadImageContentBuilder(
                            imagePath), new RenterioImageParser(),
                    DomainImageAdvertAddEditActivity.this, DomainImageAdvertAddEditActivity.this);
        }
    }

    /**
     * The photo is written to a fixed file name in the app's "images" cache folder, or in the
     * external storage root when that folder is unavailable. Each capture overwrites the previous
     * one.
     */
    private void takePhoto(View view) {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = ImageUtils.getCacheDir(this, "images");

        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }

        File photo = new File(dir, "renterio_image.jpg");

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Kept so onActivityResult can find the photo through this URI rather than through the
        // returned intent.
        mLocalImageUrl = Uri.fromFile(photo);

        startActivityForResult(cameraIntent, TAKE_PICTURE);
    }

    private void loadPhotoFromStorage() {
        // Lets any app that offers content of an image MIME type supply the picture; its URI comes
        // back as the intent data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, LOAD_PICTURE);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored for both request codes.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    setSelectedImageFromUri(mLocalImageUrl);
                }
                break;

            case LOAD_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The gallery's URI replaces the camera target kept in the same field.
                    mLocalImageUrl = intent.getData();
                    setSelectedImageFromUri(mLocalImageUrl);
                }
                break;
        }

    }

    /**
     * Turns a picked URI into a local file path, passes it through ImageUtils.RotateBitmap, and
     * uploads the result. A null path at the end is reported as out of memory.
     */
    private void setSelectedImageFromUri(Uri imageUri) {
        String imageAbsolutePath = "";
        // Only absolute URIs are resolved; for any other URI the path stays an empty string.
        if (imageUri.isAbsolute()) {
            if (imageUri.getScheme().equals("content")) {
                String[] proj = {
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                        MediaStore.Images.ImageColumns.ORIENTATION
                };
                // A content URI is resolved to a file path through the DATA column, read from the
                // first row. A provider that gives no row or no path has the image copied to a
                // cache file instead.
                Cursor cursor = managedQuery(imageUri, proj, null, null, null);
                imageAbsolutePath = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                    // A missing DATA column gives null here, which sends the image to the cache
                    // copy below.
                    imageAbsolutePath = column_index < 0 ? null : cursor.getString(column_index);
                }
                if (imageAbsolutePath == null) {
                    imageAbsolutePath = ImageUtils.copyToCache(this, imageUri);
                    if (imageAbsolutePath == null) {
                        ErrorDialog.showError(this, R.string.error_image_upload_failed_no_retry);
                        return;
                    }
                }
                // The path returned by RotateBitmap replaces the resolved one, and a null result
                // is handled after the branches.
                imageAbsolutePath = ImageUtils.RotateBitmap(this, imageAbsolutePath, imageUri);
            } else {
                // A file URI, such as the camera target, already carries the path.
                imageAbsolutePath = imageUri.getPath();
                imageAbsolutePath = ImageUtils.RotateBitmap(this, imageAbsolutePath, imageUri);
            }
        }
        if (imageAbsolutePath == null) {
            ErrorDialog.showError(this, R.string.error_image_outofmemory);
            // Asks the VM to collect garbage after a failed image step reported as out of memory.
            System.gc();
        } else {
            uploadImage(imageAbsolutePath);
        }
    }

    private void storeCachedImage() {

        // This parser is read back by a cast in the CACHED_IMAGE__STORE case of onJsonOpSuccessful
        // to get the stored image's location.
        ImageParser imageParser = new ImageParser();
        mLoadingProgress.show();
        // Cached image is stored on the server with the parameters.
        RestCallBuilder.buildAndSend(TelnamesApi.Method.CACHED_IMAGE__STORE,
                new CachedImageStoreContentBuilder(IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT,
                        IMAGE_MAX_SIZE), imageParser, DomainImageAdvertAddEditActivity.this, this);
    }

    @Override
    public void onJsonOpSuccessful(RestCall<TelnamesApi.Method> restCall) {
        // The fresh instance is only replaced in the CACHED_IMAGE__STORE case; the other cases do
        // not read it.
        ImageParser parser = new ImageParser();
        switch (restCall.getRemoteMethod()) {
            // The progress dialog stays up across this step because the status check follows at
            // once.
            case IMAGE__UPLOAD:

                RestCallBuilder.buildAndSend(TelnamesApi.Method.IMAGE__GET_UPLOAD_STATUS, new EmptyContentBuilder(),
                        new RenterioBaseParser(), DomainImageAdvertAddEditActivity.this, this);

                break;

            case IMAGE__GET_UPLOAD_STATUS:

                if (mLoadingProgress != null && mLoadingProgress.isShowing())
                    mLoadingProgress.dismiss();
                // Setting the cached URL here is what lets the accept action store this upload.
                previewCachedImage();
                break;

            case CACHED_IMAGE__STORE:

                if (mLoadingProgress != null && mLoadingProgress.isShowing())
                    mLoadingProgress.dismiss();

                // The cast holds because storeCachedImage passes an ImageParser for this method.
                parser = (ImageParser) restCall.getParser();
                mRemoteImageUrl = parser.getImageLocation();
                // The store result goes straight on to saving the advert with its new URL.
                storeDomainImage();
                break;
        }
    }

    /**
     * The timestamp gives each preview a different URL, so the image loader cannot reuse an older
     * cached picture.
     */
    private void previewCachedImage() {
        Request request = RestController.buildRequest(TelnamesApi.Method.AVATAR__CACHED_IMAGE);
        mCachedImageUrl = request.getUrl() + "?t=" + System.currentTimeMillis();
        // Previews the local file. If the file is missing or cannot be decoded, this falls back to
        // loading the uploaded image from the server's cache.
        populatePhotoImageLocal(mLocalFileAddress);
    }

    /**
     * Decodes the file through ImageUtils.bitmapFromStream. Both a missing file and a null bitmap
     * fall back to the server's cached image URL.
     */
    private void populatePhotoImageLocal(String fileAddress) {
        File file = new File(fileAddress);

        if (file != null && file.exists()) {

            Uri uri = Uri.fromFile(file);
            Bitmap bitmap = null;
            if (uri != null) {
                bitmap = ImageUtils.bitmapFromStream(uri, 8,
                        R.drawable.photo_placeholder, this);
            }

            if (bitmap != null) {
                mPhotoImage.setImageDrawable(bitmap);
            } else {
                populatePhotoImage(mCachedImageUrl, true);
            }
        } else {
            populatePhotoImage(mCachedImageUrl, true);
        }
    }

    /**
     * Handles a failure of any of the three chained calls. A non-empty String message from the
     * parser becomes a toast; otherwise a retry dialog gets the failed call.
     */
    @Override
    public void onJsonOpFailure(int code, RestCall restCall) {

        if (mLoadingProgress != null && mLoadingProgress.isShowing())
            mLoadingProgress.dismiss();

        if (TelnamesApp.DEBUG_MODE && restCall != null
                && restCall.getRemoteMethod() != null) {
            AppLog.d("image upload call failed " + restCall.getRemoteMethod().toString());
        }

        // A plain Object fails the String check below, so without a parser message the retry
        // dialog is shown.
        Object errorObject = new Object();

        if (restCall != null && restCall.getParser() != null) {

            if (restCall.getParser() instanceof RenterioImageParser) {
                errorObject = ((RenterioImageParser) restCall.getParser()).getMessage();
            }

            // If the parser is both types, the ImageParser message replaces the RenterioImageParser
            // one.
            if (restCall.getParser() instanceof ImageParser) {
                errorObject = ((ImageParser) restCall.getParser()).getMessage();
            }
        }


        if (errorObject != null && errorObject instanceof String
                && !TextUtils.isEmpty((String) errorObject)) {
            ErrorDialog.toastMessage(this, errorObject.toString());
        } else {
            RetryDialog.create(DomainImageAdvertAddEditActivity.this,
                    IMAGE_UPLOAD_RETRY, R.string.error_image_upload_failed, false, restCall)
                    .show();
        }

    }

    /**
     * An empty link is allowed. A non-empty one is normalized by UiUtils.correctUrl and must match
     * Patterns.WEB_URL, and the normalized text is written back so storeDomainImage saves it. For
     * example, an empty link with a set mRemoteImageUrl is valid, while an empty mRemoteImageUrl
     * always fails.
     */
    private boolean isFormValid() {
        boolean isValid = true;
        String url = mEdTxtAdvertWeblink.getText().toString();
        if (!TextUtils.isEmpty(url)) {
            String normUrl = UiUtils.correctUrl(mEdTxtAdvertWeblink.getText().toString().trim());
            if (Patterns.WEB_URL.matcher(normUrl).matches()) {
                mEdTxtAdvertWeblink.setText(normUrl);
            } else {
                isValid = false;
            }
        }

        if (TextUtils.isEmpty(mRemoteImageUrl)) {
            isValid = false;
        }

        return isValid;
    }

    private void storeDomainImage() {

        // After a delete the item is null, so a new one is made before the form is copied into it.
        if (mImageItem == null) {
            mImageItem = new DomainImage();
        }

        if (!isFormValid()) {
            ErrorDialog.showError(this, R.string.error_required_fields_missing);
        } else {
            if (!TextUtils.isEmpty(mRemoteImageUrl)) {
                mImageItem.setImageUrl(mRemoteImageUrl);
            }

            final String link = mEdTxtAdvertWeblink.getText().toString();
            // An empty link is sent as a single space; populateImageAdvert trims it back to empty
            // on the next load.
            mImageItem.setLinkUrl(TextUtils.isEmpty(link)?" ":link);

            ContextResponseListener listener = new ContextResponseListener(this) {

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);

                    // Success expects a DomainImageParser whose api id is copied into the item
                    // before it is returned to the caller. Any other response only shows a toast
                    // and keeps the screen open.
                    if (response != null && response instanceof DomainImageParser) {
                        DomainImageParser domainImageParser = (DomainImageParser) response;

                        int apiId = domainImageParser.getApiId();
                        mImageItem.setApiId(apiId);
                        if (domainImageParser.getMessage() != null) {
                            if (domainImageParser.getMessage() instanceof String) {
                                if (!TextUtils.isEmpty(domainImageParser.getMessage())) {
                                    ErrorDialog.toastMessage(
                                            DomainImageAdvertAddEditActivity.this,
                                            domainImageParser.getMessage());
                                }
                            }
                        }

                        returnToParentScreen();
                    } else {
                        ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this, R.string.messages_unable_to_perfom);
                    }
                }

                @Override
                public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {

                    // When the base listener did not handle the error, a non-empty String error is
                    // shown, otherwise a generic message.
                    if (!super.onFailure(errorCode, errorObject)) {
                        String msg = getResources()
                                .getString(R.string.messages_unable_to_perfom);

                        if (errorObject != null && errorObject instanceof String
                                && !TextUtils.isEmpty((String) errorObject)) {
                            ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this, errorObject.toString());
                        } else {
                            ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this, msg);
                        }
                    }
                    return true;
                }
            };

            DataStore.getInstance().storeDomainAdvert(listener, mImageItem);
        }
    }

    @Override
    protected void acceptActionPressed() {
        // The field is non-empty only after an upload's status check succeeded on this screen.
        if (!TextUtils.isEmpty(mCachedImageUrl)) {
            // Store the newly uploaded image
            storeCachedImage();
        } else if (mImageItem != null && mImageItem.getApiId() > 0) {
            // Or update the existing image
            storeDomainImage();
        } else {
            ErrorDialog.showError(this, R.string.error_domain_image_empty);
        }

    }

    @Override
    protected void deleteActionPressed() {
        // mImageApiId is only set from the loaded advert, so delete needs an advert that existed
        // when the screen opened.
        if (mImageApiId > 0) {
            deleteDomainImage();
        } else {
            ErrorDialog.showError(this, R.string.error_domain_image_empty);
        }
    }

    /**
     * Asks for confirmation before deleting. On success the item is set to null before returning,
     * so the caller receives a null "item".
     */
    private void deleteDomainImage() {

        if (mImageItem != null && mImageItem.getApiId() > 0) {

            DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ResponseListener listener = new ContextResponseListener(
                            DomainImageAdvertAddEditActivity.this) {

                        @Override
                        public void onSuccess(Object response) {
                            super.onSuccess(response);

                            mImageItem = null;
                            returnToParentScreen();

                        }

                        @Override
                        public boolean onFailure(int errorCode, Object errorObject,
                                RestCall restCall) {
                            // Unlike the store listener, this one passes the RestCall to the base
                            // onFailure. An unhandled error shows a non-empty String error or a
                            // generic message.
                            if (!super.onFailure(errorCode, errorObject, restCall)) {
                                String msg = getResources().getString(
                                        R.string.messages_unable_to_perfom);

                                if (errorObject != null && errorObject instanceof String
                                        && !TextUtils.isEmpty((String) errorObject)) {
                                    ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this, errorObject.toString());
                                } else {
                                    ErrorDialog.toastMessage(DomainImageAdvertAddEditActivity.this, msg);
                                }
                            }
                            return true;
                        }
                    };
                    DataStore.getInstance().removeDomainImage(listener, mImageItem);
                }
            };

            AlertDialog dialog = ErrorDialog.buildDeleteOkCancel(this,
                    R.string.message_dialog_delete_domain_image_item, onPositiveClickListener,
                    null);
            dialog.show();
        } else {
            ErrorDialog.showError(this, R.string.error_domain_logo_empty);
        }
    }
}
