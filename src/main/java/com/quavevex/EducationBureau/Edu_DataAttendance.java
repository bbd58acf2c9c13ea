/*
 * Shows one school's attendance for a single date chosen by the caller. onCreate reads the "date"
 * and "sid" extras, and init posts them from a worker thread. The Handler on the main thread then
 * turns the reply into rows through Reg_TeacherKaoQin.kaoqinAdapter, so the rows look the same as
 * on the teacher attendance screen.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Registrar.Reg_TeacherKaoQin;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/*一所学校某一天的考勤*/
public class Edu_DataAttendance extends Activity {
	private ListView listview;
	/**
	 * The worker thread writes result, and the handler reads it only after the message with what 1
	 * arrives.
	 */
	private String date, sid, result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edu_dataattendance);
		ExitActivity.getInstance().addActivity(this);
		// 日期后面可能带两个空格
		date = getIntent().getStringExtra("date").trim();
		sid = getIntent().getStringExtra("sid");
		((TextView) findViewById(R.id.kqdate)).setText(date);
		listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.nullimg));
		init();
	}

	private void init() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Parse errors are only logged, so a malformed reply leaves no adapter set and the
				// empty image showing.
				if (msg.what == 1) {
					try {
						listview.setAdapter(Reg_TeacherKaoQin.kaoqinAdapter(Edu_DataAttendance.this, result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sid", sid);
				map.put("date", date);
				try {
					result = HttpUrlConnection.doPost("app_queryTeaClockingIn.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// On a network failure no message is sent, so the list stays on its empty
					// view.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void Back(View view) {
		finish();
	}
}
