/*
 * Manages the domain's images as a list: it loads them through DataStore, adds new ones through
 * ImageUploader, and edits, deletes or reorders them. Every load, store, delete and reorder
 * reports to the single mImagesListener. A non-list answer makes that listener ask for the list
 * again, so rows are reloaded after each change. onActivityResult is passed on to the uploader,
 * which calls onImageStored with the uploaded image's URL. That opens the caption dialog, and only
 * its OK stores the new image. Dragging is toggled from the action bar, and leaving drag mode
 * sends the new order.
 */
package com.renterio.telnames.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.ImageCache;
import com.renterio.telnames.lib.RenterioActionBarListActivity;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.DomainImagesHelper;
import com.renterio.telnames.ui.widget.DomainImagesListController;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.TouchListView;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

import java.util.List;

/**
 * The domain's image gallery (the advert left out): add a photo taken or picked and uploaded,
 * edit a caption or delete by tapping a row, and rearrange by dragging.
 */
public class DomainImagesActivity extends RenterioActionBarListActivity implements ImageUploader.Listener {

	/**
	 * Largest width and height handed to ImageUploader for the stored copy of an uploaded image.
	 */
	private static final int IMAGE_MAX_WIDTH = 468;
	private static final int IMAGE_MAX_HEIGHT = 351;

	private ListAdapter<DomainImage> mImagesAdapter;
	private TextView mListHeader;
	private ImageUploader mUploader;
	/**
	 * One listener serves loads, stores, deletes and reorders; its onSuccess tells them apart only
	 * by whether the response is a List.
	 */
	private ResponseListener mImagesListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_domain_images);
		setTitle(R.string.image_gallery_title);
		mListHeader = (TextView) findViewById(R.id.domain_images_list_message);
		TouchListView listView = (TouchListView) getListView();
		mImagesAdapter = new ListAdapter<DomainImage>(this, listView, new DomainImagesListController(this, R.layout.list_domain_image_item));
		mImagesAdapter.setOnItemClickListener(mEditImageItem);
		setListAdapter(mImagesAdapter);
		// Drops reach mOnDrop, which only moves the item inside the adapter; nothing goes to the
		// server until dragging is turned off.
		listView.setDropListener(mOnDrop);
		// The activity is both the uploader's host and its Listener, so a finished upload arrives
		// at onImageStored.
		mUploader = new ImageUploader(this, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, this);
		ActionBarItem addAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_add);
		addActionBarItem(addAction, R.id.add_domain_image_item);
		ActionBarItem rearrangeAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.btn_action_bar_rearrange);
		addActionBarItem(rearrangeAction, R.id.rearrange_items);

		mImagesListener = new ToastResponseListener(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if (response instanceof List<?>) {
					mImagesAdapter.setItemList(DomainImagesHelper.filterDomainImages((List<DomainImage>) response));
				} else {
					// A store or delete answers with the record, so the list is loaded again.
					DataStore.getInstance().getDomainImages(mImagesListener);
				}
			}
		};
		// The first load; later reloads are started from the listener itself.
		DataStore.getInstance().getDomainImages(mImagesListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageCache.getInstance().clearFastCache(this);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.add_domain_image_item:
			mUploader.chooseSource(R.string.image_gallery_upload);
			return true;
		case R.id.rearrange_items:
			toggleDraggingState();
			return true;
		default:
			return super.onHandleActionBarItemClick(item, position);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The uploader returns false for request codes other than its own and does nothing with
		// those results.
		mUploader.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onImageStored(String imageUrl, Uri localImage) {
		// The upload is not yet a domain image record: only the caption dialog's OK stores it, and
		// Cancel stores nothing.
		DomainImage image = new DomainImage();
		image.setImageUrl(imageUrl);
		showCaptionDialog(image);
	}

	/**
	 * The caption form; OK stores the image, and a stored image can also be deleted from here.
	 */
	private void showCaptionDialog(final DomainImage image) {
		View form = getLayoutInflater().inflate(R.layout.activity_domain_image_edit, null);
		final EditText caption = (EditText) form.findViewById(R.id.domain_image_caption);
		// The same dialog serves new and stored images, so an existing caption is shown for
		// editing.
		caption.setText(image.getCaption());

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.photo_caption)
				.setView(form)
				.setNegativeButton(R.string.Cancel, null)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The caption is trimmed, and an empty caption is still stored.
						image.setCaption(caption.getText().toString().trim());
						DataStore.getInstance().storeDomainImage(mImagesListener, image);
					}
				});
		// Only an image with a positive API id gets Delete, and that still asks for confirmation
		// before removeDomainImage runs.
		if (image.getApiId() > 0) {
			builder.setNeutralButton(R.string.Delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ErrorDialog.buildDeleteOkCancel(DomainImagesActivity.this,
							R.string.message_dialog_delete_domain_image_item,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									DataStore.getInstance().removeDomainImage(mImagesListener, image);
								}
							}, null).show();
				}
			});
		}
		builder.show();
	}

	private final View.OnClickListener mEditImageItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row's tag is the controller's ViewHolder, and its position indexes the adapter's
			// current items.
			DomainImagesListController.ViewHolder holder = (DomainImagesListController.ViewHolder) v.getTag();
			showCaptionDialog(mImagesAdapter.getItem(holder.position));
		}
	};

	private void toggleDraggingState() {
		// Turning dragging off stores the order the rows now have.
		if (mImagesAdapter.isDraggingEnabled()) {
			mImagesAdapter.disableDragging();
			mListHeader.setText(R.string.tap_image_items);
			// The array is sized by getCount and filled in getItemList order, so ids go out in row
			// order. For example, rows A (id 7) then B (id 3) send [7, 3].
			Integer[] imageIds = new Integer[mImagesAdapter.getCount()];
			int index = 0;
			for (DomainImage image : mImagesAdapter.getItemList()) {
				imageIds[index++] = image.getApiId();
			}
			DataStore.getInstance().orderDomainImages(mImagesListener, imageIds);
		} else {
			mImagesAdapter.enableDragging();
			mListHeader.setText(R.string.drag_drop_image_items);
		}
	}

	private final TouchListView.DropListener mOnDrop = new TouchListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Moves by remove then insert at the target index. In [A, B, C], dragging from 0 to 2
			// removes A to leave [B, C], then inserts at 2 to give [B, C, A].
			DomainImage image = mImagesAdapter.getItem(from);
			mImagesAdapter.remove(image);
			mImagesAdapter.insert(image, to);
		}
	};
}
