/*
 * Shows the gallery images in a grid and lets the user page through them one at a time, then hand
 * one back to the caller. onCreate parses the XML entries into mImageUrls, and both the grid
 * adapter and the single-image view index that same list. A tap on a grid cell calls showImage,
 * which switches the ViewFlipper to its single-image child. From there, the previous, next and
 * set-background buttons all work from mPosition. Back returns from the single image to the grid
 * before it leaves the activity.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.LoadableImageView;
import com.renterio.telnames.ui.widget.TelnamesGallaryGridController;
import com.renterio.telnames.utils.NetUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The background images listed in R.xml.gallery, in a grid (TelnamesGallaryGridController). A tap
 * shows one image at a time with previous, next and "set as background", which returns RESULT_OK
 * with the image's URL under "image_url".
 */
public class DesignTelnamesGallaryActivity extends RenterioActionBarActivity implements View.OnClickListener {

	/**
	 * Filled once in onCreate and handed to the grid adapter, so a grid cell's position and
	 * mPosition name the same URL.
	 */
	private final List<String> mImageUrls = new ArrayList<String>();
	private ViewFlipper mFlipper;
	private LoadableImageView mSingleImage;
	/**
	 * Index of the image in the single-image view, kept in 0..size-1 by showImage.
	 */
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_telnames_gallary);
		setTitle(R.string.gallery);
		mFlipper = (ViewFlipper) findViewById(R.id.telname_gallary_flipper);
		mSingleImage = (LoadableImageView) findViewById(R.id.gallary_single_item_image_loader);
		findViewById(R.id.gallary_item_previous_button).setOnClickListener(this);
		findViewById(R.id.gallary_item_next_button).setOnClickListener(this);
		findViewById(R.id.gallary_item_set_bg_button).setOnClickListener(this);

		// The gallery file lists paths under the hosting service's root.
		try {
			XmlResourceParser parser = getResources().getXml(R.xml.gallery);
			// Walks every parse event up to END_DOCUMENT. Only start tags named image add an
			// entry, so other elements and text are skipped, and entries keep document order.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "image".equals(parser.getName())) {
					mImageUrls.add(TelnamesApp.getServiceApi() + parser.getAttributeValue(null, "url"));
				}
			}
			parser.close();
		} catch (Exception e) {
			// Any read or parse failure drops whatever was parsed so far, leaving an empty list
			// rather than a partial gallery.
			mImageUrls.clear();
		}

		GridView grid = (GridView) findViewById(R.id.telnames_gallary);
		// With no entries, the android.R.id.empty view is shown in place of the grid.
		grid.setEmptyView(findViewById(android.R.id.empty));
		ListAdapter<String> adapter = new ListAdapter<String>(this, null,
				new TelnamesGallaryGridController(this, R.layout.grid_telnames_gallery_item));
		adapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The grid cell's tag is the controller's ViewHolder, whose position is the cell's
				// index into mImageUrls.
				showImage(((TelnamesGallaryGridController.ViewHolder) v.getTag()).position);
			}
		});
		grid.setAdapter(adapter);
		adapter.setItemList(mImageUrls);
	}

	private void showImage(int position) {
		// Adding the size before the modulo wraps both ends: with 5 images, previous from 0 gives
		// (-1+5)%5 = 4, and next from 4 gives (5+5)%5 = 0.
		mPosition = (position + mImageUrls.size()) % mImageUrls.size();
		NetUtils.populateImageViewByUrl(this, mSingleImage, mImageUrls.get(mPosition));
		// Child 1 of the flipper is the single image and child 0 is the grid, which onBackPressed
		// restores.
		mFlipper.setDisplayedChild(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallary_item_previous_button:
			showImage(mPosition - 1);
			break;
		case R.id.gallary_item_next_button:
			showImage(mPosition + 1);
			break;
		// This listener is attached only to the three buttons, so any click other than previous or
		// next is the set-background button.
		default:
			Intent data = new Intent();
			data.putExtra("image_url", mImageUrls.get(mPosition));
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mFlipper.getDisplayedChild() == 1) {
			mFlipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}
	}
}
