/*
 * Holds the domain's design settings read from a JSON object. NO_COLOUR stands for any colour the
 * object lacks.
 */
package com.renterio.telnames.model;

import org.json.JSONObject;

/**
 * The domain's design: icon colour, background colour and background image.
 */
public class DesignProperties {
	public static final int COLOUR_ICON = 0;
	public static final int COLOUR_BACKGROUND = 1;
	/** A colour value meaning "none chosen". */
	public static final int NO_COLOUR = -1;

	private int mIconColour = NO_COLOUR;
	private int mBackgroundColour = NO_COLOUR;
	/**
	 * Starts empty, like the text optString returns for a missing key, so both constructors leave
	 * it non-null.
	 */
	private String mBackgroundImageUrl = "";

	public DesignProperties() {
	}

	public DesignProperties(JSONObject aJson) {
		// A missing key gives NO_COLOUR (-1) rather than 0, which is a real colour value.
		mIconColour = aJson.optInt("iconColour", NO_COLOUR);
		mBackgroundColour = aJson.optInt("backgroundColour", NO_COLOUR);
		mBackgroundImageUrl = aJson.optString("backgroundImageUrl");
	}

	public int getIconColour() {
		return mIconColour;
	}

	public int getBackgroundColour() {
		return mBackgroundColour;
	}

	public String getBackgroundImageUrl() {
		return mBackgroundImageUrl;
	}
}
