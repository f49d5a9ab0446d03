/*
 * Makes and binds the rows of a DomainImage list for a ListAdapter. newView inflates a row and
 * caches its widgets in a ViewHolder tag. bindView fills that row from the adapter's item at the
 * given position, taking drag state, background and click listener from the adapter.
 */
package com.renterio.telnames.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.utils.NetUtils;

/**
 * Gallery image rows with the image, its caption or the "no caption" text, and a drag grabber
 * shown while dragging is enabled. Rows are not clickable while dragging.
 */
public class DomainImagesListController extends ListController<DomainImage> {

	public DomainImagesListController(Context context, int itemLayoutResourceId) {
		super(context, itemLayoutResourceId);
	}

	@Override
	public View newView(Context context, ViewGroup parent) {
		View view = mInflater.inflate(mItemLayoutResourceId, null);
		ViewHolder holder = new ViewHolder();
		holder.imageSrc = (LoadableImageView) view.findViewById(R.id.item_image_loader);
		holder.captionText = (TextView) view.findViewById(R.id.item_caption);
		holder.dragGrabber = (ImageView) view.findViewById(R.id.drag_grabber);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		DomainImage image = mAdapter.getItemList().get(position);
		// Stored so a click listener can tell which item a recycled row now shows.
		holder.position = position;
		holder.captionText.setText(TextUtils.isEmpty(image.getCaption())
				? mContext.getString(R.string.photo_no_caption) : image.getCaption());
		holder.dragGrabber.setVisibility(mAdapter.isDraggingEnabled() ? View.VISIBLE : View.GONE);
		view.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(position));

		holder.imageSrc.showLoading();
		if (!TextUtils.isEmpty(image.getImageUrl())) {
			// The context is cast to Activity, so the adapter using this controller must have been
			// built with an Activity.
			NetUtils.populateImageViewByUrl((Activity) context, holder.imageSrc, image.getImageUrl());
		} else {
			// An item without a url gets an empty image instead of whatever the recycled row
			// showed before.
			holder.imageSrc.resetToEmpty();
		}

		view.setOnClickListener(mAdapter.getItemOnClickListener());
		// Every row carries the adapter's listener, but clicks are switched off while dragging so
		// a drag is not taken as a tap.
		view.setClickable(!mAdapter.isDraggingEnabled());
	}

	public class ViewHolder {

		public LoadableImageView imageSrc;
		public TextView captionText;
		public ImageView dragGrabber;
		public int position;
	}
}
