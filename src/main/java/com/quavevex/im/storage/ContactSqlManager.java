/*
 * Stores contacts in the "contacts" table of the SQLite file im_contacts.db, keyed by contact_id.
 * Every call goes through getDb, which builds the open helper lazily and rebuilds it when the
 * context object from CCPAppManager changes. Inserts use CONFLICT_REPLACE, so saving an existing
 * id replaces the whole row, and getContacts returns rows ordered by nickname.
 */
package com.quavevex.im.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavevex.im.common.CCPAppManager;
import com.quavevex.im.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人表（本地SQLite）。同一账号再次保存时覆盖旧记录
 */
public class ContactSqlManager {
	private static final String TABLE = "contacts";
	private static SQLiteOpenHelper mHelper;
	private static Context mContext;

	/**
	 * synchronized so that two threads cannot build separate helpers at once; reads also get the
	 * writable database.
	 */
	private static synchronized SQLiteDatabase getDb() {
		if (mHelper == null || mContext != CCPAppManager.getContext()) {
			mContext = CCPAppManager.getContext();
			mHelper = new SQLiteOpenHelper(mContext, "im_contacts.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// Runs only when the file has no database yet; the sex column is stored, but
					// getContacts does not read it back.
					db.execSQL("CREATE TABLE " + TABLE + " (contact_id TEXT PRIMARY KEY, nickname TEXT,"
							+ " remark TEXT, photo TEXT, sex INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return mHelper.getWritableDatabase();
	}

	public static long insertContact(ECContacts contact) {
		// Delegates with sex 0.
		return insertContact(contact, 0);
	}

	/**
	 * 没有账号的联系人不保存，返回-1
	 */
	public static long insertContact(ECContacts contact, int sex) {
		// A null or empty id returns -1 without touching the database, the same value
		// insertWithOnConflict returns for a failed insert.
		if (TextUtils.isEmpty(contact.getContactid())) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("contact_id", contact.getContactid());
		values.put("nickname", contact.getNickname());
		values.put("remark", contact.getRemark());
		values.put("photo", contact.getPhoto());
		values.put("sex", sex);
		// Returns the new row id. REPLACE deletes any row with the same contact_id before
		// inserting, so fields that are null on this object overwrite stored values with null.
		return getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void insertContacts(List<ECContacts> contacts) {
		for (ECContacts contact : contacts) {
			// insertContact skips contacts without an id, and the loop goes on to the next one.
			insertContact(contact);
		}
	}

	public static boolean hasContact(String contactId) {
		Cursor c = getDb().query(TABLE, new String[] { "contact_id" }, "contact_id = ?",
				new String[] { contactId }, null, null, null);
		// moveToFirst is true exactly when at least one row matched; the cursor is closed before
		// returning.
		boolean has = c.moveToFirst();
		c.close();
		return has;
	}

	public static ArrayList<ECContacts> getContacts() {
		ArrayList<ECContacts> list = new ArrayList<ECContacts>();
		Cursor c = getDb().query(TABLE, new String[] { "contact_id", "nickname", "remark", "photo" },
				null, null, null, null, "nickname");
		while (c.moveToNext()) {
			// Column indexes follow the projection order: id, nickname, remark, photo.
			list.add(new ECContacts(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		c.close();
		return list;
	}
}
