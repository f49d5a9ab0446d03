package com.renterio.telnames.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the domain's image records into the advert and the gallery images.
 */
public class DomainImagesHelper {

	/** The image advert, or null when the domain has none. */
	public static DomainImage filterDomainImagesGetAdvert(List<DomainImage> aImages) {
		for (DomainImage image : aImages) {
			if (image.isAdvert()) {
				return image;
			}
		}
		return null;
	}

	/** The gallery images (all but the advert), in the server's order. */
	public static List<DomainImage> filterDomainImages(List<DomainImage> aImages) {
		List<DomainImage> list = new ArrayList<DomainImage>();
		for (DomainImage image : aImages) {
			if (!image.isAdvert()) {
				list.add(image);
			}
		}
		return list;
	}
}
