/*
 * Keeps the latest DesignProperties in mDesign and redraws the two colour panels and the image
 * message from it through showDesign. Every change (colour, gallery image, background delete) goes
 * to DataStore with the shared mDesignListener, whose answer replaces mDesign and redraws, so the
 * screen shows the server's state rather than the one requested. The colour picker and gallery run
 * as sub-activities and are told apart in onActivityResult by request code.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.DesignProperties;
import com.renterio.telnames.utils.UiUtils;

/**
 * The domain's design: shows the icon and background colours and the background image, changes
 * the colours through DesignSelectColourActivity, sets the background from
 * DesignTelnamesGallaryActivity and deletes it.
 */
public class DesignActivity extends RenterioActionBarActivity implements View.OnClickListener {

	/**
	 * Used for both colour types, which the picker sends back under "colour_type"; it differs from
	 * REQUEST_GALLERY so the two answers cannot be confused.
	 */
	private static final int REQUEST_SELECT_COLOUR = 1;
	/** The request code UiUtils.showDesignTelnamesGallary uses. */
	public static final int REQUEST_GALLERY = 3;

	/**
	 * Default properties let showDesign draw in onCreate before the load answers.
	 */
	private DesignProperties mDesign = new DesignProperties();
	private View mIconColourPanel;
	private View mBackgroundColourPanel;
	private TextView mImageMessage;
	private ResponseListener mDesignListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design);
		setTitle(R.string.Design);
		mIconColourPanel = findViewById(R.id.selected_icon_color_panel);
		mBackgroundColourPanel = findViewById(R.id.selected_color_panel);
		mImageMessage = (TextView) findViewById(R.id.design_image_message);
		findViewById(R.id.design_icon_colour).setOnClickListener(this);
		findViewById(R.id.design_background_colour).setOnClickListener(this);
		findViewById(R.id.design_image_from_telnames).setOnClickListener(this);
		findViewById(R.id.design_delete_background).setOnClickListener(this);

		// Every design call answers with the design properties as they now are.
		mDesignListener = new ToastResponseListener(this) {

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if (response instanceof DesignProperties) {
					mDesign = (DesignProperties) response;
					showDesign();
				}
			}
		};
		// Draws the defaults at once; the load's answer redraws.
		showDesign();
		DataStore.getInstance().getDesignProperties(mDesignListener);
	}

	private void showDesign() {
		showColour(mIconColourPanel, mDesign.getIconColour());
		showColour(mBackgroundColourPanel, mDesign.getBackgroundColour());
		mImageMessage.setText(TextUtils.isEmpty(mDesign.getBackgroundImageUrl())
				? getString(R.string.no_background_image) : mDesign.getBackgroundImageUrl());
	}

	private void showColour(View panel, int colour) {
		// NO_COLOUR shows as transparent; any other value is RGB with an opaque alpha added, so
		// 0x1565C0 is drawn as 0xFF1565C0.
		panel.setBackgroundColor(colour == DesignProperties.NO_COLOUR ? Color.TRANSPARENT : 0xFF000000 | colour);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.design_icon_colour:
			UiUtils.showDesignSelectColour(this, DesignProperties.COLOUR_ICON, mDesign.getIconColour(),
					REQUEST_SELECT_COLOUR);
			break;
		case R.id.design_background_colour:
			UiUtils.showDesignSelectColour(this, DesignProperties.COLOUR_BACKGROUND, mDesign.getBackgroundColour(),
					REQUEST_SELECT_COLOUR);
			break;
		case R.id.design_image_from_telnames:
			UiUtils.showDesignTelnamesGallary(this);
			break;
		// Four views have this listener and three have cases above, so only the delete background
		// view lands here.
		default:
			DataStore.getInstance().deleteDesignBackgroundImage(mDesignListener);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or one without data changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_SELECT_COLOUR) {
			// Missing extras fall back to the icon colour type and NO_COLOUR.
			DataStore.getInstance().changeDesignColour(mDesignListener, data.getIntExtra("colour_type", DesignProperties.COLOUR_ICON),
					data.getIntExtra("selected_colour", DesignProperties.NO_COLOUR));
		} else if (requestCode == REQUEST_GALLERY) {
			DataStore.getInstance().setDesignBackgroundImage(mDesignListener, data.getStringExtra("image_url"));
		}
	}
}
