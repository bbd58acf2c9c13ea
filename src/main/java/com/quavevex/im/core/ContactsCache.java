/*
 * A lazily created shared holder of a contact list. The list starts empty, and each load()
 * replaces it wholesale with a fresh query from ContactSqlManager, so readers see whatever the
 * last load returned.
 */
package com.quavevex.im.core;

import com.quavevex.im.storage.ContactSqlManager;
import com.quavevex.im.ui.contact.ECContacts;

import java.util.ArrayList;

/**
 * 联系人缓存：load()从联系人表读入
 */
public class ContactsCache {
	private static ContactsCache sInstance;
	private ArrayList<ECContacts> contacts = new ArrayList<ECContacts>();

	public static synchronized ContactsCache getInstance() {
		if (sInstance == null) {
			sInstance = new ContactsCache();
		}
		return sInstance;
	}

	public void load() {
		contacts = ContactSqlManager.getContacts();
	}

	public ArrayList<ECContacts> getContacts() {
		return contacts;
	}
}
