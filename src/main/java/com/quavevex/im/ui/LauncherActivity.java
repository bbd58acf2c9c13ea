/*
 * Shows the stored contacts. onCreate reloads ContactsCache from the database, copies each
 * contact's nickname and id into a map, and binds the maps to a two-line list. im_empty is shown
 * when the list is empty. The list is read once per creation and does not refresh by itself.
 */
package com.quavevex.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavevex.bean.ExitActivity;
import com.quavevex.im.core.ContactsCache;
import com.quavevex.im.ui.contact.ECContacts;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息主界面：列出登录时保存的联系人（昵称和账号），没有联系人时显示提示
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_launcher);
		ExitActivity.getInstance().addActivity(this);

		// load runs on the UI thread, so the database query finishes before the list is built.
		ContactsCache.getInstance().load();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (ECContacts contact : ContactsCache.getInstance().getContacts()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nickname", contact.getNickname());
			map.put("contactid", contact.getContactid());
			list.add(map);
		}
		ListView lv = (ListView) findViewById(R.id.im_contacts);
		lv.setEmptyView(findViewById(R.id.im_empty));
		// nickname fills text1 and contactid fills text2 of the platform layout
		// simple_list_item_2.
		lv.setAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
				new String[] { "nickname", "contactid" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
