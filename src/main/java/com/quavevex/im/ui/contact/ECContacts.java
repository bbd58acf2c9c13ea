/*
 * A plain holder of one contact's id, nickname, remark and photo; only the constructors and
 * setClientUser can set the id, since it has no setter.
 */
package com.quavevex.im.ui.contact;

import com.quavevex.im.core.ClientUser;

/**
 * 联系人：账号、昵称、备注和头像
 */
public class ECContacts {
	private String contactid;
	private String nickname;
	private String remark;
	private String photo;

	public ECContacts() {
	}

	public ECContacts(String contactid, String nickname, String remark, String photo) {
		this.contactid = contactid;
		this.nickname = nickname;
		this.remark = remark;
		this.photo = photo;
	}

	/**
	 * Takes only the account id and user name; remark and photo keep their current values.
	 */
	public void setClientUser(ClientUser user) {
		contactid = user.getUserId();
		nickname = user.getUserName();
	}

	public String getContactid() {
		return contactid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
