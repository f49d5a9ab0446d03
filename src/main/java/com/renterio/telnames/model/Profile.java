package com.renterio.telnames.model;

import android.graphics.Bitmap;

/**
 * What the profile dashboard holds for the current domain while it is open: the values the
 * editors return and flags telling which section was just edited.
 */
public class Profile {
	public String title;
	public DomainDescription description;
	public Bitmap photo;
	public RenterioLocation currentLocation;
	public BusinessAddress businessAddress;
	public BusinessProfile businessProfile;

	public boolean updateTitle;
	public boolean updateDescription;
	public boolean updateBusinessAddress;
	public boolean updateBusinessProfile;
}
