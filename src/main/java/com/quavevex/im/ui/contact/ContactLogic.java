/*
 * Builds contact lists for storage. initContacts returns a list holding only the logged-in
 * account, or an empty list when no account is set. converContacts copies each contact and fills a
 * blank nickname with the contact's id.
 */
package com.quavevex.im.ui.contact;

import android.text.TextUtils;

import com.quavevex.im.common.CCPAppManager;
import com.quavevex.im.core.ClientUser;

import java.util.ArrayList;

/**
 * 联系人的初始化。即时通讯服务不下发联系人，初始联系人只有登录的账号本人
 */
public class ContactLogic {

	public static ArrayList<ECContacts> initContacts() {
		ArrayList<ECContacts> list = new ArrayList<ECContacts>();
		ClientUser user = CCPAppManager.getClientUser();
		if (user != null) {
			ECContacts contact = new ECContacts();
			contact.setClientUser(user);
			list.add(contact);
		}
		return list;
	}

	/**
	 * 转换成要保存的联系人：没有昵称的用账号作昵称
	 */
	public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
		ArrayList<ECContacts> list = new ArrayList<ECContacts>();
		for (ECContacts c : contacts) {
			// Copies into new objects, so the caller's list and contacts stay unchanged.
			ECContacts contact = new ECContacts(c.getContactid(), c.getNickname(), c.getRemark(), c.getPhoto());
			if (TextUtils.isEmpty(contact.getNickname())) {
				contact.setNickname(contact.getContactid());
			}
			list.add(contact);
		}
		return list;
	}
}
