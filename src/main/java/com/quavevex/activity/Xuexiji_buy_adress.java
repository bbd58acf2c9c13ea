/*
 * Lists the user's saved addresses, taken from the alist of app_toaddorder.i, and adds new ones
 * through app_addAddress.i. Two worker threads write result and result1 and post message 1 or 2 to
 * one handler. After a successful add, the form is cleared and init() reloads the list, so the new
 * address appears.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址：列出已有地址（与订单提交界面同一接口 app_toaddorder.i 的 alist），新增地址
 */
public class Xuexiji_buy_adress extends Activity {
	private String zyurl = "app_toaddorder.i";
	private String zyurl1 = "app_addAddress.i";
	private String result, result1;
	private ListView dizhilist;
	private EditText name, phone, pecode, cycode, countrycode, streetaddress, youzhengcode;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A null reply is reported as a connection failure, separately from the JSON
				// parsing failures caught below.
				if (result == null) {
					Toast.makeText(Xuexiji_buy_adress.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Xuexiji_buy_adress.this, "获取地址失败！", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 2) {
				// "1" means added and "0" means refused. Anything else, including null after an
				// IOException, is reported as a connection failure.
				if ("1".equals(result1)) {
					Toast.makeText(Xuexiji_buy_adress.this, "添加地址成功！", Toast.LENGTH_SHORT).show();
					// Clears all seven input fields, so the form is empty for the next address.
					EditText[] ets = { name, phone, pecode, cycode, countrycode, streetaddress, youzhengcode };
					for (EditText et : ets) {
						et.setText("");
					}
					init();
				} else if ("0".equals(result1)) {
					Toast.makeText(Xuexiji_buy_adress.this, "添加地址失败！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Xuexiji_buy_adress.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuexiji_adress);
		dizhilist = (ListView) findViewById(R.id.dizhilist);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		pecode = (EditText) findViewById(R.id.pecode);
		cycode = (EditText) findViewById(R.id.cycode);
		countrycode = (EditText) findViewById(R.id.countrycode);
		streetaddress = (EditText) findViewById(R.id.streetaddress);
		youzhengcode = (EditText) findViewById(R.id.youzhengcode);
		init();
	}

	/**
	 * Message 1 is sent even after an IOException; result is then null, and the handler reports
	 * it.
	 */
	private void init() {
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Xuexiji_buy_adress.this, "logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost(zyurl, map);
				} catch (IOException e) {
					result = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		// The reply must be a JSON object holding an alist array. A missing key throws
		// JSONException, which the handler catches.
		JSONArray jsonArray = new JSONObject(result).getJSONArray("alist");
		// 与订单提交界面显示同样的地址文字
		String[] addlist = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			// Joins the fields with no separators. For example, name A, phone 123 and street S,
			// with empty codes, give "A(123)S".
			addlist[i] = o.getString("name") + "(" + o.getString("phone") + ")" + o.getString("pecode")
					+ o.getString("cycode") + o.getString("countrycode") + o.getString("streetaddress")
					+ o.getString("youzhengcode");
		}
		dizhilist.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_xuexiji_dizhixz_item, addlist));
		// The nullimg view appears when the list has no addresses.
		dizhilist.setEmptyView(findViewById(R.id.nullimg));
	}

	public void Back(View v) {
		finish();
	}

	public void Baocun(View v) {
		// Only the name, phone and street address are required. The four code fields may be empty
		// and are sent as empty strings.
		if ("".equals(name.getText().toString().trim()) || "".equals(phone.getText().toString().trim())
				|| "".equals(streetaddress.getText().toString().trim())) {
			Toast.makeText(this, "请填写收货人、手机号码和详细地址！", Toast.LENGTH_SHORT).show();
			return;
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
		map.put("address.name", name.getText().toString().trim());
		map.put("address.phone", phone.getText().toString().trim());
		map.put("address.pecode", pecode.getText().toString().trim());
		map.put("address.cycode", cycode.getText().toString().trim());
		map.put("address.countrycode", countrycode.getText().toString().trim());
		map.put("address.streetaddress", streetaddress.getText().toString().trim());
		map.put("address.youzhengcode", youzhengcode.getText().toString().trim());
		new Thread() {
			public void run() {
				try {
					result1 = HttpUrlConnection.doPost(zyurl1, map);
				} catch (IOException e) {
					result1 = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		}.start();
	}
}
