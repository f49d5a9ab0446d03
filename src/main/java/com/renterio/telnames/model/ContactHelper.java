package com.renterio.telnames.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of the domain's contact list.
 */
public class ContactHelper {

	/** The contacts whose category the app knows, in list order. */
	public static List<Contact> getContactsWithKnownCategory(List<Contact> aContacts) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact contact : aContacts) {
			if (contact.getCategory() != Contact.Category.UNKNOWN) {
				list.add(contact);
			}
		}
		return list;
	}

	/** The first contact whose service key is "image" (its value is the image's host and path), or null. */
	public static Contact getImageContact(List<Contact> aContacts) {
		for (Contact contact : aContacts) {
			if ("image".equals(contact.getFirstServiceKey())) {
				return contact;
			}
		}
		return null;
	}
}
