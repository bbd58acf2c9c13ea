/*
 * Shows the current school's teacher attendance for one day, today by default. init posts the
 * stored schid and the date shown in kqdate from a worker thread, and the Handler binds the reply
 * through kaoqinAdapter. riqi lets the user choose another date, rewrites kqdate and calls init
 * again. kaoqinAdapter is public and static, so Edu_DataAttendance builds its rows the same way.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 教师考勤：本校老师某一天的考勤
 */
public class Reg_TeacherKaoQin extends Activity {
	private ListView listview;
	/**
	 * kqdate's text is the only source of the query date: init reads it, so it must be set before
	 * init runs.
	 */
	private TextView kqdate;
	private String result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_teacherkaoqin);
		ExitActivity.getInstance().addActivity(this);
		//下方导航
		new RegDibu(this);
		listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.nullimg));
		kqdate = (TextView) findViewById(R.id.kqdate);
		// yyyy-MM-dd gives the same zero-padded form that riqi writes with %d-%02d-%02d, so the
		// first load and later reloads send dates in one format.
		kqdate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		init();
	}

	private void init() {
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
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sid", GinsengSharedPerferences.read(Reg_TeacherKaoQin.this, "logininfo", "schid"));
				map.put("date", kqdate.getText().toString());
				try {
					result = HttpUrlConnection.doPost("app_queryTeaClockingIn.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// No message is sent on failure, so the list is left as it was.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	private void showResult() throws JSONException {
		listview.setAdapter(kaoqinAdapter(this, result));
	}

	/**
	 * 考勤行：tname 老师，time 打卡时间，state "1" 实到、"2" 请假、其他 未到
	 */
	public static SimpleAdapter kaoqinAdapter(Activity activity, String result) throws JSONException {
		// Expects a JSON array of objects with tname, time and state. A missing key throws
		// JSONException to the caller, and an empty array gives an empty adapter.
		JSONArray jsonArray = new JSONArray(result);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tname", jsonArray.getJSONObject(i).getString("tname"));
			map.put("time", jsonArray.getJSONObject(i).getString("time"));
			String state = jsonArray.getJSONObject(i).getString("state");
			// Only "1" and "2" get their own labels; "0", "3" or an empty state all show 未到.
			map.put("state", "1".equals(state) ? "实到" : "2".equals(state) ? "请假" : "未到");
			list.add(map);
		}
		// The from-keys and the view ids pair by position: tname goes to R.id.tname, time to
		// R.id.time and state to R.id.state.
		return new SimpleAdapter(activity, list, R.layout.kaoqin_teaitem,
				new String[] { "tname", "time", "state" },
				new int[] { R.id.tname, R.id.time, R.id.state });
	}

	// 选择日期后重新加载
	public void riqi(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today, not on the date currently shown. No change listener is needed
		// because only the values read when OK is pressed matter.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		dialog.setTitle("请选择日期");
		dialog.setView(v);
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getMonth is zero-based, hence the +1. For example, month 0 and day 5 produce
				// "-01-05" after the year.
				kqdate.setText(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				init();
			}
		});
		dialog.create().show();
	}

	public void back(View view) {
		finish();
	}
}
