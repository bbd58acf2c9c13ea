/*
 * Shows the user's attendance for one month as a four-column list. onCreate fills the title,
 * header and date label. initData then posts the user name, the date text and any putParams extras
 * to urlStr on a worker thread, and a main-thread Handler calls showResult, which maps each JSON
 * record's keys onto the item layout. Picking a new date rewrites the label and fetches again.
 * Subclasses change the endpoint, labels, keys, date format and extra parameters through the
 * protected fields and putParams.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavevex.adapter.RegDibu;
import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的考勤：按月查看自己每天的上班、下班时间和状态。dbmenu "2" 显示教务的底部菜单
 */
public class Tea_BanGongKaoQin extends Activity {
	protected String urlStr = "app_queryKaoqin.i";
	protected String title = "我的考勤";
	protected String header = "日期　上班　下班　状态";
	protected String[] keys = { "date", "sbtime", "xbtime", "state" };
	/** 查询日期的格式：按月 */
	protected String format = "%d-%02d";
	private String result;
	private TextView date;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_kaoqin);
		ExitActivity.getInstance().addActivity(this);
		// The intent must carry a dbmenu extra. The value "2" hides dibumenu, shows dibumenu1 and
		// also builds a RegDibu.
		String dbmenu = getIntent().getExtras().getString("dbmenu");
		if (dbmenu.equals("2")) {
			findViewById(R.id.dibumenu).setVisibility(View.GONE);
			findViewById(R.id.dibumenu1).setVisibility(View.VISIBLE);
			new RegDibu(this);
		}
		new TeaDibu(this);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.kq_header)).setText(header);
		listview = (ListView) findViewById(R.id.listview);
		date = (TextView) findViewById(R.id.date);
		final Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence +1. The default format uses only year and month, so
		// the day argument is ignored and month index 2 gives "<year>-03".
		date.setText(String.format(format, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(Tea_BanGongKaoQin.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The same format is applied to the picked date, so the label matches what
						// the server receives as date.
						date.setText(String.format(format, year, month + 1, day));
						initData();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		initData();
	}

	/** 学生考勤另外发送查询范围type */
	protected void putParams(Map<String, Object> params) {
	}

	private void initData() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Tea_BanGongKaoQin.this, "logininfo", "userName"));
				params.put("date", date.getText().toString());
				putParams(params);
				try {
					result = HttpUrlConnection.doPost(urlStr, params);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed request becomes an empty array, so a fresh empty adapter is set and
					// the empty view appears instead of the previous rows.
					result = "[]";
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// keys serve both as JSON field names and as SimpleAdapter source keys; a record
			// missing one throws JSONException, which leaves the previous list in place.
			for (String key : keys) {
				map.put(key, jsonArray.getJSONObject(i).getString(key));
			}
			list.add(map);
		}
		listview.setAdapter(new SimpleAdapter(this, list, R.layout.tea_kaoqin_item, keys,
				new int[] { R.id.kq1, R.id.kq2, R.id.kq3, R.id.kq4 }));
		listview.setEmptyView(findViewById(R.id.nullimg));
	}

	public void back(View view) {
		finish();
	}
}
