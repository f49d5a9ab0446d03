package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.lib.RenterioActionBarActivity;
import com.renterio.telnames.model.DesignProperties;

/**
 * A choice of colours for the icons or the background ("colour_type"), with the current one
 * ("selected_colour") marked. A tap returns RESULT_OK with the chosen colour under
 * "selected_colour" and the type under "colour_type".
 */
public class DesignSelectColourActivity extends RenterioActionBarActivity implements View.OnClickListener {

	private static final int[] COLOURS = {
			0x000000, 0x555555, 0xAAAAAA, 0xFFFFFF, 0x4B2D73, 0x1565C0, 0x00838F, 0x2E7D32,
			0x9E9D24, 0xF9A825, 0xEF6C00, 0xC62828, 0xAD1457, 0x6D4C41 };

	private int mColourType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_select_colour);
		mColourType = getIntent().getIntExtra("colour_type", DesignProperties.COLOUR_ICON);
		setTitle(mColourType == DesignProperties.COLOUR_ICON ? R.string.select_icon_colour : R.string.select_background);
		int selectedColour = getIntent().getIntExtra("selected_colour", DesignProperties.NO_COLOUR);

		ViewGroup picker = (ViewGroup) findViewById(R.id.color_picker_view);
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		for (int colour : COLOURS) {
			TextView swatch = new TextView(this);
			swatch.setBackgroundColor(0xFF000000 | colour);
			swatch.setMinHeight(height);
			swatch.setGravity(Gravity.CENTER);
			// Dark text on light colours and light text on dark ones.
			swatch.setTextColor((colour & 0xFF) + (colour >> 8 & 0xFF) + (colour >> 16 & 0xFF) > 384 ? 0xFF000000 : 0xFFFFFFFF);
			if (colour == selectedColour) {
				swatch.setText(R.string.selected_colour);
			}
			swatch.setTag(colour);
			swatch.setOnClickListener(this);
			picker.addView(swatch);
		}
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("selected_colour", (Integer) v.getTag());
		data.putExtra("colour_type", mColourType);
		setResult(RESULT_OK, data);
		finish();
	}
}
